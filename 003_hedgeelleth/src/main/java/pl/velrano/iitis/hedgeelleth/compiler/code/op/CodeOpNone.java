package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Does nothing. Made from a call of an annotated method, it keeps the method's annotations, the
 * arguments and the result, for the backend.
 */
public class CodeOpNone extends CodeOpWithArgs implements Cloneable { // Op.NONE
	public List<String> annotations;

	public CodeOpNone(StreamPos pos) {
		super(Op.NONE, pos);
		annotations = new LinkedList<String>();
	}

	public CodeOpNone(CodeOpCall call, StreamPos pos) {
		this(pos);
		annotations.addAll(call.methodReference.method.annotations);
		args.addAll(call.args);
		result = call.result;
	}

	@Override
	public CodeOp clone() {
		CodeOpNone out = (CodeOpNone)super.clone();
		out.annotations = new LinkedList<String>(annotations);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		String s = super.toString(method);
		if (result != null)
			s += valueName(method, result) + " = ";
		s += "none";
		for (String a: annotations)
			s += " " + a;
		for (CodeValue v: args)
			s += " " + valueName(method, v);
		return s;
	}
}
