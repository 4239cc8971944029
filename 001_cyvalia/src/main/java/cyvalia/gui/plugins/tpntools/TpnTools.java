package cyvalia.gui.plugins.tpntools;

import java.util.Vector;

import javax.swing.JComponent;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;

/**
 * Modu³ translacji PetriNet do AZ
 *
 */

public class TpnTools extends Module {
	private Sidekick sidekick;
	private AZEditor editor;
	private TPNVerificationPanel vPanel;

	@Override
	public String getCodename() {return "TPNtools";}
	@Override
	public String getName() {return "TPN Tools";}
	@Override
	public String getVendor() {return "plugin-vendor";}
	@Override
	public float getVersion() {return 1.10f;}
	@Override
	public int getType() {return PLUGIN;}
	/**
	 * The PetriNet module must be loaded before this one.
	 */
	@Override
	public String[] getDependencies() { return new String[]{"PetriNet"}; }

	
  /**
	 * Funkcja realizuj±ca akcje zwi±zane z za³adowaniem modu³u. G³ówne z³ó¿y siê na
	 * stworzeniu okna GUI i po³±czenia go z obiektami specyficznymi dla tego modu³u
	 * 
	 * @param sidekick Struktura powi±zañ z innymi modu³ami
	 * @return Prawda, je¶li inicjacja zakoñczona powodzeniem
	 */
	@Override
	public boolean initialize(Sidekick sidekick) {
		this.sidekick=sidekick;
		editor = new AZEditor(this, this.sidekick);
		vPanel = new TPNVerificationPanel();
		// The panel is connected before translating, so an already open project is translated into
		// a ready editor.
		vPanel.connectComponents(this, this.sidekick);
		// With no project open, nothing is translated now.
		if (CyvaliaGUI.application.getProject()!=null) editor.translateCurrentProject();
		// Initialization always reports success.
		return true;
	}
	
	@Override
	public JComponent getComponent() {
		return vPanel;
	}

	public Vector getControls() {
		// The only control is the verification panel.
		Vector controls = new Vector(1);
		controls.add(vPanel);
		return controls;
	}
}
