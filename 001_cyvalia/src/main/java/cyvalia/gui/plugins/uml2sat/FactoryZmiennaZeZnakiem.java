/*
 * Resolves a variable token against LogicCheck.obj.attributesbyid and wraps the found Variable
 * with a sign in a GeneralVariable. An undeclared name makes createObject set error to a message
 * naming the variable and return false.
 */
package cyvalia.gui.plugins.uml2sat;

//************************************************************************************************************************************
class FactoryZmiennaZeZnakiem extends LogicFactory
//************************************************************************************************************************************
{
	private Token zmienna;
	private int zmiana_znaku=1;
	private Object ret;
	@Override
	public void addParameter(Object obj, String role)
	{
		if("zmiana_znaku".compareToIgnoreCase(role)==0)
		{
			// Each sign change multiplies by -1, so the sign stays 1 or -1 and two changes cancel.
			zmiana_znaku=-1*zmiana_znaku;
		}
		else if("zmienna".compareToIgnoreCase(role)==0)
		{
			zmienna=(Token)obj;
		}
	}
	
	@Override
	public boolean createObject() 
	{
		Wyjscie.pl("Tworzy zmienn\u010f\u017c\u02dd ze znakiem" );
		
		// A "zmienna" parameter must arrive first; otherwise zmienna is null and getToken throws
		// NullPointerException.
		Variable zm = LogicCheck.obj.attributesbyid.get(zmienna.getToken());
		if(zm==null)
		{
			error = "Variable"+zmienna.getToken()+" is not declared!";
			return false;
		}
		ret=new GeneralVariable(zm, zmiana_znaku);
		Wyjscie.pl("Stworzy\u010f\u017c\u02ddem zmienn\u010f\u017c\u02dd: "+zmienna.getToken()+" typu "+zm.getType());
		return true;
		
	}

	@Override
	public Object getObject() 
	{
		return ret;
	}
	
		
}
