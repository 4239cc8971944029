/*
 * Represents one three-address step that combines two operand values into a result variable. It
 * also maps its operator codes to and from the syntax tree's binary operators through one shared
 * pair table. Analysis passes read the operands through getSourceReferences and the result through
 * getTargetReferences, and rewrite them with the two replace methods. clone gives a copy whose
 * variable references are new objects.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;

/**
 * result = left op right, op being one of the BINARY_ operators except index and assignment.
 */
public class CodeOpBinaryExpression extends CodeOp implements Cloneable {
	public CodeValue left;
	public CodeValue right;
	public CodeVariableReference result;

	public CodeOpBinaryExpression(Op op, StreamPos pos) {
		super(op, Type.TYPE_MIXED, pos);
	}

	/**
	 * Pairs each code operator with its tree operator. Both lookups scan the table in order and
	 * stop at the first match, so a row added here works in both directions at once.
	 */
	static final Object[][] OPERATORS = {
		{ Op.BINARY_PLUS, BinaryExpression.OperatorType.PLUS },
		{ Op.BINARY_MINUS, BinaryExpression.OperatorType.MINUS },
		{ Op.BINARY_MULTIPLY, BinaryExpression.OperatorType.MULTIPLY },
		{ Op.BINARY_DIVIDE, BinaryExpression.OperatorType.DIVIDE },
		{ Op.BINARY_MODULUS, BinaryExpression.OperatorType.MODULUS },
		{ Op.BINARY_INCLUSIVE_OR, BinaryExpression.OperatorType.INCLUSIVE_OR },
		{ Op.BINARY_EXCLUSIVE_OR, BinaryExpression.OperatorType.EXCLUSIVE_OR },
		{ Op.BINARY_AND, BinaryExpression.OperatorType.AND },
		{ Op.BINARY_EQUAL, BinaryExpression.OperatorType.EQUAL },
		{ Op.BINARY_INEQUAL, BinaryExpression.OperatorType.INEQUAL },
		{ Op.BINARY_LESS, BinaryExpression.OperatorType.LESS },
		{ Op.BINARY_GREATER, BinaryExpression.OperatorType.GREATER },
		{ Op.BINARY_LESS_OR_EQUAL, BinaryExpression.OperatorType.LESS_OR_EQUAL },
		{ Op.BINARY_GREATER_OR_EQUAL, BinaryExpression.OperatorType.GREATER_OR_EQUAL },
		{ Op.BINARY_SHIFT_LEFT, BinaryExpression.OperatorType.SHIFT_LEFT },
		{ Op.BINARY_SHIFT_RIGHT, BinaryExpression.OperatorType.SHIFT_RIGHT },
		{ Op.BINARY_SIGNED_SHIFT_RIGHT, BinaryExpression.OperatorType.SIGNED_SHIFT_RIGHT },
	};

	/**
	 * The tree operator of a code operator; null if there is none.
	 */
	public static BinaryExpression.OperatorType operatorCodeToTree(Op op) {
		for (Object[] pair: OPERATORS)
			if (pair[0] == op)
				return (BinaryExpression.OperatorType)pair[1];
		// Reached for an op missing from the table, such as UNARY_JUMP or a unary operator.
		return null;
	}

	/**
	 * The code operator of a tree operator; null for the conditional operators, which become
	 * branches.
	 */
	public static Op operatorTreeToCode(BinaryExpression.OperatorType operatorType) {
		for (Object[] pair: OPERATORS)
			if (pair[1] == operatorType)
				return (Op)pair[0];
		return null;
	}

	@Override
	public void setResult(CodeVariableReference result) {
		this.result = result;
	}

	@Override
	public CodeVariableReference getResult() {
		return result;
	}

	@Override
	public Collection<CodeVariableReference> getSourceReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		// Only operands that are variable references are reported, so a literal operand adds
		// nothing. For t = a + a the same reference is listed twice.
		if (left instanceof CodeVariableReference)
			list.add((CodeVariableReference)left);
		if (right instanceof CodeVariableReference)
			list.add((CodeVariableReference)right);
		return addTargetObjects(list);
	}

	@Override
	public Collection<CodeVariableReference> getTargetReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		// The result is added with no check, so the list has one element, the result field as it
		// stands.
		list.add(result);
		return list;
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		boolean found = false;
		// Both operands are checked with no early return, so for t = a * a one call replaces a on
		// both sides. An operand that is not itself the variable is still passed to
		// checkObjectReplacement.
		if (left instanceof CodeVariableReference && left.equals(sourceVariable)) {
			left = value;
			found = true;
		} else if (checkObjectReplacement(left, sourceVariable, value))
			found = true;
		if (right instanceof CodeVariableReference && right.equals(sourceVariable)) {
			right = value;
			found = true;
		} else if (checkObjectReplacement(right, sourceVariable, value))
			found = true;
		// Target references get the same check, and a hit on any of the three makes the method
		// return true.
		if (checkObjectReplacementInTargetReferences(sourceVariable, value))
			found = true;
		return found;
	}

	@Override
	public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
		// equals is called on result, so result must be set before this runs.
		if (result.equals(targetVariable)) {
			result = reference;
			return true;
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		// Operand and result references are copied after super.clone, so rewriting a reference in
		// the clone leaves this op untouched. Literal operands are not copied here.
		CodeOpBinaryExpression out = (CodeOpBinaryExpression)super.clone();
		if (left instanceof CodeVariableReference)
			out.left = new CodeVariableReference((CodeVariableReference)left);
		if (right instanceof CodeVariableReference)
			out.right = new CodeVariableReference((CodeVariableReference)right);
		out.result = new CodeVariableReference(result);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		// Prints result = left, the operator's tree name, then right, after the prefix the base
		// class gives.
		return super.toString(method) + valueName(method, result) + " = " + valueName(method, left) +
			" " + BinaryExpression.getOperatorName(operatorCodeToTree(op)) + " " + valueName(method, right);
	}
}
