/*
 * Holds the single WyrazenieLogiczne given under "skladnik_logiczny" and evaluates it;
 * createObject and getObject each call getValue again and store the result in ret.
 */
package cyvalia.gui.plugins.uml2sat;

//************************************************************************************************************************************
class FactoryWarunekLogicznyEnd extends LogicFactory
//************************************************************************************************************************************
{
	private WyrazenieLogiczne warunek;
	Boolean ret;
	@Override
	public void addParameter(Object obj, String role)
	{
		if("skladnik_logiczny".compareToIgnoreCase(role)==0)
		{
			warunek=(WyrazenieLogiczne)obj;
		}
	}
	
	/**
	 * Evaluates warunek into ret. An exception is only logged, and false is returned.
	 */
	@Override
	public boolean createObject() 
	{
		try {
			ret=warunek.getValue();
			Wyjscie.pl("Obliczam"+ret.getClass().getSimpleName());
		} catch (Exception e) {
			Wyjscie.pl("Wystapil wyjatek przy end");
			return false;
		}
		// The Boolean is unboxed, so createObject returns the evaluated value itself: an
		// expression that evaluates to false yields false, just like a failure.
		return ret;
	}

	@Override
	public Boolean getObject() 
	{
		try {
			ret=warunek.getValue();
			Wyjscie.pl("Obliczam"+warunek.getClass().getSimpleName());
		} catch (Exception e) {
			// After an exception, getObject still returns ret, which holds the previous
			// evaluation's value, or null if there was none.
			Wyjscie.pl("Wystapil wyjatek przy end");
		}
		return ret;
	}
}
