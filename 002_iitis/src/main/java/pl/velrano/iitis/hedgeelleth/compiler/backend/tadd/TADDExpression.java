package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

/**
 * An expression with a target is an assignment, one without a target is a condition.
 */
public abstract class TADDExpression
{
	public TADDVariable target;

	// create an opposite expression => reverse logical operation
	public abstract TADDExpression newOpposite();

	// debug
	public String toString()
	{
		if (target == null)
			return "";
		else
			return target.toString() + " = ";
	}
}
