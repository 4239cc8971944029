package cyvalia.client;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

import cyvalia.common.BinConfig;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;

/**
 * The class <code>JBinPredefinedConfig</code> displays panel with configuration
 * of several predefined configurations of BinConfig. They are similar to
 * full configuration of module (JBinConfig) but they allow to choose hostname
 * or path first.
 * 
 */
public class JBinPredefinedConfig extends JBinMultiConfig{

	
	
	private static final long serialVersionUID = 1L;
	//===========================================================
     	/** Predefined hostnames */
     	public static String[] predefinedHosts = {"localhost","verification-server.example"};
     	/** Ports dedicated to predefined hostnames */
	public static String[] predefinedPorts = {OptionPanel.LOCAL_SERVER_PORT,"8080"};
	/** Contexts for predefined hostnames */
	public static String[] predefinedContexts = {OptionPanel.LOCAL_CONTEXT,"/servlet/"};
	/** Path to directory with binary for predefined hostnames */
	public static String[] predefinedPaths = {OptionPanel.LOCAL_BIN_DIR, ""};
	//===========================================================
	private JButton setButton = new JButton("SET");
	
	public JBinPredefinedConfig(JTabbedPane jtabs) {
		// super() skips the base layout and combo boxes, so only jserver is built here and the
		// panel uses the default flow layout.
		super();
		this.tabs = jtabs;
		//get modules
		searchModules();
		
		jserver = new JComboBox(predefinedHosts);
		jserver.setMaximumSize(new Dimension(200, 30));
	
		//add all component to panel
		add(new JLabel("Choose one of predefined configurations"));
		add(jserver);
		add(new JLabel("and click SET button."));
		add(setButton);
		
		setButton.addActionListener(this);
	}

	/** Get all modules which are registered
 	*/
	private void searchModules() {
		Hashtable all = CyvaliaGUI.getSidekick().getConfig()
				.getBinCfg();
		mods = new Vector(all.size());	
		for (Iterator it = all.values().iterator(); it.hasNext();) {
			BinConfig bc = (BinConfig) it.next();
			mods.add(bc.getName());
		} 
	}
	//===========================================================
	/** Set values for all modules. This operation makes necessary changes
	in proper JBinConfig panels. */
	public void actionPerformed(ActionEvent e) {
		//get selected item to define value
		int index = jserver.getSelectedIndex();
		JBinConfig jjbc;
		//set values for all modules which are yet registered
		for (Iterator it = mods.iterator(); it.hasNext();) {
			String name = (String) it.next();
			jjbc = (JBinConfig)tabs.getComponentAt(tabs.indexOfTab(name));
			
			// These setters fire document events, so every module panel is marked changed even
			// when a value is already set.
			jjbc.setHostName(predefinedHosts[index]);
			jjbc.setPort(predefinedPorts[index]);
			jjbc.setContext(predefinedContexts[index]);
			jjbc.setPath(predefinedPaths[index]);
		}
	}

	

}
