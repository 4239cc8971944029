/*
 * Accumulates a simple state's parts by role and builds an ObjectSimpleState: name and id from the
 * state node, entry and exit names, inner transitions and nested regions. createObject returns
 * true only after a "SimpleState" node has supplied a name. getObject builds the state and adds it
 * to the shared VisualizationData states list and statesbyid map.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

//************************************************************************************************************************************
class FactorySimpleState extends Factory
//************************************************************************************************************************************
{
	private String name;
	private String id;
	private String doaction;
	private String owner;
	private String entry;
	private String exit;
	private ArrayList<ObjectInnerTransition> innertransition;
	private ArrayList<ObjectRegion> regions;
	public FactorySimpleState()
	{
		
	}
	@Override
	public void addParameter(Object obj, String role)
	{
		
		if(("SimpleState".compareToIgnoreCase(role)==0))
		{
			name=((XMINode)obj).getAttribute("name");
			id=((XMINode)obj).getAttribute("id");
			System.out.println("Nazwa stanu: "+id+" "+name);
		}else if("WewnetrznaTranzycja".compareToIgnoreCase(role)==0)
		{	
			ObjectInnerTransition ot=(ObjectInnerTransition)obj;
			// An inner transition whose type is "do" is not kept; only its name becomes the do
			// action, and a later one replaces it. The type is compared case-sensitively, unlike
			// the role names, and every other type is appended to innertransition, which is
			// created on first use.
			if(ot.getType().equals("do"))
			{
				doaction=ot.getName();
				System.out.println("DO DO DO:"+doaction);
			}
			else
			{
				if(innertransition==null) innertransition=new ArrayList<ObjectInnerTransition>();
				innertransition.add(ot);
			}
		}
		else if("EntryValue".compareToIgnoreCase(role)==0)
		{
			entry = ((XMINode)obj).getAttribute("name");
		}
		else if("ExitValue".compareToIgnoreCase(role)==0)
		{
			exit = ((XMINode)obj).getAttribute("name");
		}
		else if("Region".compareToIgnoreCase(role)==0)
		{
			// Regions are created lazily too, so getObject passes null for any list that never
			// received an element.
			if(regions==null) regions=new ArrayList<ObjectRegion>();
			regions.add((ObjectRegion)obj);
		}
	}
	
	@Override
	public boolean createObject() 
	{
		if(name!=null)
			return true;
		else 
			return false; 
	}

	@Override
	public Object getObject() 
	{
		ObjectSimpleState os=new ObjectSimpleState(name, id, owner, entry, exit,doaction,innertransition,regions);
		VisualizationData.states.add(os);
		VisualizationData.statesbyid.put(id, os);
		return os;
	}
	
	
}
