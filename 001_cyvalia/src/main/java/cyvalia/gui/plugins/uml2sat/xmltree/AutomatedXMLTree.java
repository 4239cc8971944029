package cyvalia.gui.plugins.uml2sat.xmltree;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.uml2sat.UML2SATControlPanel;

/**
 * The "Input file" tab of BMC4UML: the user chooses the UML model (XMI) and the description
 * file, whether the path starts in the initial state and whether the specification is timed.
 * The chosen file is shown as a tree of its XML elements, built automatically. Each choice is
 * fired to the owner as the property "umlFile", "descFile" (File), "initialState" or "timedSpec"
 * (Boolean); once both files are chosen the next tab (Options) is enabled.
 */
public class AutomatedXMLTree extends JPanel {

	private static final long serialVersionUID = 1L;

	private UML2SATControlPanel owner;
	private File umlFile;
	private File descFile;
	private JTextField umlField = new JTextField(30);
	private JTextField descField = new JTextField(30);
	private JCheckBox initialBox = new JCheckBox("start in the initial state", true);
	private JCheckBox timedBox = new JCheckBox("timed specification", false);
	private JTree tree = new JTree(new DefaultMutableTreeNode("no file chosen"));

	public AutomatedXMLTree() {
		super(new BorderLayout());
		umlField.setEditable(false);
		descField.setEditable(false);
		JButton umlButton = new JButton("UML model...");
		umlButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = choose("UML model (XMI 2.1)");
				if (f != null)
					setUmlFile(f);
			}
		});
		JButton descButton = new JButton("Description...");
		descButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				File f = choose("Description file");
				if (f != null)
					setDescFile(f);
			}
		});
		initialBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setInitialState(initialBox.isSelected());
			}
		});
		timedBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setTimedSpec(timedBox.isSelected());
			}
		});

		JPanel files = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(2, 4, 2, 4);
		c.anchor = GridBagConstraints.WEST;
		c.gridy = 0;
		files.add(new JLabel("UML model"), c);
		files.add(umlField, c);
		files.add(umlButton, c);
		c.gridy = 1;
		files.add(new JLabel("Description"), c);
		files.add(descField, c);
		files.add(descButton, c);
		c.gridy = 2;
		c.gridx = 1;
		files.add(initialBox, c);
		c.gridy = 3;
		files.add(timedBox, c);
		add(files, BorderLayout.WEST);
		JScrollPane view = new JScrollPane(tree);
		view.setPreferredSize(new Dimension(320, 200));
		add(view, BorderLayout.CENTER);
	}

	/** The panel that receives the property changes. */
	public void setOwner(UML2SATControlPanel owner) {
		if (this.owner != null)
			removePropertyChangeListener(this.owner);
		this.owner = owner;
		addPropertyChangeListener(owner);
		setInitialState(initialBox.isSelected());
		setTimedSpec(timedBox.isSelected());
	}

	private File choose(String title) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setCurrentDirectory(new File(CyvaliaGUI.LAST_ACCESED_DIR));
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
			return null;
		CyvaliaGUI.LAST_ACCESED_DIR = chooser.getSelectedFile().getAbsolutePath();
		return chooser.getSelectedFile();
	}

	public void setUmlFile(File f) {
		File old = umlFile;
		umlFile = f;
		umlField.setText(f.getName());
		showTree(f);
		firePropertyChange("umlFile", old, f);
		enableOptions();
	}

	public void setDescFile(File f) {
		File old = descFile;
		descFile = f;
		descField.setText(f.getName());
		showTree(f);
		firePropertyChange("descFile", old, f);
		enableOptions();
	}

	public void setInitialState(boolean initial) {
		initialBox.setSelected(initial);
		firePropertyChange("initialState", Boolean.valueOf(!initial), Boolean.valueOf(initial));
	}

	public void setTimedSpec(boolean timed) {
		timedBox.setSelected(timed);
		firePropertyChange("timedSpec", Boolean.valueOf(!timed), Boolean.valueOf(timed));
	}

	/** With both files chosen, the tab after this one (Options) can be used. */
	private void enableOptions() {
		JTabbedPane tabs = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, this);
		if (tabs != null && umlFile != null && descFile != null)
			tabs.setEnabledAt(tabs.indexOfComponent(this) + 1, true);
	}

	/** Builds the tree of the file's XML elements: tag name with its name or id. */
	private void showTree(File f) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(f.getName());
		Deque<DefaultMutableTreeNode> open = new ArrayDeque<DefaultMutableTreeNode>();
		open.push(root);
		Reader in = null;
		try {
			in = new FileReader(f);
			XmlParser parser = new XmlParser(in);
			for (ParseEvent e = parser.read(); e.getType() != ParseEvent.END_DOCUMENT; e = parser.read()) {
				if (e.getType() == ParseEvent.START_TAG) {
					String label = e.getName();
					for (int i = 0; i < e.getAttributeCount(); i++) {
						String key = e.getAttribute(i).getName();
						if (key.equals("name") || key.equals("id") || key.equals("idref") || key.equals("object")
								|| key.equals("state") || key.equals("subject"))
							label += " " + key + "=" + e.getAttribute(i).getValue();
					}
					DefaultMutableTreeNode node = new DefaultMutableTreeNode(label);
					open.peek().add(node);
					open.push(node);
				} else if (e.getType() == ParseEvent.END_TAG)
					open.pop();
			}
			in.close();
		} catch (Exception ex) {
			JOptionPane.showMessageDialog(this, "Cannot read " + f.getName() + ": " + ex.getMessage(), "Input file",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ex) {
				}
			}
		}
		tree.setModel(new DefaultTreeModel(root));
		for (int r = 0; r < tree.getRowCount() && r < 20; r++)
			tree.expandRow(r);
	}
}
