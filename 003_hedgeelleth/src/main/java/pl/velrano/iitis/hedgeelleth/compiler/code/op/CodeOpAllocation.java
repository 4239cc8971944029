/*
 * Represents the allocation result = new C(args): the constructor reference, an argument list and
 * the reference that receives the new object. It reads its arguments that are variable references,
 * plus any object part of the result. It writes only the result. Source replacement swaps whole
 * arguments or the object parts inside them and inside the result, and target replacement swaps
 * the whole result. clone copies the constructor, every argument reference and the result, so the
 * copy can be rewritten without changing the original.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethodReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

public class CodeOpAllocation extends CodeOp implements Cloneable { // Op.MULTIPLE_ALLOCATION
  public CodeMethodReference constructor;
  /**
   * Holds constants and references in call order. Only its references count as sources.
   */
  public List<CodeValue> args; 
  /**
   * The only target. It is null until setResult or the field is assigned.
   */
  public CodeVariableReference result;
  
  public CodeOpAllocation(StreamPos pos) {
  	super(Op.MULTIPLE_ALLOCATION, Type.TYPE_MIXED, pos);
  	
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
		for (CodeValue v: args)
			if (v instanceof CodeVariableReference)
				list.add((CodeVariableReference)v);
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
  	int count = 0;
  	for (CodeValue v: args) {
  		// An argument equal to sourceVariable is replaced whole, possibly by a constant. Otherwise
  		// only its object part may be rewritten, for example x.f becoming y.f.
  		if (v instanceof CodeVariableReference && v.equals(sourceVariable)) {
  			args.set(count, value);
  			found = true;
  		}	else
  			if (checkObjectReplacement(v, sourceVariable, value))
  				found = true;
  		++count;
  	}
  	// The result's object part is checked too, because it is read even though the result is
  	// written.
  	if (checkObjectReplacementInTargetReferences(sourceVariable, value))
  		found = true;
  	return found;
  }

  @Override
  public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
  	// The whole result is swapped, object part included.
  	if (result.equals(targetVariable)) {
  		result = reference;
  		return true;
  	}
  	return false;
  }
  
  @Override
  public CodeOp clone() {
		Object o = super.clone();
		CodeOpAllocation out = (CodeOpAllocation)o;
		
		out.constructor = new CodeMethodReference(constructor);
		out.args = new ArrayList<CodeValue>(args);
		// Gives the copy its own reference objects, so replacing object parts in the clone leaves
		// the original's arguments unchanged.
		replaceReferences(out.args);
		out.result = new CodeVariableReference(result);
		
		return out;
  }

  @Override
	public String toString(CodeMethod method) {
  	String s = super.toString(method);
  	
  	// Prints in the form "r = new C a b ", with a space after each argument.
  	s += valueName(method, result)+ " = new " + valueName(method, constructor) + " ";
  	for (CodeValue v: args)
  		s += valueName(method, v) + " ";
  	
  	return s;
  }
}
