/*
 * Defines the shared base for the three-address operations of the compiler's intermediate code:
 * each op has an operator kind, a value type, an optional label, comment tags and a source
 * position. Subclasses such as allocation and assignment override getSourceReferences,
 * getTargetReferences and the replace methods, so that passes can find out which variables an op
 * reads and writes and can substitute them. A target that goes through an object, such as o.f,
 * also counts as a read of o. This is done by addTargetObjects and
 * checkObjectReplacementInTargetReferences, which subclasses call on top of their own operands.
 * clone gives a fresh label and tag list, and subclasses deepen it for their own operands.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code.op;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClassReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeConstant;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeLabel;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethodReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.SourcePosition;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/*
 * TODO unify:
 *  - argument marking
 *  - 1-ary with CodeLabel
 */
public abstract class CodeOp implements SourcePosition, Cloneable {
	/*
		TODO
	 	unhandled assignment nodes:
	 	- compound operations (x += y)
	 	- pre- and post- fix increment and decrement
	 */
	public enum Op {
		NONE,
		UNARY_NEGATION,
		UNARY_CONDITIONAL_NEGATION,
		UNARY_BITWISE_COMPLEMENT,
		UNARY_JUMP,
		UNARY_RETURN,
		UNARY_DEREFERENCE,
		UNARY_SYNCHRONIZE,
		BINARY_PLUS,
		BINARY_MINUS,
		BINARY_MULTIPLY,
		BINARY_DIVIDE,
		BINARY_MODULUS,
		BINARY_INCLUSIVE_OR,
		BINARY_EXCLUSIVE_OR,
		BINARY_AND,
		BINARY_EQUAL,
		BINARY_INEQUAL,
		BINARY_LESS,
		BINARY_GREATER,
		BINARY_LESS_OR_EQUAL,
		BINARY_GREATER_OR_EQUAL,
		BINARY_SHIFT_LEFT,
		BINARY_SHIFT_RIGHT,
		BINARY_SIGNED_SHIFT_RIGHT,
		BINARY_INDEX, // object[expr]
		BINARY_ASSIGNMENT, // variable = value
		TERTIARY_BRANCH,
		MULTIPLE_CALL,
		MULTIPLE_ALLOCATION
	}
	
	public enum Type {
		TYPE_INT,
		TYPE_LONG,
		TYPE_FLOAT,
		TYPE_DOUBLE,
		TYPE_BOOLEAN,
		TYPE_STRING,
		TYPE_MIXED
	};
	
	public Op op;
	public Type type;
	
	/**
	 * Ordered list of comment tags. addTag keeps at most one generateHead and one generateTail tag
	 * in it.
	 */
	List<CommentTag> tags;
	/**
	 * Null when the op has no label. toString prints it only while its codeIndex is -1.
	 */
	public CodeLabel label;

	protected StreamPos pos;

	public CodeOp(Op op, Type type, StreamPos pos) {
		this.op = op;
		this.type = type;
		tags = new LinkedList<CommentTag>();
		label = null;
		this.pos = pos;
	}
	
	public Collection<CodeLabel> getLabelRefs() {
		return new LinkedList<CodeLabel>();
	}

	// adds the object parts of target references to the given source references
	public Collection<CodeVariableReference> addTargetObjects(List<CodeVariableReference> sourceReferences) {		
		// A HashSet merges duplicates, so an object that appears both as a source and as a
		// target's object part is reported once.
		HashSet<CodeVariableReference> list = new HashSet<CodeVariableReference>(sourceReferences);
		Collection<CodeVariableReference> target = getTargetReferences();
		for(CodeVariableReference r: target) {
			CodeVariable object = r.object;
			// Writing into o.f still needs the value of o, so the object part of each target is
			// added as a bare reference to the sources.
			if (object != null)
				list.add(new CodeVariableReference(object));
		}
		return list;
	}
	
	public Collection<CodeVariableReference> getSourceReferences() {
		// The base op has no operands of its own, so its only sources are the object parts of its
		// targets.
		return addTargetObjects(new LinkedList<CodeVariableReference>());
	}
	
	public Collection<CodeVariableReference> getTargetReferences() {
		return new LinkedList<CodeVariableReference>();
	}
	
