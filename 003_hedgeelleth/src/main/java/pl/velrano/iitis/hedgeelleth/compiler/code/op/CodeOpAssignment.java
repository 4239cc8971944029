/*
 * Represents the copy result = rvalue, where the right side is a constant or a variable reference.
 * It reads rvalue only when rvalue is a reference, and it also reads the object part of result. It
 * writes result. Source replacement may turn the right side into a constant. clone copies both
 * references, so the copy can be rewritten on its own.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

public class CodeOpAssignment extends CodeOp implements Cloneable { // Op.BINARY_ASSIGNMENT
	/**
	 * A constant is never a source, so only a reference here appears in getSourceReferences.
	 */
	public CodeValue rvalue; // null if not set
  public CodeVariableReference result;
	
  public CodeOpAssignment(StreamPos pos) {
  	super(Op.BINARY_ASSIGNMENT, Type.TYPE_MIXED, pos);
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
  	if (rvalue != null && rvalue instanceof CodeVariableReference)
  		list.add((CodeVariableReference)rvalue);
		return addTargetObjects(list);
  }

  @Override
	public Collection<CodeVariableReference> getTargetReferences() {
  	List<CodeVariableReference> list = new LinkedList<CodeVariableReference>();
  	list.add(getResult());
  	return list;
  }

  @Override
  public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
  	boolean found = false;
		// A constant right side has nothing to replace, but the result's object part is still
		// checked below.
		if (rvalue instanceof CodeVariableReference) {
			if (rvalue.equals(sourceVariable)) {
				rvalue = value;
				found = true;
			}	else
				if (checkObjectReplacement(rvalue, sourceVariable, value))
					found = true;
		}		
  	if (checkObjectReplacementInTargetReferences(sourceVariable, value))
  		found = true;
  	return found;
  }

  @Override
  public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
  	// Replaces the whole destination, so y.f replaced by z becomes a plain z.
  	if (result.equals(targetVariable)) {
  		result = reference;
  		return true;
  	}
  	return false;
  }
  
  @Override
  public CodeOp clone() {
		Object o = super.clone();
		CodeOpAssignment out = (CodeOpAssignment)o;
		
		// Constants are left shared with the original, while references are copied so that
		// object-part rewrites stay local to the clone.
		if (rvalue instanceof CodeVariableReference)
			out.rvalue = new CodeVariableReference((CodeVariableReference)rvalue);
		out.result = new CodeVariableReference(result);
		
		return out;
  }

  @Override
	public String toString(CodeMethod method) {
  	String s = super.toString(method);
  	
  	// Prints in the form "r = v". An unset rvalue prints as <null>.
  	s += valueName(method, result) + " = "+ valueName(method, rvalue);
  	
  	return s;
  }
  
}
