/*
 * Assembles a transition from its XMI node and child nodes. The "Transition" node gives the id and
 * the source and target ids, each "condition" adds a body, each "trigger" adds an idref, and
 * "effect" sets the effect body. createObject accepts only once an id is known, and getObject
 * registers the built ObjectTransition in VisualizationData's transitions list and transitionsbyid
 * map.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

//************************************************************************************************************************************
class FactoryTransition extends Factory 
//************************************************************************************************************************************
{
	private ArrayList<String> conditions;
	private String effecs;
	private ArrayList<String> trigger;
	private String sourceid;
	private String destinationid;
	private String id;
	private String coordinatespath;

	/**
	 * Conditions and triggers start as empty lists so addParameter can append without null checks,
	 * and getObject never passes null for them.
	 */
	public FactoryTransition() 
	{
		this.conditions = new ArrayList<String>();
		this.trigger= new ArrayList<String>();
	}

	@Override
	public void addParameter(Object obj, String role)
	{
		
		if(("Transition".compareToIgnoreCase(role)==0))
		{
			destinationid=((XMINode)obj).getAttribute("target");
			sourceid=((XMINode)obj).getAttribute("source");
			id=((XMINode)obj).getAttribute("id");
		}else if(("condition".compareToIgnoreCase(role)==0))
		{	
			conditions.add(((XMINode)obj).getAttribute("body"));
		}else if(("effect".compareToIgnoreCase(role)==0))
		{	
			// Only one effect is kept; a second "effect" node replaces the first.
			effecs = ((XMINode)obj).getAttribute("body");
		}else if(("trigger".compareToIgnoreCase(role)==0))
		{	
			trigger.add(((XMINode)obj).getAttribute("idref"));
		}
	}
	
	@Override
	public boolean createObject() 
	{
		if(id!=null)
			return true;
		else 
			return false; 
	}

	@Override
	public Object getObject() 
	{
		ObjectTransition t=new ObjectTransition(id, sourceid, destinationid, conditions,effecs,trigger);
		VisualizationData.transitions.add(t);
		VisualizationData.transitionsbyid.put(id, t);
		return t;
	}
	
	
	
}
