/*
 * Gathers already built states and transitions handed in by role, plus the region name from a
 * "region" node, and wraps them in an ObjectRegion. createObject always accepts, so getObject may
 * run with a null name, or with null lists, because each list is made only when its first element
 * arrives.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

//************************************************************************************************************************************
class FactoryRegion extends Factory
//************************************************************************************************************************************
{
		private String name;
		private ArrayList<ObjectState> states;
		private ArrayList<ObjectTransition> transitions;
		
		
		@Override
		public void addParameter(Object obj, String role)
		{
			// States, final states and pseudostates share one list in arrival order; the cast
			// throws ClassCastException if obj is not an ObjectState.
			if("State".compareToIgnoreCase(role)==0 || "FinalState".compareToIgnoreCase(role)==0 || "Pseudostate".compareToIgnoreCase(role)==0 )
			{
				if(states==null) states=new ArrayList<ObjectState>();
				states.add((ObjectState)obj);
			}
			else if("Tranzycja".compareToIgnoreCase(role)==0)
			{
				if(transitions==null) transitions=new ArrayList<ObjectTransition>();
				transitions.add((ObjectTransition)obj);
			}
			else if("region".compareToIgnoreCase(role)==0)
			{
				name=((XMINode)obj).getAttribute("name");
			}
		}
		
		@Override
		public boolean createObject() 
		{
				return true;
		}

		@Override
		public Object getObject() 
		{
			ObjectRegion r=new ObjectRegion(name,states,transitions);
			return r;
		}
		
}
