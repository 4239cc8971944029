/*
 * Groups states and transitions under a region name; clone rebuilds both lists for another object
 * instance, and painting delegates to each state.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.util.ArrayList;

//obiekt który zawiera ró¿ne stany i rysuje je
class ObjectRegion {

	private String name;
	private ArrayList<ObjectState> states;
	private ArrayList<ObjectTransition> transitions;
	private ObjectState parent;

	public ObjectRegion clone(ObjectInstanceClass oic) {
		ObjectRegion or = new ObjectRegion();
		or.name = this.name;
		// The parent reference is shared, not cloned.
		or.parent = this.parent;
		if(this.states!=null){
			or.states = new ArrayList<ObjectState>();
			for(ObjectState os : this.states){
				// Dispatch is by simple class name: any state that is not an ObjectSimpleState is
				// cast to ObjectPseudoState. Each state clone registers itself in oic.
				if(os.getClass().getSimpleName().equals("ObjectSimpleState")) or.states.add(((ObjectSimpleState)os).clone(oic));
				else or.states.add(((ObjectPseudoState)os).clone(oic));
			}
		}
		if(this.transitions!=null){
			or.transitions = new ArrayList<ObjectTransition>();
			for(ObjectTransition ot : this.transitions){
				or.transitions.add(ot.clone(oic));
			}	
		}
		return or;
	}
	
	public ObjectRegion(){
		
	}

	public ObjectRegion(String name, ArrayList<ObjectState> states, ArrayList<ObjectTransition> transitions){
		this.name = name;
		this.states = states;
		this.transitions = transitions;
	}

	//rysuj stany
	public void paintOnCanvas(Graphics2D d) {
		// Only states are drawn; transitions are not painted here.
		if(states!=null){
			for(ObjectState os : states) os.paintOnCanvas(d);
		}
	}

	public String getName() {
		return name;
	}

	public ArrayList<ObjectState> getStates() {
		return states;
	}
	
	public ArrayList<ObjectTransition> getTransition() {
		return transitions;
	}

}
