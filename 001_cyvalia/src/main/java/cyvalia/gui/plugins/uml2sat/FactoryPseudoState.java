/*
 * Collects the attributes of a pseudo or final state node through addParameter and builds an
 * ObjectPseudoState from them. createObject only reports readiness, which is true once a name has
 * been seen. getObject builds the state and registers it in the shared VisualizationData.states
 * list and statesbyid map, so each call adds another entry.
 */
package cyvalia.gui.plugins.uml2sat;

//************************************************************************************************************************************
class FactoryPseudoState extends Factory
//************************************************************************************************************************************
{
	private String name;
	private String id;
	private String owner;
	private String type;
	public FactoryPseudoState()
	{
		
	}
	@Override
	public void addParameter(Object obj, String role)
	{
		
		// Both roles read the same three attributes, so a later node of either role overwrites the
		// earlier values.
		if(("PseudoState".compareToIgnoreCase(role)==0) || ("FinalState".compareToIgnoreCase(role)==0))
		{
			name=((XMINode)obj).getAttribute("name");
			id=((XMINode)obj).getAttribute("id");
			type=((XMINode)obj).getAttribute("type");
		}else if("PStateTaggedParameter".compareToIgnoreCase(role)==0)
		{	
			// Only a tagged parameter whose tag is "owner", in any letter case, sets owner; other
			// tags are ignored.
			if("owner".compareToIgnoreCase(((XMINode)obj).getAttribute("tag")) == 0)
			{
				owner = ((XMINode)obj).getAttribute("value");
			}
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
		ObjectPseudoState os=new ObjectPseudoState(name, id, owner,type);
		VisualizationData.states.add(os);
		VisualizationData.statesbyid.put(id, os);
		return os;
	}
	
	
}
