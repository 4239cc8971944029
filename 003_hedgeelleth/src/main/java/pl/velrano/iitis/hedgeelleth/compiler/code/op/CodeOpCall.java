package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethodReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Calls a method: result = method(args). For a non-static method args.get(0) is the object
 * called. The result is null if the value is not used.
 */
public class CodeOpCall extends CodeOp implements Cloneable { // Op.MULTIPLE_CALL
	public CodeMethodReference methodReference;
	public List<CodeValue> args;
	public CodeVariableReference result;

	public CodeOpCall(StreamPos pos) {
		super(Op.MULTIPLE_CALL, Type.TYPE_MIXED, pos);
		args = new ArrayList<CodeValue>();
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
		for (CodeValue v: args)
			if (v instanceof CodeVariableReference)
				list.add((CodeVariableReference)v);
		return addTargetObjects(list);
	}

	@Override
	public Collection<CodeVariableReference> getTargetReferences() {
		List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
		if (result != null)
			list.add(result);
		return list;
	}

	@Override
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		boolean found = false;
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
		if (result != null && result.equals(targetVariable)) {
			result = reference;
			return true;
		}
		return false;
	}

	@Override
	public CodeOp clone() {
		CodeOpCall out = (CodeOpCall)super.clone();
		out.methodReference = new CodeMethodReference(methodReference);
		out.args = new ArrayList<CodeValue>(args);
		replaceReferences(out.args);
		if (result != null)
			out.result = new CodeVariableReference(result);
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
