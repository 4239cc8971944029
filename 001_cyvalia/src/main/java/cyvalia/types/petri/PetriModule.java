/*
 * Registers the Time Petri Nets toolbox with the host by reporting fixed metadata. getProject
 * returns a new petri Project whatever type is asked for. initialize returns false, and
 * getDependencies and getControls return null.
 */
package cyvalia.types.petri;

import java.util.Vector;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class PetriModule extends Module {
	
	public PetriModule(){
		super();
	}

	@Override
	public String getCodename() {
		return "PetriNet";
	}

	@Override
	public String getName() {
		return "Time Petri Nets Toolbox";
	}

	@Override
	public String getVendor() {
		return "Anna Nowak";
	}

	@Override
	public float getVersion() {
		return 0.9f;
	}

	@Override
	public int getType() {
		return Module.TOOLBOX;
	}

	@Override
	public String[] getDependencies() {
		return null;
	}

	@Override
	public boolean initialize(Sidekick app) {
		return false;
	}
	
	public Vector getControls(){ 
		return null; 
	}
	
	@Override
	public cyvalia.gui.Project getProject(String type){
		return new Project();
	}

}
