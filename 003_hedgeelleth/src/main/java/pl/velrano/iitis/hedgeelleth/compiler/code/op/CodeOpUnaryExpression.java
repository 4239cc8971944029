/*
 * Single-operand step that stores op applied to sub into result, where NONE means a plain copy.
 * Two switches map its four operators to and from the syntax tree's unary operators. The remaining
 * methods expose sub and result to analysis passes, rewrite them, and copy them on clone.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * result = op sub, op being NONE (a copy), UNARY_NEGATION, UNARY_CONDITIONAL_NEGATION or
 * UNARY_BITWISE_COMPLEMENT.
 */
public class CodeOpUnaryExpression extends CodeOp implements Cloneable {
	public CodeValue sub;
	public CodeVariableReference result;

	public CodeOpUnaryExpression(Op op, StreamPos pos) {
		super(op, Type.TYPE_MIXED, pos);
	}

	/**
	 * The tree operator of a code operator; null if there is none.
	 */
	public static UnaryExpression.OperatorType operatorCodeToTree(Op op) {
		// Every other Op, the binary ones included, falls to default and gives null.
		switch (op) {
			case NONE:
				return UnaryExpression.OperatorType.NONE;
			case UNARY_NEGATION:
				return UnaryExpression.OperatorType.NEGATION;
			case UNARY_CONDITIONAL_NEGATION:
				return UnaryExpression.OperatorType.CONDITIONAL_NEGATION;
			case UNARY_BITWISE_COMPLEMENT:
				return UnaryExpression.OperatorType.BITWISE_COMPLEMENT;
			default:
				return null;
		}
	}

	/**
	 * The code operator of a tree operator; null for increments and decrements, which the
	 * generator turns into binary expressions.
	 */
	public static Op operatorTreeToCode(UnaryExpression.OperatorType operatorType) {
		// Any tree operator other than these four reaches default and gives null.
		switch (operatorType) {
			case NONE:
				return Op.NONE;
			case NEGATION:
				return Op.UNARY_NEGATION;
			case CONDITIONAL_NEGATION:
				return Op.UNARY_CONDITIONAL_NEGATION;
			case BITWISE_COMPLEMENT:
				return Op.UNARY_BITWISE_COMPLEMENT;
			default:
				return null;
		}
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
		// A literal sub leaves the list empty before it is passed to addTargetObjects.
		if (sub instanceof CodeVariableReference)
			list.add((CodeVariableReference)sub);
		return addTargetObjects(list);
	}

	@Override
	public Collection<CodeVariableReference> getTargetReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		// The list holds exactly one element, the result field as it is, even when it is unset.
		list.add(result);
		return list;
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		boolean found = false;
		// When sub is not the variable, literals included, it is still passed to
		// checkObjectReplacement. Target references are then checked too, and any hit returns
		// true.
		if (sub instanceof CodeVariableReference && sub.equals(sourceVariable)) {
			sub = value;
			found = true;
		} else if (checkObjectReplacement(sub, sourceVariable, value))
			found = true;
		if (checkObjectReplacementInTargetReferences(sourceVariable, value))
			found = true;
		return found;
	}

	@Override
	public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
		// result must be non-null, since equals is called on it.
		if (result.equals(targetVariable)) {
			result = reference;
			return true;
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		// sub, when it is a reference, and result are copied, so edits to the clone stay local.
		CodeOpUnaryExpression out = (CodeOpUnaryExpression)super.clone();
		if (sub instanceof CodeVariableReference)
			out.sub = new CodeVariableReference((CodeVariableReference)sub);
		out.result = new CodeVariableReference(result);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		String s = super.toString(method) + valueName(method, result) + " = ";
		// A copy prints as t = x with no operator. Otherwise the first of the operator's tree
		// names is placed directly before the operand.
		if (op != Op.NONE)
			s += UnaryExpression.getOperatorName(operatorCodeToTree(op))[0];
		return s + valueName(method, sub);
	}
}
