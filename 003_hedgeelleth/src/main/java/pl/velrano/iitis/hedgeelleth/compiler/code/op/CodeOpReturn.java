package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Returns from the method; a returned value is assigned to #retval before. Internal returns are
 * the ones added at the end of a method body, not written in the source.
 */
public class CodeOpReturn extends CodeOp implements Cloneable { // Op.UNARY_RETURN
	public boolean internal;

	public CodeOpReturn(StreamPos pos) {
		super(Op.UNARY_RETURN, Type.TYPE_MIXED, pos);
		internal = false;
	}

	@Override
	public String toString(CodeMethod method) {
		return super.toString(method) + "return" + (internal ? " (internal)" : "");
	}
}
