/*
 * Base for ops that take an ordered argument list and may store a value in result, shared by calls
 * and by the no-op made from a call. It reports every reference argument as a source and a present
 * result as the target. It rewrites arguments in place by index, and clone gives the copy its own
 * list.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * An op with a list of arguments and an optional result: a call, or the no-op a call of an
 * annotated method becomes.
 */
public abstract class CodeOpWithArgs extends CodeOp implements Cloneable {
	public List<CodeValue> args;
	public CodeVariableReference result; // null if the value is not used

	public CodeOpWithArgs(Op op, StreamPos pos) {
		super(op, Type.TYPE_MIXED, pos);
		// An ArrayList, since replaceSourceVariable sets elements by index.
		args = new ArrayList<CodeValue>();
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
		// Reference arguments are listed in argument order, literals are skipped and repeats are
		// kept.
		for (CodeValue v: args)
			if (v instanceof CodeVariableReference)
				list.add((CodeVariableReference)v);
		return addTargetObjects(list);
	}

	@Override
	public Collection<CodeVariableReference> getTargetReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		// A null result, meaning the value is not used, gives an empty list.
		if (result != null)
			list.add(result);
		return list;
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		boolean found = false;
		// Every position is checked, so for f(a, a) both arguments are replaced in one call.
		for (int i = 0; i < args.size(); i++) {
			CodeValue v = args.get(i);
			if (v instanceof CodeVariableReference && v.equals(sourceVariable)) {
				args.set(i, value);
				found = true;
			} else if (checkObjectReplacement(v, sourceVariable, value))
				found = true;
		}
		if (checkObjectReplacementInTargetReferences(sourceVariable, value))
			found = true;
		return found;
	}

	@Override
	public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
		// The null check lets an op whose value is unused simply return false.
		if (result != null && result.equals(targetVariable)) {
			result = reference;
			return true;
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		CodeOpWithArgs out = (CodeOpWithArgs)super.clone();
		// The new list keeps the clone's args separate from this op's. It is passed to
		// replaceReferences before the result is copied.
		out.args = new ArrayList<CodeValue>(args);
		replaceReferences(out.args);
		if (result != null)
			out.result = new CodeVariableReference(result);
		return out;
	}
}
