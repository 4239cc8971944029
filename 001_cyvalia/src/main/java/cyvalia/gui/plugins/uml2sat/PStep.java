/*
 * Builds one step of a processed path from a Step. Each CollaborationObject becomes a PObject
 * bound to the instance found in VisualizationData.objectsbyid, with its active and completed
 * states, clocks, events and variables. Each PObject is kept both in a list and by instance id.
 * Construction throws NoSuchReferenceFoundInUMLFile when an object id or a clock's target state id
 * has no match. Afterwards callers set the transition type and the active, backup and previous
 * active objects, and route active transitions to the PObject with the matching instance id.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

class PStep{
	public PStep(Step step, int index) throws NoSuchReferenceFoundInUMLFile{
		this.index=index;
		this.objects=new ArrayList<PObject>();
		this.objectsbyid=new HashMap<String,PObject>();
		this.setTransitionType(TransitionType.NOEVENT);
		this.activeobject=null;
		this.backupActiveObject=null;
		this.previousactiveobject=null;
		for(CollaborationObject o:step.objects){
			PObject p=new PObject();
			p.object=VisualizationData.objectsbyid.get(o.id);
			if(p.object==null){
				throw new NoSuchReferenceFoundInUMLFile(o.id, "InstanceClass");
			}
			for(String as:o.activestates){
				p.addActiveState(as);
			}
			for(String cs:o.completedstates){
				p.addCompletedState(cs);
			}
			// The clock list and map are assigned by reference, so the setName calls below also
			// rename the clocks held by the source CollaborationObject.
			p.clocks=o.clocks;
			p.clocksById=o.clocksById;
			for(Clock c:p.clocks){
				ObjectState os=p.object.statesbyid.get(c.getTargetStateId());
				if(os==null){
					throw new NoSuchReferenceFoundInUMLFile(c.getTargetStateId(), "Id State for Clock");
				}
				else{
					c.setName(os.name);
				}
			}
			p.events=o.events;
			p.variables=o.variables;
			this.objects.add(p);
			this.objectsbyid.put(p.object.getId(), p);
		}
	}
	public int index;
	public	ArrayList<PObject>objects;
	public HashMap<String,PObject>objectsbyid;
	public TransitionType transitionType;
	public PObject activeobject=null;
	public PObject backupActiveObject=null;
	public PObject previousactiveobject=null;
	public void setTransitionType(TransitionType transitionType){
		this.transitionType=transitionType;
	}
	public void addActiveTransition(ObjectAbstractTransition at,PObject po){
		if(po.object!=null){
			// The lookup goes by instance id, so the transition reaches this step's PObject for
			// that instance even when po comes from another step. An unknown id or a PObject
			// without an instance is only printed, and the transition is dropped.
			if(this.objectsbyid.get(po.object.getId())==null){
				System.out.println("Nie istnieje PObject z takim id  "+po.object.getId());
			}
			else{
				this.objectsbyid.get(po.object.getId()).addActiveTransition(at);
			}
		}
		else{
			System.out.println("nullprzyparent idtranzycji "+at.toString());
		}
	}
	public void setActivePObject(PObject obj){
		this.activeobject=obj;
	}
	public void setBackupActiveObject(PObject obj){
		this.backupActiveObject=obj;
	}
	public void setPreviousActivePObject(PObject obj){
		this.previousactiveobject=obj;
	}

}
