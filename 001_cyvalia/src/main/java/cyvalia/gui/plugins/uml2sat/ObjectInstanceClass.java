/*
 * Holds one object instance of a model class for display: its states and transitions in lists and
 * id-keyed maps, its attribute variables, the deepest state nesting seen and the bounding corners
 * set by layout code. State clones register themselves into allstates and statesbyid. Witness
 * steps update attribute values through setAttributesValues.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JPanel;

//mo¿e zawiera ró¿ne regiony zawiera wiele stanów
class ObjectInstanceClass extends JPanel{

	private String name, classname, runstate, id, classid;
	public ArrayList<ObjectState> states;
	public ArrayList<ObjectTransition> transitions;
	public HashMap<String, ObjectState> statesbyid;
	protected ArrayList<Variable> attributes;
	protected HashMap<String, Variable> attributesbyid;
	public ArrayList<ObjectState> allstates;
	public ArrayList<ObjectTransition> alltransitions;
	/**
	 * Highest depth reported so far; it only grows.
	 */
	private int maxStateDetph;
	public HashMap<String, ObjectTransition> transitionsbyid;
	private ArrayList<XMIAttribute> wartosciAtrybutow;
	/**
	 * Both corners stay null until layout sets them.
	 */
	private Coordinates minlefttop, maxrightbottom;
	public String underMouse;
	
	@Override
	public String getName() {
		return name;
	}

	public ObjectInstanceClass(String name, String id, String classname, String runstate, String classid) {
		states =new ArrayList<ObjectState>();
		transitions = new ArrayList<ObjectTransition>();
		statesbyid = new HashMap<String, ObjectState>();
		attributes = new ArrayList<Variable>();
		attributesbyid = new HashMap<String, Variable>();
		allstates = new ArrayList<ObjectState>();
		alltransitions = new ArrayList<ObjectTransition>();
		transitionsbyid = new HashMap<String, ObjectTransition>();
		this.name = name;
		this.id = id;
		this.classname = classname;
		this.runstate = runstate;
		wartosciAtrybutow = new ArrayList<XMIAttribute>();
		maxStateDetph=0;
		minlefttop = null;
		maxrightbottom = null;
		this.classid = classid;
		
	}
	
	public String getClassId() {
		return classid;
	}
	
	public void setMinLeftTop(Coordinates point){
		this.minlefttop = point;
	}
	
	public void setMaxRightBottom(Coordinates point){
		this.maxrightbottom = point;
	}
	
	/**
	 * Keeps the maximum, so reporting depths 2, 5 and 3 leaves 5.
	 */
	public void setMaxDepthState(int deph){
		if(deph>maxStateDetph) maxStateDetph=deph;
	}
	
	public Coordinates getMinLeftTop(){
		return minlefttop;
	}
	
	public Coordinates getMaxRightBottom(){
		return maxrightbottom;
	}
	
	public String getId() {
		return id;
	}

	public void setAttributesValues(PObject p){
		// a witness step without variable values keeps the current ones
		if(p.variables==null) return;
		// Attributes are matched by name against the step's variables; names absent from the step,
		// or mapped to null, keep their present value.
		for(Variable at : attributes){
			String val = p.variables.get(at.name);
			if(val!=null){
				at.setValue(val);
			}
		}
	}
	
	@Override
	public String toString() {
		return name;
	}

	
	

}
