/*
 * Conditional jump step in which a boolean condition value picks between two labels, and a null
 * label means the next op. Its label targets are added to the base collection for control-flow
 * use, and the condition is the only operand it reports as a source.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeLabel;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Conditional jump on a boolean: if condition goto labelRefTrue else goto labelRefFalse. A null
 * label means falling through to the next op.
 */
public class CodeOpBranch extends CodeOp implements Cloneable { // Op.TERTIARY_BRANCH
	public CodeValue condition;
	public CodeLabel labelRefTrue;
	public CodeLabel labelRefFalse;

	public CodeOpBranch(StreamPos pos) {
		super(Op.TERTIARY_BRANCH, Type.TYPE_BOOLEAN, pos);
	}

	@Override
	public Collection<CodeLabel> getLabelRefs() {
		Collection<CodeLabel> list = super.getLabelRefs();
		// Null labels are skipped, so a branch that falls through on one side reports a single
		// label.
		if (labelRefTrue != null)
			list.add(labelRefTrue);
		if (labelRefFalse != null)
			list.add(labelRefFalse);
		return list;
	}

	@Override
	public Collection<CodeVariableReference> getSourceReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		if (condition instanceof CodeVariableReference)
			list.add((CodeVariableReference)condition);
		return addTargetObjects(list);
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		// A literal condition returns false at once. A directly matching reference replaces the
		// whole condition, and any other reference is passed to checkObjectReplacement.
		if (condition instanceof CodeVariableReference) {
			if (condition.equals(sourceVariable)) {
				condition = value;
				return true;
			} else
				return checkObjectReplacement(condition, sourceVariable, value);
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		CodeOpBranch out = (CodeOpBranch)super.clone();
		if (condition instanceof CodeVariableReference)
			out.condition = new CodeVariableReference((CodeVariableReference)condition);
		// Labels are copied like the condition, so retargeting the clone does not change this
		// branch.
		if (labelRefTrue != null)
			out.labelRefTrue = new CodeLabel(labelRefTrue);
		if (labelRefFalse != null)
			out.labelRefFalse = new CodeLabel(labelRefFalse);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		// A null label prints as next, giving for example if c then ... else next.
		return super.toString(method) + "if " + valueName(method, condition) +
			" then " + (labelRefTrue == null ? "next" : labelRefTrue.toString()) +
			" else " + (labelRefFalse == null ? "next" : labelRefFalse.toString());
	}
}
