/*
 * Registers the timed-automata toolbox as a Module with a fixed codename, name and version, no
 * dependencies and no controls; getProject returns a new timed-automata Project on each call,
 * whatever codename is passed.
 */
package cyvalia.types.timed;

import java.util.Vector;

import javax.swing.JComponent;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class TAModule extends Module{
	@Override
	public String getCodename() {
		return "TimeAuto";
	}
	@Override
	public String getName() {
		return "Timed Automata Toolbox";
	}
	@Override
	public String getVendor() {
		return "Jordan Vale";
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
	public boolean initialize(Sidekick sidekick) {
		return false;
	}
	public Vector<JComponent> getControls() {
		return null;
	}
	@Override
	public cyvalia.gui.Project getProject(String codename) {
		return new Project();
	}
	
}
