/*
 * Project type for Petri nets. Creating one resets the StateNode and TransNode counters, so
 * default names restart at state_0 and trans_0. newDiagram creates a PetriNet owned by this
 * project and adds it. The project stores no attributes of its own.
 */
package cyvalia.types.petri;

import javax.swing.JToolBar;

import cyvalia.gui.BasicProject;
import cyvalia.gui.DataBranch;
import cyvalia.gui.Diagram;
import cyvalia.gui.Sidekick;

public final class Project extends BasicProject {
	
	private JToolBar cltab;
	
	public Project(){
		super();
		StateNode.sCount = 0;
		TransNode.tCount = 0;
	}

	@Override
	public void setAttribs(DataBranch branch) {}

	@Override
	public DataBranch getAttribs() {
		return new DataBranch();
	}
    
    public void command(String cmd)
    {
        super.command(cmd);
    }
    
    public Diagram newDiagram(String bluePrintAlt)
    {
    	setChanged(true);
    	PetriNet im = new PetriNet();
    	im.setParentProject(this);
    	add(im);
    	return im; 
    }
    
    public JToolBar getProjectToolBar(Sidekick sidekick)
    {
    	return super.getProjectToolBar(sidekick);
    }

}
