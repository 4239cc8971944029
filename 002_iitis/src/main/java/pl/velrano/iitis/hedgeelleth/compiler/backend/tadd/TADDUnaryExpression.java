/*
 * Holds a one-operand expression over a constant or variable, keeping the operator in its code
 * form and converting it through the tree operator type to negate or print it.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

public class TADDUnaryExpression extends TADDExpression
{
	public TADDValue sub;
	public CodeOp.Op operator;

	// sub is constant or variable
	public TADDUnaryExpression(TADDValue sub, CodeOp.Op operator)
	{	this.sub = sub;
		this.operator = operator;
	}

	// create an opposite expression => reverse logical operation
	public TADDExpression newOpposite() 
	{
		UnaryExpression.OperatorType treeOperator = CodeOpUnaryExpression.operatorCodeToTree(operator);
		treeOperator = treeOperator.newOppositeBoolean();
		// Operators without a boolean opposite come back null and stop the negation with an
		// exception.
		if (treeOperator == null)
			throw new RuntimeException("no boolean operator");
		// The new expression shares the same operand object.
		TADDUnaryExpression o = new TADDUnaryExpression(sub, CodeOpUnaryExpression.operatorTreeToCode(treeOperator));
		return o;
	}

	// debug
	public String toString()
	{
		return super.toString() + UnaryExpression.getOperatorName(CodeOpUnaryExpression.operatorCodeToTree(operator))[0] + sub.toString();
	}
}