	// returns true if replacement was made
	protected boolean checkObjectReplacement(CodeValue value, CodeVariableReference variable, CodeValue replacement) {
		if (value instanceof CodeVariableReference) {
			CodeVariableReference r = (CodeVariableReference)value;
			
			// Only the object part is compared. For example, with variable x, a reference x.f
			// matches and becomes y.f when the replacement is y.
			if (new CodeVariableReference(r.object).equals(variable)) {
				if (replacement instanceof CodeVariableReference) {
					CodeVariableReference q = (CodeVariableReference)replacement;
					// The object part holds a variable, not a reference, so a replacement such as
					// z.g can't be nested into it and is rejected.
					if (q.object != null)
						throw new RuntimeException("can not replace object part with reference that has non-null object part");
					r.object = q.variable;
					return true;
				} else
					throw new RuntimeException("can not replace object part with a constant");
			}
		}
		return false;
	}

	// returns true if there were object replacements
	protected boolean checkObjectReplacementInTargetReferences(CodeVariableReference sourceVariable, CodeValue value) {
		boolean found = false;

		Collection<CodeVariableReference> list = getTargetReferences();
		for(CodeVariableReference r: list)
			if (checkObjectReplacement(r, sourceVariable, value))
				found = true;
		return found;
	}

	// returns true if there were replacements
	public boolean replaceSourceVariable(CodeVariableReference sourceVariable, CodeValue value) {
		// The base op has nothing to replace. Ops with operands override both replace methods.
		return false;
	}
	public boolean replaceTargetVariable(CodeVariableReference targetVariable, CodeVariableReference reference) {
		return false;
	}
	
	public void setResult(CodeVariableReference result) {
		// Ops that produce no result keep this throwing default. Subclasses with a result override
		// it.
		throw new RuntimeException("can not set result variable");
	}
	
	public CodeVariableReference getResult() {
		return null;
	}
	
	public int getAriness() {
		int ariness = -1;
		// NONE, UNARY_DEREFERENCE and UNARY_SYNCHRONIZE have no case here, so they reach the
		// default and throw. Calls and allocations give -1 because they take any number of
		// arguments.
		switch(op) {
			case UNARY_NEGATION:
			case UNARY_CONDITIONAL_NEGATION:
			case UNARY_BITWISE_COMPLEMENT:
			case UNARY_JUMP:
			case UNARY_RETURN:
				ariness = 1;
				break;
			case BINARY_PLUS:
			case BINARY_MINUS:
			case BINARY_MULTIPLY:
			case BINARY_DIVIDE:
			case BINARY_MODULUS:
			case BINARY_INCLUSIVE_OR:
			case BINARY_EXCLUSIVE_OR:
			case BINARY_AND:
			case BINARY_EQUAL:
			case BINARY_INEQUAL:
			case BINARY_LESS:
			case BINARY_GREATER:
			case BINARY_LESS_OR_EQUAL:
			case BINARY_GREATER_OR_EQUAL:
			case BINARY_SHIFT_LEFT:
			case BINARY_SHIFT_RIGHT:
			case BINARY_SIGNED_SHIFT_RIGHT:
			case BINARY_INDEX:
			case BINARY_ASSIGNMENT:
				ariness = 2;
				break;
			case TERTIARY_BRANCH:
				ariness = 3;
				break;
			case MULTIPLE_CALL:
			case MULTIPLE_ALLOCATION:
				ariness = -1;
				break;
			default:
				throw new RuntimeException("unknown operator: " + op);
		}
		return ariness;
	}

	public static Type getOpType(pl.velrano.iitis.hedgeelleth.compiler.tree.Type type) {
		Type opType;
		// A string type is mapped first, so getPrimitive is only consulted for non-string types. A
		// primitive outside the five listed ones throws.
		if (type.isString()) // checked before the primitive types
			opType = Type.TYPE_STRING;
		else
			switch(type.getPrimitive()) {
				case BOOLEAN:
					opType = Type.TYPE_BOOLEAN;
					break;
				case DOUBLE:
					opType = Type.TYPE_DOUBLE;
					break;
				case FLOAT:
					opType = Type.TYPE_FLOAT;
					break;
				case INT:
					opType = Type.TYPE_INT;
					break;
				case LONG:
					opType = Type.TYPE_LONG;
					break;
				default:
					throw new RuntimeException("invalid type: " + type);
			}
		return opType;
	}
	
	@Override
	public void setStreamPos(StreamPos pos) {
		this.pos = pos;
	}

