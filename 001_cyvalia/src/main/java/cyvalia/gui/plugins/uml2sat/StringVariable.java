/*
 * A String-typed Variable whose value is wrapped in a ResultValue.
 */
package cyvalia.gui.plugins.uml2sat;

class StringVariable extends Variable{
	public StringVariable(String nazwa,String war)
	{
		name=nazwa;
		type="String";
		value=new ResultValue(war);
	}
}
