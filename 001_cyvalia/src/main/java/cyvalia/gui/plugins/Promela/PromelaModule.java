package cyvalia.gui.plugins.Promela;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

/**
 * Wrapper module for Promela2TADD
 */

public class PromelaModule extends Module {

	private PromelaEditor editor;
	private PromelaTranslatorPanel tab;

	@Override
	public String getCodename(){
		return "Promela";
	}

	@Override
	public String getName(){
		return "Promela2TADD Translator";
	}

	@Override
	public String getVendor(){
		return "WN";
	}

	@Override
	public float getVersion(){
		return 0.1f;
	}

	@Override
	public int getType(){
		return PLUGIN;
	}

	/**
	 * This module require BMC4TADD plugin to perform verification.
	 */
	@Override
	public String[] getDependencies(){
		// After a Cyvalia-output translation, the options panel launches BMC4TADD and loads the
		// result into its editor.
		return new String[]{"BMC4TADD"};
	}

	/**
	 * The panel is built here, not in a constructor, so getEditor and getComponent return null
	 * until initialize has run. setOwner must pass this module, because the options panel casts
	 * its owner to PromelaModule.
	 */
	@Override
	public boolean initialize(Sidekick s){
		this.tab = new PromelaTranslatorPanel();
		this.tab.setOwner(this);
		this.editor = this.tab.getEditor();
		return true;
	}

	/**
	 * Holds one element, the same panel that getComponent returns.
	 */
	public Vector<Component> getControls(){
		Vector<Component> vec = new Vector<Component>(1);
		vec.add(this.tab);
		return vec;
	}

	@Override
	public JComponent getComponent(){
		return this.tab;
	}

	/**
	 * Public method to access the editor.
	 * @return Return the editor.
	 */
	public PromelaEditor getEditor(){
		return editor;
	}
}
