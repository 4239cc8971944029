package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Does nothing. Made from a call of an annotated method, it keeps the method's annotations, the
 * arguments and the result, for the backend.
 */
public class CodeOpNone extends CodeOp implements Cloneable { // Op.NONE
	public List<String> annotations;
	public List<CodeValue> args;
	public CodeVariableReference result; // null if none

	public CodeOpNone(StreamPos pos) {
		super(Op.NONE, Type.TYPE_MIXED, pos);
		annotations = new LinkedList<String>();
		args = new ArrayList<CodeValue>();
	}

	public CodeOpNone(CodeOpCall call, StreamPos pos) {
		this(pos);
		annotations.addAll(call.methodReference.method.annotations);
		args.addAll(call.args);
		result = call.result;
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
		CodeOpNone out = (CodeOpNone)super.clone();
		out.annotations = new LinkedList<String>(annotations);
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
		s += "none";
		for (String a: annotations)
			s += " " + a;
		for (CodeValue v: args)
			s += " " + valueName(method, v);
		return s;
	}
}
