/*
 * Monitor enter or exit step on the value in lock, with begin choosing which. lock is the only
 * operand it reports as a source, and the replace and clone methods treat it the same way as a
 * branch treats its condition.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Enters (begin) or leaves the monitor of the object referenced by lock.
 */
public class CodeOpSynchronize extends CodeOp implements Cloneable { // Op.UNARY_SYNCHRONIZE
	public CodeValue lock;
	public boolean begin;

	public CodeOpSynchronize(StreamPos pos) {
		super(Op.UNARY_SYNCHRONIZE, Type.TYPE_MIXED, pos);
	}

	@Override
	public Collection<CodeVariableReference> getSourceReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		if (lock instanceof CodeVariableReference)
			list.add((CodeVariableReference)lock);
		return addTargetObjects(list);
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		// A literal lock makes this return false. A matching reference is replaced outright, and
		// any other reference goes to checkObjectReplacement.
		if (lock instanceof CodeVariableReference) {
			if (lock.equals(sourceVariable)) {
				lock = value;
				return true;
			} else
				return checkObjectReplacement(lock, sourceVariable, value);
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		CodeOpSynchronize out = (CodeOpSynchronize)super.clone();
		// Only a reference lock is copied, so renaming it in the clone leaves this op's lock
		// alone.
		if (lock instanceof CodeVariableReference)
			out.lock = new CodeVariableReference((CodeVariableReference)lock);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		// begin true prints lock followed by the value, and false prints unlock followed by the
		// value.
		return super.toString(method) + (begin ? "lock " : "unlock ") + valueName(method, lock);
	}
}
