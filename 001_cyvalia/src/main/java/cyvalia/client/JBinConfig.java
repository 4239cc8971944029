package cyvalia.client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import cyvalia.common.BinConfig;
import cyvalia.gui.CyvaliaGUI;

/**
 * The class <code>JBinConfig</code> displays panel with configuration
 * of module, which is registered to use by Client.
 * It allows to modify the path to binary files and hostname.
 *
 */

public class JBinConfig extends JPanel implements DocumentListener, ActionListener, ItemListener {

	private static final long serialVersionUID = 1L;
	/**
	 * changed is cleared by apply() after each save attempt; wasChanged is never reset, so it
	 * records whether any edit happened since the panel was built.
	 */
	protected  boolean changed = false;
	protected  boolean wasChanged = false;
	protected JPanel obligatory, local;
	JTextField jname, jconfigDir, jconfigFileName, jbinDir, jbinFile, jbinVersion, jserver, jport, jservletContext, jservletClass, jservletVersion, joutputHandlerClass;
	BinConfig bc;
	ButtonGroup bg;
	JRadioButton localhost, remotehost;
	JComboBox binType;

	/** Creates the configuration panel of a module.
	 * @param b is a BinConfig object, which contain configuration
	 * of a module, which user want to edit.
	 */
	public JBinConfig(BinConfig b) {	
		super(new BorderLayout());
		
		bc = b;

		// Every edit of these fields marks the panel as changed. That includes setText calls from
		// setHostName, setPort, setContext and setPath.
		jport = new JTextField(b.getPort());
		jport.getDocument().addDocumentListener(this);
		
		jservletContext = new JTextField(b.getServletContext());
		jservletContext.getDocument().addDocumentListener(this);
		
		jserver = new JTextField(b.getServer());
		jserver.getDocument().addDocumentListener(this);

		jbinDir = new JTextField(b.getBinDir());
		jbinDir.getDocument().addDocumentListener(this);
		
		jbinFile = new JTextField(b.getBinFile());
		jbinFile.getDocument().addDocumentListener(this);
		
		binType = new JComboBox(BinConfig.TYPES);
		// The initial type is chosen before the item listener is attached, so showing the stored
		// value does not count as a change.
		binType.setSelectedItem(b.getType());
		binType.addItemListener(this);
		
		localhost = new JRadioButton("localhost");
		localhost.setActionCommand("local");
		localhost.addActionListener(this);	

		remotehost = new JRadioButton("remote host");
		remotehost.setActionCommand("remote");
		remotehost.addActionListener(this);
		
		//select the radio button matching the configured server
		bg = new ButtonGroup();
		bg.add(localhost);
		// Local mode disables the server and port fields and enables the binary fields; remote
		// mode does the reverse. actionPerformed keeps the same split.
		if (b.getServer().equalsIgnoreCase("localhost")) {
			localhost.setSelected(true);
			jserver.setEnabled(false);
			binType.setEnabled(true);
			jport.setEnabled(false);
		} else {
			remotehost.setSelected(true);
			jbinDir.setEnabled(false);
			jbinFile.setEnabled(false);
			binType.setEnabled(false);
			jport.setEnabled(true);
		}
		bg.add(remotehost);
                
		//inicialize second panel - host, port and context
		obligatory = new JPanel(new GridLayout(0, 2));
		obligatory.add(localhost);
		obligatory.add(new JLabel());
		obligatory.add(remotehost);
		obligatory.add(jserver);
		obligatory.add(new JLabel("Port:"));
		obligatory.add(jport);
		obligatory.add(new JLabel("Servlet context:"));
		obligatory.add(jservletContext);
		//inicialize third panel - local binary settings
		local = new JPanel(new GridLayout(0, 2));
		local.add(new JLabel("Path to the directory of binary:"));
		local.add(jbinDir);
		local.add(new JLabel("Executable file:"));
		local.add(jbinFile);
		local.add(new JLabel("Module type:"));
		local.add(binType);
                
		//add all three panel to view
		add(new JLabel("Configuration of binary module: "+b.getName()), BorderLayout.NORTH);
		add(obligatory, BorderLayout.CENTER);
		add(local ,BorderLayout.SOUTH);
	}

     	/**Saves configurations. 
        */
	public void apply() {		
		// Nothing is written unless a field was edited. The flag is cleared even when write()
		// fails, so the next apply() stays silent until another edit happens.
		if (changed) {
			try {
				bc.setPort(jport.getText());
				bc.setServletContext(jservletContext.getText());
				bc.setServer(jserver.getText());
				bc.setBinDir(jbinDir.getText());
				bc.setBinFile(jbinFile.getText());
				bc.setType(binType.getSelectedItem().toString());
                                bc.write();
			} catch (Exception e) {	
				CyvaliaGUI.ExceptionHandle(e);

			}	
			changed=false;
		}				
	}
			
	public void  insertUpdate(DocumentEvent e) { changed = true; wasChanged = true; }
    	public void  removeUpdate(DocumentEvent e) { changed = true; wasChanged = true; }
    	public void  changedUpdate(DocumentEvent e) { changed = true; wasChanged = true; }

	public void  actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		if (cmd.equals("local")) {
			jserver.setEnabled(false);
			// setText fires document events even for identical text, so the guard stops an
			// unchanged host from marking the panel as changed.
			if (!jserver.getText().equals("localhost")) jserver.setText("localhost");
			jbinDir.setEnabled(true);
			jbinFile.setEnabled(true);
			local.setEnabled(true);
			binType.setEnabled(true);
			jport.setEnabled(false);
		} else if (cmd.equals("remote")) {
			jserver.setEnabled(true);
			jbinDir.setEnabled(false);
			jbinFile.setEnabled(false);
			binType.setEnabled(false);
			jport.setEnabled(true);
		}			
	}
	public boolean isChanged(){ return changed; };
	public boolean wasChanged(){ return wasChanged; };
	/** After changes of items
         * changed is equal to true */
	public void itemStateChanged(ItemEvent arg0) {
		changed = true;
		wasChanged = true;
	}

	//-------------------------------------------------------------------------------
 	//---this methods are used by JBinPredefinedConfig - it's a supplementation of functionality of this class
	//========================================
	/** Set hostname. If hostname == "localhost" the localhost
	 * radio button is selected, otherwise the remote host one */
	public void setHostName(String hostname) {
		// setSelected does not fire an ActionEvent, so the enabled state of the fields is left as
		// it was. The hostname match here is case-sensitive.
		jserver.setText(hostname);
		if(hostname.equals("localhost")) localhost.setSelected(true);
		else remotehost.setSelected(true);
	}
	//========================================
	/** Set port */
	public void setPort(String port) {
		jport.setText(port);
	}
	//========================================
	/** Set context */
	public void setContext(String sc) {
		jservletContext.setText(sc);
	}
	//========================================
	/** Set path to binary - predefined directory for the module */
	public void setPath(String path) {
		jbinDir.setText(path);
	}
	
}
