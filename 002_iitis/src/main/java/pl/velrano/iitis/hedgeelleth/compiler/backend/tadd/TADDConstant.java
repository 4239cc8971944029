/*
 * A fixed long operand of TADD expressions, printed as its plain decimal number.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

public class TADDConstant extends TADDValue
{
	public long value;

	public TADDConstant(long value)
	{
		this.value = value;
	}

	public long getValue()
	{
		return value;
	}

	// debug
	public String toString()
	{
		return "" + value;
	}
}