	@Override
	public StreamPos getStreamPos() {
		return pos;
	}

	// Tags stuff

	public void addTag(CommentTag ct) {
		// A second generateHead or generateTail tag is silently dropped, and the first one added
		// wins.
		if (ct.name.equals("generateHead") || ct.name.equals("generateTail"))
		{
			// at most one tag of each of these kinds
			for (CommentTag c : tags)
				if (c.name.equals(ct.name))
					return;
		}
		tags.add(ct);
	}

	public void addTags(Collection<CommentTag> tags) {
		for (CommentTag ct: tags)
			addTag(ct);
	}
	
	public Collection<CommentTag> getTags()	{
		return tags;
	}

	public void appendTags(CodeOp op, boolean inlineRecursion, boolean inlineRecursionFirstOp) {
		if (inlineRecursion) {
			for (CommentTag tag : op.tags) {
				// Copies are made so that raising the counter leaves the source op's tags
				// unchanged.
				CommentTag copy = new CommentTag(tag);
				copy.recursiveInlineApplyCounter++;

				boolean allowed = false;
				switch (copy.inlineRecursionPolicy) {
					// -3: always, -2: only for the first op, otherwise up to the given depth
					case -3:
						allowed = true;
						break;

					case -2:
						allowed = inlineRecursionFirstOp;
						break;

					default:
						// For example, with policy 2, a tag whose counter was 1 becomes 2 and is
						// kept. On the next inlining its counter becomes 3 and it is dropped.
						allowed = copy.inlineRecursionPolicy >= copy.recursiveInlineApplyCounter;
						break;

				}

				if (allowed)
					addTag(copy);
			}
		}
		else
			addTags(op.tags);
	}

	public void filterTags() {
		// The loop runs over a copy, because removing from tags while iterating over it directly
		// would fail.
		for (CommentTag ct: new LinkedList<CommentTag>(tags))
			if (ct.annotationsRequired.size() > 0)
				tags.remove(ct);
	}

	protected void replaceReferences(List<CodeValue> list) {
		for(int i = 0; i < list.size(); i++) {
			CodeValue v = list.get(i);
			if (v instanceof CodeVariableReference)
				list.set(i, new CodeVariableReference((CodeVariableReference)v));
		}
	}

	@Override
	public CodeOp clone() {
		Object o;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException e) {
			// Unreachable, because the class implements Cloneable.
			o = null; // should never happen
		}
		CodeOp out = (CodeOp)o;
		if (label == null)
			out.label = null;
		else
			out.label = new CodeLabel(label);
		// The tag list is new but holds the same CommentTag objects, so the clone's list can
		// change without touching this op's list.
		out.tags =  new LinkedList<CommentTag>(tags);
		// pos is copied as a reference
		return out;
	}

  public static String valueName(CodeMethod method, CodeValue v) {
		if (v == null)
			return "<null>";
		if (v instanceof CodeConstant)
			return v.toString();
		if (v instanceof CodeLabel)
			return v.toString();
		if (v instanceof CodeClassReference)
			return v.toString();
		if (v instanceof CodeMethodReference)
			return v.toString();

		// Every other kind of value is treated as a variable reference here.
		CodeVariableReference reference = (CodeVariableReference)v;

		String s = reference.toNameString();

		if (method != null) {
			CodeClass clazz = method.owner;

			if (reference.variable != null) {
				CodeVariable variable = reference.variable;
				// Static fields are qualified with their owning class, for example Counter.total.
				// This only happens when a method is given.
				if (variable != null && variable.statiC) {
					CodeClass variableClass = (CodeClass)variable.owner;
					s = variableClass.name + "." + s;
				}
			}
		}

		return s;
	}

	public String toString(CodeMethod method) {
		// Produces the prefix shared by all ops, for example "[L3] <a b> " for an unplaced label
		// and two tags. Subclasses append their operands to it.
		String s =  (label == null || label.codeIndex != -1)? "": "[" + label.toString() + "] ";
		
		if (tags.size() != 0) {
			s += "<";
			for (CommentTag tag: tags) {
				s += tag.toString() + " ";
			}
			// Drops the trailing space after the last tag before the closing bracket.
			s = s.substring(0, s.length() -1);
			s +=  "> ";
		}

		return s;
	}

	@Override
	public String toString() {
		return toString(null);
	}
	
}
