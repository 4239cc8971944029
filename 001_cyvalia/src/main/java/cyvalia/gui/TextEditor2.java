/*
 * A Swing panel that puts a jsyntaxpane-enabled JEditorPane in a scroll pane and gives it a
 * Copy/Paste/Cut right-click menu. Text moves in and out in two ways. The load and save dialogs
 * share the file field and update CyvaliaGUI.LAST_ACCESED_DIR. Readers, writers and streams serve
 * callers that supply their own. Input and output errors are shown through CyvaliaGUI.infoBox and
 * printed, not thrown. The dialogs use getFilter and getFileExtension for their filter and suffix.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileFilter;

import jsyntaxpane.DefaultSyntaxKit;

public class TextEditor2 extends JPanel implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Last file loaded or saved; null until then, and it pre-selects the name in the save dialog.
	 */
	private File file;

	private BorderLayout bl = new BorderLayout();
	private JScrollPane jScrollPane1;

	protected JEditorPane txt;
	private JPanel panel = new JPanel();

	/**
	 * Only setChanged writes this flag, so it reflects whatever callers report.
	 */
	private boolean changed = false;

	/**
	 * Setup errors are printed, not thrown, so a failed jbInit still yields a panel, possibly
	 * without its editor.
	 */
	public TextEditor2() {
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void jbInit() throws Exception {
		this.setLayout(bl);
		// Runs before the editor pane is created, so the jsyntaxpane kits are set up by the time
		// txt exists.
		DefaultSyntaxKit.initKit();

		txt = new JEditorPane();
		jScrollPane1 = new JScrollPane(txt);
		add(jScrollPane1, BorderLayout.CENTER);

		panel.setLayout(new BorderLayout());

		final JPopupMenu popupMenu = new JPopupMenu();

		JMenuItem item;
		item = new JMenuItem("Copy");
		popupMenu.add(item);
		item.addActionListener(this);
		item.setActionCommand("copy");

		item = new JMenuItem("Paste");
		popupMenu.add(item);
		item.addActionListener(this);
		item.setActionCommand("paste");

		item = new JMenuItem("Cut");
		popupMenu.add(item);
		item.addActionListener(this);
		item.setActionCommand("cut");

		// Shows the context menu on the platform's popup trigger
		MouseAdapter popupListener = new MouseAdapter() {

			// Called from press, release and click because platforms report the popup trigger on
			// different mouse events.
			private void showIfPopupTrigger(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}
			}

			@Override
			public void mousePressed(MouseEvent e) {
				showIfPopupTrigger(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				showIfPopupTrigger(e);

			}

			@Override
			public void mouseClicked(MouseEvent e) {
				showIfPopupTrigger(e);
			}
		};

		txt.addMouseListener(popupListener);
	}

	// ====================================== LOADING FILE ===========================================
	public void load() {
		StringBuffer str = new StringBuffer("");

		JFileChooser fc = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
		fc.addChoosableFileFilter(getFilter());
		int returnVal = fc.showOpenDialog(CyvaliaGUI.application);

		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				file = fc.getSelectedFile();
				FileReader in = new FileReader(file);
				BufferedReader br = new BufferedReader(in);
				try {
					String s;
					// Each line gets a '\n' appended, so CRLF endings become '\n' and a file
					// without a final newline gains one.
					while ((s = br.readLine()) != null) {
						str.append(s);
						str.append('\n');
					}
				} finally {
					// Nested finally closes the FileReader even if closing the BufferedReader
					// throws.
					try {
						br.close();
					} finally {
						in.close();
					}
				}
				txt.setText(str.toString());
				txt.setCaretPosition(0);
				// Stores the chosen file's path as the starting point for the next chooser.
				CyvaliaGUI.LAST_ACCESED_DIR = file.getAbsolutePath();
			} catch (IOException ex) {
				CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "An error occured while loading file: " + ex.getLocalizedMessage());
				ex.printStackTrace();
			}
		}
	}

	// ====================================== SAVING FILE ===========================================
	public void save() {
		JFileChooser fc = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
		fc.setFileFilter(getFilter());
		fc.setSelectedFile(file);
		
		int returnVal = fc.showSaveDialog(CyvaliaGUI.application);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
				file = fc.getSelectedFile();
				String ext = getFileExtension();
				String filePath = file.getAbsolutePath();
				
				// Adds the suffix only when missing, e.g. ext ".v.xml" turns "proj" into
				// "proj.v.xml". With the "" returned here, endsWith is always true and the path
				// stays unchanged.
				if (!filePath.endsWith(ext))
					file = new File(filePath + ext);
				
				FileWriter out = new FileWriter(file);
				BufferedWriter br = new BufferedWriter(out);

				try {
					txt.write(br);
				} finally {
					try {
						br.close();
					} finally {
						out.close();
					}
				}
				CyvaliaGUI.LAST_ACCESED_DIR = file.getAbsolutePath();
			} catch (IOException ex) {
				CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "An error occured while saving file: " + ex.getLocalizedMessage());
				ex.printStackTrace();
			}
		}
		// Runs whether the dialog was approved, cancelled or failed.
		this.repaint();
	}

	public void clear() {
		txt.setText("");
	}

	// ====================================== LOADING STREAM ===========================================
	public void read(BufferedReader in) {
		try {
			// Replaces the whole document with the reader's content; a null description is passed.
			txt.read(in, null);
		} catch (Exception e) {
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "An error occured while loading stream content: " + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	public void readFromStream(InputStream in) {
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		read(br);
		try {
			// Runs even when read failed, because read catches its own exceptions; closing br also
			// closes the given stream.
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// ====================================== SAVING STREAM ============================================
	public void write(Writer out) {
		try {
			txt.write(out);
		} catch (IOException ex) {
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "An error occured while writing text to a stream: " + ex.getLocalizedMessage());
			ex.printStackTrace();
		}
	}

	public void writeToStream(OutputStream out) {
		write(new BufferedWriter(new OutputStreamWriter(out)));
	}

	public String getText() {
		return txt.getText();
	}

	public FileFilter getFilter() {
		return null;
	}

	public String getFileExtension() {
		return "";
	}

	public boolean isEmpty() {
		String content = txt.getText();
		return (content == null || content.equals(""));
	}

	public boolean isChanged() {
		return changed;
	}

	public void setChanged(boolean changed) {
		this.changed = changed;
	}

	public StringReader getReader() {
		return new StringReader(txt.getText());
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		String command = ev.getActionCommand();

		// Commands come from the popup items set in jbInit; any other command is ignored.
		if (command.equals("copy")) {
			txt.copy();
		} else if (command.equals("paste")) {
			txt.paste();
		} else if (command.equals("cut")) {
			txt.cut();
		}
	}

	public int getLineCount() {
		// split drops trailing empty strings, so "a\nb\n" gives 2, and empty text gives 1 because
		// "" splits to one element.
		return txt.getText().split("\n").length;
	}

}
