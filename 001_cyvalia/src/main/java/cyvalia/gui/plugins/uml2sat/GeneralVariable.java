/*
 * A Wyrazenie that wraps a declared Variable together with a sign of 1 or -1, and takes its type
 * from that variable.
 */
package cyvalia.gui.plugins.uml2sat;

//************************************************************************************************************************************
class GeneralVariable  extends Wyrazenie
//************************************************************************************************************************************
{
	private Variable zmienna;
	private int znak;

	public GeneralVariable(Variable zm, int zmiana_znaku) {
		this.znak=zmiana_znaku;
		this.zmienna=zm;
		this.typ=this.zmienna.getType();
	}
	
	@Override
	public ResultValue getValue()
	{
		ResultValue rs=zmienna.getValue();
		// Only int and double variables are negated, into a fresh ResultValue; other types, or a
		// sign of 1, return the variable's own value. For example, an int variable holding 5 with
		// sign -1 yields a new ResultValue of -5.
		if((this.zmienna.getType().equals("int") || this.zmienna.getType().equals("double")) && this.znak==-1)
		{
			return new ResultValue(this.znak*rs.liczba);
		}
		return rs;
	}
	/**
	 * The setters write straight into the variable's value and ignore the sign; int and double
	 * values both land in liczba.
	 */
	public void setValue(int ival)
	{
		this.zmienna.value.liczba=ival; 
	}
	public void setValue(double ival)
	{
		this.zmienna.value.liczba=ival; 
	}
	public void setValue(String ival)
	{
		this.zmienna.value.string=ival;
	}
	public void setValue(boolean ival)
	{
		this.zmienna.value.bool=ival;
	}
}
