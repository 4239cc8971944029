/*
 * Holds one object's runtime snapshot: its instance, event queue, variables, clocks, active and
 * completed states, and active transitions. The add methods resolve states by id through the
 * instance's statesbyid map and do nothing while object is null, so object must be assigned first.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

public class PObject {
	
	public ObjectInstanceClass object;
	
	public EventQueue events;
	
	public ObjectVariablesData variables;
	
	public ArrayList<ObjectState> activestates;
	public ArrayList<ObjectState> completedstates;
	
	public ArrayList<ObjectAbstractTransition> activetransitions;
	
	public ArrayList<Clock> clocks;
	public HashMap<String, Integer> clocksById;
	
	public ObjectGlobalState globalState = null;
	
	public PObject() {
		
		this.activestates = new ArrayList<ObjectState>();
		this.completedstates = new ArrayList<ObjectState>();
		
	}
	
	/**
	 * Throws NoSuchReferenceFoundInUMLFile when the id has no state. A state that is already
	 * listed is appended again, because the list is not checked for duplicates.
	 */
	public void addActiveState(String id) throws NoSuchReferenceFoundInUMLFile {
		
		if (this.object!=null){
			
			if (this.object.statesbyid.get(id)==null)
				throw new NoSuchReferenceFoundInUMLFile(id,"State");
				
			if (this.activestates==null)
				this.activestates = new ArrayList<ObjectState>();
		
			this.activestates.add(this.object.statesbyid.get(id));
				
		}
		
		
	}
	
	public void addCompletedState(String id) throws NoSuchReferenceFoundInUMLFile {
		
		if (this.object!=null){
			
			if (this.object.statesbyid.get(id)==null)
				throw new NoSuchReferenceFoundInUMLFile(id,"State");
				
			if (this.completedstates==null)
				this.completedstates = new ArrayList<ObjectState>();
		
			this.completedstates.add(this.object.statesbyid.get(id));
				
		}
		
		
	}
	
	/**
	 * Stores the transition as given and creates the list on first use. Nothing checks that the
	 * transition belongs to object.
	 */
	public void addActiveTransition(ObjectAbstractTransition trans){
		
		if (this.object!=null){
			
			if (this.activetransitions==null)
					this.activetransitions= new ArrayList<ObjectAbstractTransition>();
		
					this.activetransitions.add(trans);
					
					
		}
		
		
	}

}
