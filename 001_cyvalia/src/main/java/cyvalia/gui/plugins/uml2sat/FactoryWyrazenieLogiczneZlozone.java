/*
 * Collects the components and the and/or operator tokens of a compound logical expression in
 * arrival order, plus a negation flag that each "negacja" role toggles. createObject either passes
 * a lone component through unchanged or wraps both lists in a WyrazenieLogiczneZlozone, and
 * getObject returns that result. Unknown roles are only logged.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

//************************************************************************************************************************************
class FactoryWyrazenieLogiczneZlozone extends LogicFactory
//************************************************************************************************************************************
{
	private ArrayList<WyrazenieLogiczne> wyrazenia;
	private ArrayList<String> operatory;
	private boolean negacja=false;
	private Object ret;
	
	public FactoryWyrazenieLogiczneZlozone() 
	{
		this.wyrazenia=new ArrayList<WyrazenieLogiczne>();
		this.operatory=new ArrayList<String>();
	}
	
	@Override
	public void addParameter(Object obj, String role)
	{
		if("skladnik_logiczny".compareToIgnoreCase(role)==0)
		{
			WyrazenieLogiczne wl=(WyrazenieLogiczne)obj;
			wyrazenia.add(wl);
		}else if("operator_and_or".compareToIgnoreCase(role)==0)
		{
			String op=((Token)obj).getToken();
			operatory.add(op);
		}else if("negacja".compareToIgnoreCase(role)==0)
		{
			// Toggling means an even number of negations cancels, which lets a single component
			// pass through unwrapped.
			negacja=!negacja;
		}else
			Wyjscie.pl("Nieznana rola: "+role+" "+obj);
		
	}
	
	@Override
	public boolean createObject() 
	{
		try
		{
			// Without a component the expression is refused, negated or not.
			if(wyrazenia.isEmpty())
				return false;
			// With no operator and no negation, the first component is returned by itself.
			if(operatory.size()==0 && !negacja)
			{
				ret=wyrazenia.get(0);
			}else
			{
				// For example, two components with one "and" token take this branch, and so does
				// one component with a single negation.
				ret=new WyrazenieLogiczneZlozone(this.operatory, this.wyrazenia, negacja);
			}
		}catch(Exception e)
		{
			return false;
		}
		return true;
	}

	@Override
	public Object getObject() 
	{
		return ret;
	}
	
		
}
