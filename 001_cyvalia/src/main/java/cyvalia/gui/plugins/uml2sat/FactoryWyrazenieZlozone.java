/*
 * Builds an arithmetic expression from Wyrazenie operands and operator tokens taken in arrival
 * order, while tracking a result type and a sign. The type starts as "int", becomes "double" when
 * an operand reports double, and is set back to "int" by a "/" operator. createObject returns the
 * first operand alone when there is no operator and no sign change, otherwise a WyrazenieZlozone.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

//************************************************************************************************************************************
class FactoryWyrazenieZlozone extends LogicFactory
//************************************************************************************************************************************
{
	private ArrayList<String> operatory;
	private ArrayList<Wyrazenie> wyrazenie;
	private String typ="int";
	private int zmiana_znaku=1;
	private Object ret;
	public FactoryWyrazenieZlozone() 
	{
		this.operatory=new ArrayList<String>();
		this.wyrazenie=new ArrayList<Wyrazenie>();
	}
	
	@Override
	public void addParameter(Object obj, String role)
	{
		if("skladnik".compareToIgnoreCase(role)==0)
		{
			Wyjscie.pl("Dodaje wyrazenie "+obj.getClass().getSimpleName());
			Wyrazenie wla=(Wyrazenie)obj;
			if(wla ==null) Wyjscie.pl("Dodano wyrazenie ktore jest nullem");
			if(wla.getType().equals("double"))
				typ="double";
			wyrazenie.add(wla);
		}
		else if("operacja_arytmetyczna".compareToIgnoreCase(role)==0)
		{
			String op=((Token)obj).getToken();
			// Operands and operators arrive interleaved, so order decides the type: double, "/",
			// int gives int, while int, "/", double gives double.
			if(op.equals("/")) typ="int";
			operatory.add(op);
		}else if("zmiana_znaku".compareToIgnoreCase(role)==0)
		{
			// Multiplying by -1 keeps the sign at 1 or -1, and two changes cancel.
			zmiana_znaku=-1*zmiana_znaku;
		}
	}
	
	@Override
	public boolean createObject() 
	{
		if(operatory.size()==0 && zmiana_znaku==1)
		{
			// With no operand at all, get(0) throws IndexOutOfBoundsException out of createObject.
			ret= wyrazenie.get(0);
		}
		else
			ret=new WyrazenieZlozone(operatory, wyrazenie,typ,zmiana_znaku);
		return true;
	}

	@Override
	public Object getObject() 
	{
		return ret;
	}
	
		
}
