package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethodReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Calls a method: result = method(args). For a non-static method args.get(0) is the object
 * called. The result is null if the value is not used.
 */
public class CodeOpCall extends CodeOpWithArgs implements Cloneable { // Op.MULTIPLE_CALL
	public CodeMethodReference methodReference;

	public CodeOpCall(StreamPos pos) {
		super(Op.MULTIPLE_CALL, pos);
	}

	/**
	 * The object the method is called on, null for a static method.
	 */
	public CodeValue getThisArg() {
		if (methodReference.method.statiC)
			return null;
		return args.get(0);
	}

	/**
	 * The method run when the object called is of the given class: the referenced method or its
	 * overriding nearest to that class.
	 */
	public CodeMethod getCalled(CodeClass clazz) {
		CodeMethod method = methodReference.method;
		for (CodeClass c = clazz; c != null; c = c.extendS) {
			if (c == method.owner)
				return method;
			CodeMethod overriding = method.overridings.get(c);
			if (overriding != null)
				return overriding;
		}
		return method;
	}

	@Override
	public CodeOp clone() {
		CodeOpCall out = (CodeOpCall)super.clone();
		out.methodReference = new CodeMethodReference(methodReference);
		return out;
	}

	@Override
	public String toString(CodeMethod method) {
		String s = super.toString(method);
		if (result != null)
			s += valueName(method, result) + " = ";
		s += "call " + valueName(method, methodReference);
		for (CodeValue v: args)
			s += " " + valueName(method, v);
		return s;
	}
}
