/*
 * Collects the left and right Wyrazenie operands and the operator token, then builds a
 * WarunekLogiczny. createObject builds unconditionally, so any missing part reaches the
 * constructor as null. getObject returns the instance made by the last createObject call.
 */
package cyvalia.gui.plugins.uml2sat;

//************************************************************************************************************************************
class FactoryWarunekLogiczny extends LogicFactory
//************************************************************************************************************************************
{
	private Wyrazenie lewa;
	private Wyrazenie prawa;
	private String operatorlogiczny;
	private boolean negacja = false;
	Object ret;
	@Override
	public void addParameter(Object obj, String role)
	{
		if("lewa_strona".compareToIgnoreCase(role)==0)
		{
			lewa=(Wyrazenie)obj;
		}else if("operator_logiczny".compareToIgnoreCase(role)==0)
		{
			operatorlogiczny=((Token)obj).getToken();
		}else if("prawa_strona".compareToIgnoreCase(role)==0)
		{
			prawa=(Wyrazenie)obj;
		}else if("negacja".compareToIgnoreCase(role)==0)
		{
			// Each "negacja" role flips the flag, so two negations cancel and three leave it true.
			negacja=!negacja;
		}
	}
	
	@Override
	public boolean createObject() 
	{
		ret=new WarunekLogiczny(lewa, prawa, operatorlogiczny, negacja);
		return true;
	}

	@Override
	public Object getObject() 
	{
		return ret;
	}
	
		
}
