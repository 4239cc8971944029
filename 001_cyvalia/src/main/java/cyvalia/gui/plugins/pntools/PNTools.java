/*
 * Registers the PN Tools plugin, which depends on the PetriNet module and exposes one
 * PNVerificationPanel as both its component and its only control. Initialization wires the panel's
 * inner editor and example generator to this module and to the sidekick.
 */
package cyvalia.gui.plugins.pntools;

import java.util.Vector;

import javax.swing.JComponent;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;

public class PNTools extends Module
{
	private Sidekick sidekick;
	
	private PNAZEditor editor;
        
        private PNVerificationPanel vPanel;
	
	@Override
	public String getCodename()
	{
		return "PNtools";
	}

	@Override
	public String getName()
	{
		return "PN Tools";
	}

	@Override
	public String getVendor()
	{
		return "arturro";
	}

	@Override
	public float getVersion()
	{
		return 1.1F;
	}

	@Override
	public int getType()
	{
		return PLUGIN;
	}

	@Override
	public boolean initialize(Sidekick sidekick)
	{
		this.sidekick = sidekick;
		
		// This editor is a separate instance from the one inside vPanel; the startup translation
		// below fills this one when a project is already open.
		editor = new PNAZEditor(this, this.sidekick);
                vPanel = new PNVerificationPanel();
		
                vPanel.connectComponents(this, sidekick);
                
		if(CyvaliaGUI.application.getProject() != null)
                    editor.translateCurrentProject();
		
		return true;
	}
	
	@Override
	public String[] getDependencies()
	{
		String[] dep = new String[1];
		dep[0] = "PetriNet";
		return dep;
	}
	
	@Override
	public JComponent getComponent()
	{
		return vPanel;
	}
	
	public Vector getControls() {
		Vector tmp = new Vector(1);
		tmp.add(vPanel);
		return tmp;
	}
}
