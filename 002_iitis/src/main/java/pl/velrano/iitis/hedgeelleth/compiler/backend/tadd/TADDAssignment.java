package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;

/**
 * Copies a value; with no target it is the condition that the value is true.
 */
public class TADDAssignment extends TADDUnaryExpression
{
	public TADDAssignment(TADDVariable target, TADDValue value)
	{
		super(value, CodeOp.Op.NONE);
		this.target = target;
	}
}
