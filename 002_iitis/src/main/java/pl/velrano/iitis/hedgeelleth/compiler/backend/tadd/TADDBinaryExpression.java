package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;

/**
 * Binary operation on two constants or variables; the target, if any, comes from the base class.
 */
public class TADDBinaryExpression extends TADDExpression
{
	public TADDValue left;
	public TADDValue right;
	public CodeOp.Op operator;

	// left and right are constants or variables
	public TADDBinaryExpression(TADDValue left, TADDValue right, CodeOp.Op operator)
	{
		this.left = left;
		this.right = right;
		this.operator = operator;
	}

	// create an opposite expression => reverse logical operation
	public TADDExpression newOpposite()
	{
		// Only relations have an opposite; the new expression shares the operands and gets no
		// target.
		CodeOp.Op opposite;
		switch (operator)
		{
		case BINARY_EQUAL:
			opposite = CodeOp.Op.BINARY_INEQUAL;
			break;
		case BINARY_INEQUAL:
			opposite = CodeOp.Op.BINARY_EQUAL;
			break;
		case BINARY_LESS:
			opposite = CodeOp.Op.BINARY_GREATER_OR_EQUAL;
			break;
		case BINARY_GREATER:
			opposite = CodeOp.Op.BINARY_LESS_OR_EQUAL;
			break;
		case BINARY_LESS_OR_EQUAL:
			opposite = CodeOp.Op.BINARY_GREATER;
			break;
		case BINARY_GREATER_OR_EQUAL:
			opposite = CodeOp.Op.BINARY_LESS;
			break;
		default:
			throw new RuntimeException("no boolean operator");
		}
		return new TADDBinaryExpression(left, right, opposite);
	}

	// debug
	public String toString()
	{
		return super.toString() + left.toString() + " " + BinaryExpression.getOperatorName(CodeOpBinaryExpression.operatorCodeToTree(operator)) + " " + right.toString();
	}
}
