package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;

/**
 * Compares the clock with a constant, the clock on the left: "clock >= 5".
 */
public class TADDClockCondition extends TADDBinaryExpression
{
	public TADDClockCondition(TADDClock clock, TADDConstant constant, CodeOp.Op operator)
	{
		super(clock, constant, operator);
	}

	public TADDConstant getConstant()
	{
		return (TADDConstant)right;
	}
}
