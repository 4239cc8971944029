/*
 * Unconditional jump step with a single label target and no operands.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeLabel;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Unconditional jump: goto gotoLabelRef.
 */
public class CodeOpJump extends CodeOp implements Cloneable { // Op.UNARY_JUMP
	public CodeLabel gotoLabelRef;

	public CodeOpJump(StreamPos pos) {
		super(Op.UNARY_JUMP, Type.TYPE_MIXED, pos);
	}

	@Override
	public Collection<CodeLabel> getLabelRefs() {
		Collection<CodeLabel> list = super.getLabelRefs();
		// The target is added without a null check, unlike in a branch, so gotoLabelRef must be
		// set before label references are asked for.
		list.add(gotoLabelRef);
		return list;
	}

	@Override
	public CodeOp clone() {
		CodeOpJump out = (CodeOpJump)super.clone();
		// Copying the label lets the clone be retargeted on its own.
		out.gotoLabelRef = new CodeLabel(gotoLabelRef);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		return super.toString(method) + "goto " + gotoLabelRef;
	}
}
