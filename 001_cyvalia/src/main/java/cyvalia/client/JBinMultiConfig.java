package cyvalia.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import cyvalia.common.BinConfig;
import cyvalia.gui.CyvaliaGUI;

/**
 * The class <code>JBinMultiConfig</code> displays panel with configuration
 * of all modules, which are registered to use by Client.
 * It allows to modify the repeatable parts of configuration
 * as hostname or path all at once.
 * 
 */
public class JBinMultiConfig extends JPanel implements DocumentListener,
		ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;
	protected boolean changed = false;
	protected boolean locHost, remHost;
	protected JPanel obligatory, local;
	protected JPanel modules;
	/**
	 * Each vector holds the distinct values found across all modules and is handed straight to a
	 * combo box as its item list.
	 */
	protected Vector<Serializable> hosts, ports, paths, contexts;
	protected Vector<Serializable> mods;
	protected JTabbedPane tabs;
	JComboBox jbinDir, jserver, jport, jservletContext;

	/**
	 * Used by the subclass, which builds its own components. Here the layout is the JPanel default
	 * and the value vectors stay null.
	 */
	protected JBinMultiConfig() {
		super();
	}

	/**
	 * @param tabs the tabbed view with information about modules. It's 
	 * necessary to apply modification on information consume in tabs.
	 */
	public JBinMultiConfig(JTabbedPane tabs) {
		super(new BorderLayout());
		this.tabs = tabs;
		// Must run before the combo boxes are built, because it fills hosts, ports, paths and
		// contexts.
		modules = searchModules();

		jserver = new JComboBox(hosts);
		jserver.setEditable(true);
		jserver.setName("hostname");
		jport = new JComboBox(ports);
		jport.setEditable(true);
		jport.setName("port");
		jservletContext = new JComboBox(contexts);
		jservletContext.setEditable(true);
		jservletContext.setName("context");
		jbinDir = new JComboBox(paths);
		jbinDir.setEditable(true);
		jbinDir.setName("path");

		// inicialize obligatory panels
		obligatory = new JPanel(new GridLayout(0, 2));
		obligatory.add(new JLabel("1. Select modules."));
		obligatory.add(new JLabel("2. Choose or enter new values."));
		obligatory.add(new JLabel("Hostname:"));
		obligatory.add(jserver);
		obligatory.add(new JLabel("Port:"));
		obligatory.add(jport);
		obligatory.add(new JLabel("Servlet context:"));
		obligatory.add(jservletContext);
		obligatory.add(new JLabel("Path to the directory of binary:"));
		obligatory.add(jbinDir);
		add(obligatory, BorderLayout.EAST);
		// add modules
		add(modules, BorderLayout.WEST);

		//react on selected item changing
		jserver.addItemListener(this);
		jport.addItemListener(this);
		jservletContext.addItemListener(this);
		jbinDir.addItemListener(this);
	}

	
	/** Find modules which ara used by Client
	 * Allows to choose one or many
 	*/
	private JPanel searchModules() {
		JCheckBox box;
		//inicialize
		hosts = new Vector(2);
		ports = new Vector(1);
		paths = new Vector(2);
		contexts = new Vector(2);
		JPanel panel = new JPanel(new GridLayout(0, 2));
		panel.setBorder(new EtchedBorder());
		String host, port, path,sc;
		//get all modules
		Hashtable all = CyvaliaGUI.getSidekick().getConfig()
				.getBinCfg();
		// In this class mods holds JCheckBox objects; JBinPredefinedConfig stores module names in
		// the same field instead.
		mods = new Vector(all.size());	
		for (Iterator it = all.values().iterator(); it.hasNext();) {
			BinConfig bc = (BinConfig) it.next();
			//find available hostnames
			host = bc.getServer();
			// contains() compares with equals, so modules sharing a value add it once. The order
			// follows the Hashtable's iteration order.
			if (!hosts.contains(host)) {
                                hosts.add(host); 
			}
			//find available ports
			port = bc.getPort();
			if (!ports.contains(port)) {
                                ports.add(port); 
			}
			//find available paths to binary
			path = bc.getBinDir();
			if (!paths.contains(path)) {
                                paths.add(path); 
			}
			//find available servlet context
			sc = bc.getServletContext();
			if (!contexts.contains(sc)) {
                                contexts.add(sc); 
			}
			//set the name of module and add check box for choosing module
			box = new JCheckBox(bc.getName(), true);
 			panel.add(box);
			mods.add(box);
		}
		//get first empty item in comboboxes to avoid unnecessary changes
		if (hosts.size() >1) hosts.insertElementAt("",0);
		if (ports.size() > 1) ports.insertElementAt("",0);
		if (paths.size() > 1) paths.insertElementAt("",0);
		if (contexts.size() > 1) contexts.insertElementAt("",0);
		
		return panel;
	}

	public void insertUpdate(DocumentEvent e) {
		changed = true;
	}

	public void removeUpdate(DocumentEvent e) {
		changed = true;
	}

	public void changedUpdate(DocumentEvent e) {
		changed = true;
	}

	public void actionPerformed(ActionEvent e) {
		// do nothing
	}

	public boolean isChanged() {
		return changed;
	}

	/** When user change parameter, all selected modules
	 * assume it for his configuration
	 */
	public void itemStateChanged(ItemEvent e) {
		JComboBox jjbox = (JComboBox) e.getSource();
		// A cleared editable box yields null, and "" is the blank placeholder; neither is pushed
		// to the modules.
		if (jjbox.getSelectedItem() == null) return;
		if (jjbox.getSelectedItem().equals("")) return;

		// The names set in the constructor decide which field is updated. Both the deselect and
		// the select event land here, so the same value may be applied twice.
		String jname = jjbox.getName();
		if (jname.equals("hostname")) {
			changeHostname(getSelectedModules());
		} else if (jname.equals("port")) {
			changePort(getSelectedModules());
		} else if (jname.equals("context")) {
			changeContext(getSelectedModules());
		} else if (jname.equals("path")) {
			changePath(getSelectedModules());
		}
	}

	/** Set new hostname */
	private void changeHostname(Vector<JCheckBox> mods) {
		JCheckBox jcb;
		JBinConfig jbc;
		// iterates over selected modules and assume new value
		for (Iterator<JCheckBox> it = mods.iterator(); it.hasNext();) {
			jcb = it.next();
			//taking panel with the proper name
			jbc = (JBinConfig) tabs.getComponentAt(tabs.indexOfTab(jcb
					.getText()));
			jbc.setHostName(jserver.getSelectedItem().toString());
		}
	}

	/** set new port */
	private void changePort(Vector<JCheckBox> mods) {
		JCheckBox jcb;
		JBinConfig jbc;
		// iterates over selected modules and assume new value
		for (Iterator<JCheckBox> it = mods.iterator(); it.hasNext();) {
			jcb = it.next();
			//taking panel with the proper name
			jbc = (JBinConfig) tabs.getComponentAt(tabs.indexOfTab(jcb
					.getText()));
			jbc.setPort(jport.getSelectedItem().toString());
		}
	}

	/** set new servlet context */
	private void changeContext(Vector<JCheckBox> mods) {
		JCheckBox jcb;
		JBinConfig jbc;
		// iterates over selected modules and assume new value
		for (Iterator<JCheckBox> it = mods.iterator(); it.hasNext();) {
			jcb = it.next();
			//taking panel with the proper name
			jbc = (JBinConfig) tabs.getComponentAt(tabs.indexOfTab(jcb
					.getText()));
			jbc.setContext(jservletContext.getSelectedItem().toString());
		}	
	}
	
	/** set new path to the directory of binary */
	private void changePath(Vector<JCheckBox> mods) {
		JCheckBox jcb;
		JBinConfig jbc;
		// iterates over selected modules and assume new value
		for (Iterator<JCheckBox> it = mods.iterator(); it.hasNext();) {
			jcb = it.next();
			//taking panel with the proper name
			jbc = (JBinConfig) tabs.getComponentAt(tabs.indexOfTab(jcb
					.getText()));
			jbc.setPath(jbinDir.getSelectedItem().toString());
		}
	}
	

	/** Find all select modules */
	private Vector<JCheckBox> getSelectedModules() {
		// Returns a new vector each call; if no box is checked it is empty and the change methods
		// do nothing.
		Vector<JCheckBox> vec= new Vector();
		//go over all module and select checked ones
		for (Iterator it=mods.iterator(); it.hasNext(); ) {
			JCheckBox cb = (JCheckBox) it.next();
			if(cb.isSelected())
				vec.add(cb);
		}
		vec.trimToSize();
		return vec;
	}
}
