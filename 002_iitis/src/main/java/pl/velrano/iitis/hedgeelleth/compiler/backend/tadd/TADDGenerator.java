/*
 * Builds one TADD per thread of a compiled program. The constructor requires exactly one class
 * with a main method, runs that main method once in the interpreter, and takes the threads it
 * started. For each thread's start method, calls are resolved against the runtime objects, the
 * code is inlined, string ops are trimmed and the code is optimized; each remaining op then
 * becomes transitions in a TADDFactory. Throughout this, the interpreter supplies object
 * identities and the initial field values, while `compilation` collects variables, locks, clocks
 * and automata. Labels that pair transitions across threads are collected in `complementaryLabels`
 * and are purged only after every thread has been generated.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerAnnotation;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.code.Code;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeConstant;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethodReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValuePossibility;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.Optimizer;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp.Op;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAssignment;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBranch;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpCall;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpJump;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpNone;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpReturn;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpSynchronize;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.util.Utilities;
import pl.velrano.iitis.hedgeelleth.interpreter.InternalRuntimeContainer;
import pl.velrano.iitis.hedgeelleth.interpreter.Interpreter;
import pl.velrano.iitis.hedgeelleth.interpreter.InterpreterException;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeMethod;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeObject;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeThread;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeValue;

public class TADDGenerator {

	/**
	 * Gates log(); it starts false, so nothing is logged unless code in this package sets it.
	 */
	boolean verbose = false;
	
	public static final String TA_IN_STRING = "@IN";
	public static final String TA_OUT_STRING = "@OUT";
	public static final String TA_NOTIFY_THREAD_STRING = "@NOTIFY_THREAD";
	public static final String TA_DO_NOTHING_STRING = "@DO_NOTHING";
	
	/**
	 * Output of the generator, filled during construction: the automata keyed by thread name, plus
	 * TADD variables, locks and clocks.
	 */
	public TADDCompilation compilation;

	public InternalRuntimeContainer lockVariables;
	public InternalRuntimeContainer clockVariables;
	/**
	 * Keyed by label name; each entry gathers the sending and receiving transitions of one label,
	 * so that purgeNotComplemented can drop those that have no partner.
	 */
	HashMap<String, ComplementaryLabel> complementaryLabels;

	/**
	 * Runs main once in the constructor; its runtime state is then reused to find the receivers of
	 * calls, lock objects and the initial values of fields.
	 */
	Interpreter interpreter;
	/**
	 * In the shown code, this only adds a guard requiring the wait count to be above 0 on
	 * single-notify transitions.
	 */
	boolean supportBackwardAnalysis;
	
	/**
	 * Chooses which valuation the constructor generates as its last step; NONE generates none.
	 */
	public static enum ValuationType {
		NONE,
		STANDARD,
		OBSERVABLE
	}
	
	/**
	 * Work happens only here, in a fixed order: interpret main, optionally mark empty methods,
	 * generate all automata, reject unknown tag modifiers, filter tags, delete empty locks, then
	 * build the valuation. An InterpreterException anywhere in this is rethrown as a
	 * TADDException.
	 */
	public TADDGenerator(CodeCompilation codeCompilation, boolean supportBackwardAnalysis, ValuationType valuationType, boolean annotateEmptyMethods) throws TADDException {

		this.supportBackwardAnalysis = supportBackwardAnalysis;
		
		// Scans every class; a second class with a main method fails at once, and no such class
		// fails after the loop.
		CodeClass mainMethodClass = null;
		for (CodeClass c : codeCompilation.classes.values()) {
			if (c.mainMethod != null) {
				if (mainMethodClass == null) {
					mainMethodClass = c;
				}
				else {
					throw new TADDException("more than one main method");
				}
			}
		}

		if (mainMethodClass == null) {
			throw new TADDException("no main method");
		}
		
		try {
			compilation = new TADDCompilation();
			compilation.mainClassName = mainMethodClass.name;

			lockVariables = new InternalRuntimeContainer("lockVariables");
			clockVariables = new InternalRuntimeContainer("clocks");
			complementaryLabels = new HashMap<String, ComplementaryLabel>();
			
			interpreter = new Interpreter(codeCompilation);
			RuntimeObject object = interpreter.getRuntimeClass(mainMethodClass);
			RuntimeThread thread = interpreter.getNewThread(object, true);
			// main receives a list of two empty strings as its arguments.
			List<String> runtimeArgs = new LinkedList<String>();
			runtimeArgs.add("");
			runtimeArgs.add("");
			thread.setMainMethodArg(runtimeArgs, interpreter);
			// Executes the main thread to completion; the threads it started are returned in
			// rm.pendingThreads and become the threads to generate.
			RuntimeMethod rm = interpreter.interpret(thread, false);
	
			// The mark must be added before generateTADD, because that is where the methods get
			// inlined.
			if (annotateEmptyMethods) {
				annotateEmptyMethods(codeCompilation);
			}
			generateTADD(rm.pendingThreads, annotateEmptyMethods);
						
			// The allowed set is empty, so any non-compiler modifier in a comment tag is reported
			// with its position; a ParseException about a compiler modifier is wrapped in a
			// RuntimeException instead.
			HashSet<String> allowedTagModifiers = new HashSet<String>();
			try {
				CommentTag ct = compilation.verifyNonCompilerTagModifiers(allowedTagModifiers);
				if (ct != null) {
					throw new TADDException(ct.getStreamPos() + ": unrecognized modifier in comment tag " + ct.toString());
				}
			} catch (ParseException e) {
				throw new RuntimeException("unrecognized compiler modifier in comment tag found when building TADDs: " + e.toString());
			}
			// Done only once every automaton exists, since filtering and lock deletion work on the
			// whole compilation.
			compilation.filterTags();
			compilation.deleteEmptyLocks();

			switch (valuationType) {
			case STANDARD:
				compilation.generateStandardValuation();
				break;
			case OBSERVABLE:
				compilation.generateObservableValuation();
				break;
			case NONE:
				break;
			}
	
		} catch (InterpreterException e) {
			throw new TADDException("in interpreted code: " + e.getMessage());
		}
	
	}
	
	/*
	 * replaces non-static method calls with variation of the method calls
	 * for the object type specified by thisValue
	 * returns a clone with calls of other methods resolved for classes of their
	 * 'this' objects
	 */
	public CodeMethod runtimeCallResolution(Interpreter interpreter, CodeMethod method, RuntimeValue thisValue, HashSet<String> resolvedSet) throws TADDException {
		
		// resolvedSet holds the signatures on the current resolution path; the top-level call
		// passes null.
		if (resolvedSet == null) {
			resolvedSet = new HashSet<String>();
		}
		
		// A signature already on the current call path returns the method itself, uncloned and
		// unresolved. This ends recursion, and the call left unresolved is what firstCall later
		// reports as a recursive call.
		if (resolvedSet.contains(method.signature)) {
			return method;
		}
		resolvedSet.add(method.signature);
		
		// The method is cloned, so the shared original is never edited and each receiver gets its
		// own resolved copy; the RuntimeMethod is a frame for it in which `this` can be bound.
		CodeMethod cm = new CodeMethod(method);
		RuntimeMethod rm = new RuntimeMethod(cm);
		
		// thisValue is null for static methods and for receivers that could not be determined.
		if (thisValue != null) {
			interpreter.setValue(new CodeVariableReference(cm.getThisArg()), thisValue, rm);
		}
		
		// Each call is replaced in place at the same index, so the index keeps walking the ops
		// that follow.
		for (int index = 0; index < cm.code.ops.size(); index++) {
			CodeOp op = cm.code.ops.get(index);
			if (op instanceof CodeOpCall) {
				CodeOpCall c = (CodeOpCall) op;
				RuntimeValue that;
				// Static calls have no receiver. For instance calls, a RuntimeException while
				// reading the receiver is tolerated only when the method has no overridings,
				// because then the declared method is the only candidate.
				if (c.methodReference.method.statiC) {
					that = null;
				}
				else {
					try {
						that = interpreter.getValue(c.getThisArg(), rm);
					}
					catch (RuntimeException e) {
						if (c.methodReference.method.overridings.keySet().size() != 0) {
							throw new TADDException("could not determine type of object of non-static method " + c.methodReference.method.toString() + " in method runtime " + rm);
						}
						else {
							that = null;
						}
					}
				}
				
				CodeMethod called;
				// Dispatch uses the runtime class of the receiver, so an overriding method is
				// chosen when the object's class declares one.
				if (that != null) {
					CodeClass clazz = interpreter.getCodeClass(that);
					called = c.getCalled(clazz);
				}
				else {
					called = c.methodReference.method;
				}
				
				// Calls to methods annotated IGNORE or MARKER are left exactly as they are,
				// neither resolved nor replaced.
				boolean execute = true;
				for (String s : called.annotations) {
					switch (CompilerAnnotation.parse(s)) {
					case IGNORE:
					case MARKER:
						execute = false;
						break;
					}
				}

				if (execute) {

					// Recursion resolves the callee with its own receiver; the shared resolvedSet
					// stops cycles.
					CodeMethod resolved = runtimeCallResolution(interpreter, called, that, resolvedSet);

					// The cloned call gets a new method reference that keeps only the stream
					// position, and only then is it pointed at the resolved copy.
					CodeOpCall call = (CodeOpCall) c.clone();
					call.methodReference = new CodeMethodReference(call.methodReference.getStreamPos(), null);
					log(2, "method call " + c.methodReference.method.getDeclarationDescription() + " in method runtime " + rm + " resolved to be " + resolved.getDeclarationDescription());
					call.methodReference.method = resolved;
					cm.code.replace(index, call);
					
				}
				
			}
		}
		// resolved: a later call of the same method, maybe on another object, is resolved anew
		resolvedSet.remove(method.signature);
		return cm;
	}
	
	/**
	 * Only integer, boolean and reference values can be modelled (getVariable throws for anything
	 * else), so every op whose result is a string is turned into a no-op and the method is then
	 * cleaned up.
	 */
	public void trimStringOps(CodeMethod method) {
		for (int index = 0; index < method.code.ops.size(); index++) {
			CodeOp op = method.code.ops.get(index);
			CodeVariableReference result = op.getResult();
			if (result != null && result.variable.type.isString()) {
				// Ops that write strings become no-ops that keep the tags, and through Code.replace
				// the label, so jumps to them still land. Label indices are set last because the
				// ops have moved.
				CodeOpNone n = new CodeOpNone(op.getStreamPos());
				n.appendTags(op, false, false);
				method.code.replace(index, n);
			}
		}
		// Label cleanup and unused-local removal run before the indices are reset, so the indices
		// match the final op list.
		Optimizer.optimizeLabels(method.code);
		Optimizer.optimizeUnusedLocals(method);
		Optimizer.setLabelIndices(method);
	}
	
	static CodeVariable checkObjectReferenceAmbiguity(CodeMethod method) {
		CodeVariable ambiguous = null;

		CodeValuePossibility p = Optimizer.traceValues(method, new HashMap<CodeVariableReference, CodeValue>());
		for (int index = 0; index < method.code.ops.size(); index++) {
			for (CodeVariable local : method.variables.values()) {
				// Possible values are looked up at index - 1, the state before the op at index.
				if (local.type.isJava() && p.getNumValues(index - 1, new CodeVariableReference(local)) > 1) {
					CodeOp op = method.code.ops.get(index);
					boolean specialMarker = false;
					if (op instanceof CodeOpNone) {
						CodeOpNone n = (CodeOpNone) op;
						for (String s : n.annotations) {
							switch (CompilerAnnotation.parse(s)) {
							case RANDOM:
								specialMarker = true;
								break;
							}
							if (specialMarker) {
								break;
							}
						}
					}
					if (!specialMarker) {
						Collection<CodeVariableReference> source = op.getSourceReferences();
						for (CodeVariableReference r : source) {
							if (r.object == local || r.variable == local) {
								ambiguous = local;
								return ambiguous;
							}
						}
					}
				}
			}
		}

		return ambiguous;
	}

	/**
	 * Booleans are stored as integers: true gives 1, false gives 0.
	 */
	static int booleanToInteger(boolean b) {
		return b ? 1 : 0;
	}
	
	/**
	 * Creates the TADD variable for a (container, variable) pair on first use and returns the same
	 * one afterwards. Locals start at 0; fields start at the value the interpreter holds after
	 * main has run, so a static int set to 5 in main starts at 5. Object references give null; any
	 * other type throws.
	 */
	public TADDVariable getVariable(CodeVariableReference r, RuntimeMethod rm) throws TADDException {
		Type type = r.variable.type;
		if (type.isJava()) {
			// object references have no TADD variable, their ambiguity is checked earlier
			return null;
		}
		else {
			if (type.isOfIntegerTypes() || type.isBoolean()) {
				RuntimeContainer container = interpreter.getContainer(r, rm);
				TADDVariable tv = compilation.getVariable(container, r.variable);
				if (tv == null) {
					long v;
					if (r.isLocal()) {
						v = 0; // locals start with 0, as the thread execution starts here
					}
					else {
						if (type.isOfIntegerTypes()) {
							v = interpreter.getValue(r, rm).getMaxPrecisionInteger();
						}
						else {
							v = booleanToInteger(interpreter.getValue(r, rm).getBoolean());
						}
					}
					tv = compilation.newVariable(container, r.variable, v);
				}
				return tv;
			}
			else {
				throw new TADDException("only integer types, boolean type and object references are supported");
			}
		}
	}
	
	/**
	 * Delegates to the compilation.
	 */
	public void removeVariable(TADDVariable v) {
		compilation.removeVariable(v);
	}
	
	/**
	 * Variable references map to TADD variables (null for object references). Integer and boolean
	 * constants become TADDConstant, with booleans as 0 or 1; constants of any other type throw.
	 */
	public TADDValue getValue(CodeValue value, RuntimeMethod rm) throws TADDException {
		if (value instanceof CodeVariableReference) {
			return getVariable((CodeVariableReference) value, rm);
		}
		else {
			CodeConstant c = (CodeConstant) value;
			Type type = c.value.type;
			long v;
			if (type.isOfIntegerTypes() || type.isBoolean()) {
				if (type.isOfIntegerTypes()) {
					v = c.value.getMaxPrecisionInteger();
				}
				else {
					v = booleanToInteger(c.value.getBoolean());
				}
				return new TADDConstant(v);					
			}
			else {
				throw new TADDException("can not create a constant from code value of the type " + type.toNameString());
			}
		}
	}
	
	/**
	 * Called for its side effect alone: it makes every variable an op touches exist before the
	 * op's expression is built.
	 */
	public void registerVariables(List<CodeVariableReference> list, RuntimeMethod rm) throws TADDException {
		for (CodeVariableReference r : list) {
			getVariable(r, rm);
		}
	}
	
	/**
	 * A target of -1 marks a transition that still falls through; whichever op emits a transition
	 * next sets that target to its own index.
	 */
	boolean connectToNext(TADDTransition t) {
		return (t != null && t.targetIndex == -1);
	}
	
	/**
	 * True only if the local result is read at index + 1 and nowhere else, except right after an
	 * op that rewrote the same variable. For example, t = a < b at 5 and a branch on t at 6 gives
	 * true; another read of t at 9 gives false unless op 8 writes t. A non-local result always
	 * gives false.
	 */
	private boolean resultUsedAtMostInNext(Code code, int index) {
		
		CodeVariableReference result = code.ops.get(index).getResult();
		if (!result.isLocal()) {
			return false; // conservatively (e.g. fields of this should be checked)
		}
		else {
			for (int currIndex = 0; currIndex < code.ops.size(); currIndex++) {
				CodeOp op = code.ops.get(currIndex);
				for (CodeVariableReference s : op.getSourceReferences()) {
					if (result.equals(s)) {
						if (currIndex == index + 1) {
							// This break leaves only the loop over the current op's sources; the
							// scan over the remaining ops goes on.
							break; // this is ok
						} else {
							if (currIndex > 0) {
								CodeVariableReference prevResult = code.ops.get(currIndex - 1).getResult();
								if (prevResult != null && prevResult.equals(result)) {
									break; // this is ok
								}
							}
							return false; // more than one usage
						}
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Sending labels are reported as active and receiving ones as passive, both under the label's
	 * name, so that transitions from different threads are matched.
	 */
	void reportComplementaryLabel(TADDTransition tt) {

		TADDLabel label = tt.label;
		ComplementaryLabel complementary = complementaryLabels.get(label.name);
		if (complementary == null) {
			complementary = new ComplementaryLabel(label.name);
			complementaryLabels.put(label.name, complementary);
		}
		if (label.sender) {
			complementary.reportActive(tt);
		}
		else {
			complementary.reportPassive(tt);
		}
	}
	
	/**
	 * The name puts the ending thread first and the joining thread second; the flag is true on the
	 * joining thread's transition and false on the ending thread's.
	 */
	TADDLabel getJoinLabel(RuntimeThread endThread, RuntimeThread joinThread, boolean join) {
		return new TADDLabel("join_" + endThread.name + "_" + joinThread.name, join);
	}
	
	void generateTransitions(List<RuntimeThread> threads, RuntimeThread thread, RuntimeMethod rm) throws TADDException {
		
		String name = thread.name;
		
		TADDFactory factory = new TADDFactory();
		CodeMethod method = rm.method;
		TADDClock clock = null;
		// Tracks nested synchronized blocks; entering an object that is already held pushes null,
		// so the matching exit can tell that it is reentrant.
		Stack<RuntimeObject> locks = new Stack<RuntimeObject>();
		TADDTransition prevTransition = null;
		TADDExpression deferredCondition = null; // expression to be merged into the next branch or @SLEEP
		CodeOp deferredOp = null; // operation that produced deferredCondition
		for (int index = 0; index < method.code.ops.size(); index++) {
			
			CodeOp op = method.code.ops.get(index);
			if (op instanceof CodeOpAssignment) {

				CodeOpAssignment a = (CodeOpAssignment) op;

				List<CodeVariableReference> v = new LinkedList<CodeVariableReference>();
				if (a.rvalue instanceof CodeVariableReference) {
					v.add((CodeVariableReference) a.rvalue);
				}
				v.add(a.getResult());
				registerVariables(v, rm);
				
				// A reference assignment emits no transition and only updates the interpreter, so
				// later ops can find the object. It must target a local, because the ambiguity
				// check covers locals only.
				if (a.getResult().variable.type.isJava()) {
					if (!a.getResult().isLocal()) {
						throw new TADDException(a.getStreamPos() + ": assignment to non--local reference, possible ambiguity not checked");
					}
					if (!interpreter.setValue(a.getResult(), interpreter.getValue(a.rvalue, rm), rm)) {
						throw new TADDException(a.getStreamPos() + ": null dereference");
					}
				}
				else {
					// integer/boolean assignment:
					if (connectToNext(prevTransition)) {
						prevTransition.targetIndex = index;
					}
					TADDTransition tt = new TADDTransition(null);
					tt.ops.add(op);
					TADDVariable tLvalue = getVariable(a.getResult(), rm);
					TADDValue tRvalue = getValue(a.rvalue, rm);
					tt.expression = new TADDAssignment(tLvalue,  tRvalue);
					factory.addTransition(index, tt);
					prevTransition = tt;
				}
				
			}
			else if (op instanceof CodeOpJump) {

				// An open previous transition absorbs the jump: its target becomes the jump
				// target, and the op is appended unless it jumps to itself. A transition of its
				// own is still added when nothing was open or when the jump is itself a jump
				// target, so that edges arriving there can leave. For example, an assignment at 3
				// and goto 10 at 4 give one transition 3→10, plus 4→10 if 4 is a jump target.
				int targetIndex = ((CodeOpJump) op).gotoLabelRef.codeIndex;
				boolean jumpTarget = method.code.isJumpTarget(index);
				boolean addJump = false;
				if (connectToNext(prevTransition)) {
					if (targetIndex != index) {
						prevTransition.ops.add(op);						
					}
					prevTransition.targetIndex = targetIndex;
				}
				else {
					addJump = true;
				}
				if (jumpTarget) {
					addJump = true;
				}
				
				if (addJump) {
					
					TADDTransition tt = new TADDTransition(null);
					tt.ops.add(op);
					tt.targetIndex = targetIndex;
					factory.addTransition(index, tt);
				}
				
			}
			else if (	op instanceof CodeOpBinaryExpression || op instanceof CodeOpUnaryExpression) {
				
				CodeOpBinaryExpression be;
				if (op instanceof CodeOpBinaryExpression) {
					be = (CodeOpBinaryExpression) op;
				}
				else {
					be = null;
				}

				CodeOpUnaryExpression ue;
				if (op instanceof CodeOpUnaryExpression) {
					ue = (CodeOpUnaryExpression) op;
				}
				else {
					ue = null;
				}

				List<CodeVariableReference> v = new LinkedList<CodeVariableReference>();
				if (be != null) {
					if (be.left instanceof CodeVariableReference) {
						v.add((CodeVariableReference) be.left);
					}
					if (be.right instanceof CodeVariableReference) {
						v.add((CodeVariableReference) be.right);
					}
				}
				else {
					if (ue.sub instanceof CodeVariableReference) {
						v.add((CodeVariableReference) ue.sub);
					}
				}	
				registerVariables(v, rm);

				TADDExpression tE;
				if (be != null) {
					TADDValue tLeft = getValue(be.left, rm);
					TADDValue tRight = getValue(be.right, rm);
					tE = new TADDBinaryExpression(tLeft, tRight, be.op);
				}
				else {
					TADDValue tSub = getValue(ue.sub, rm);
					tE = new TADDUnaryExpression(tSub, ue.op);
				}
				
				CodeOpBranch b;
				// A comparison whose local result is read only by the branch directly after it is
				// fused with that branch: no transition is emitted for it. For example, t = x > 3
				// at 7 followed by a branch on t at 8 gives branch transitions guarded by x > 3
				// and by its opposite, each carrying ops 7 and 8.
				if (		index < method.code.ops.size() - 1						// there is a next op
						&&	method.code.ops.get(index + 1) instanceof CodeOpBranch 	// next op is a branch
						&&	(b = (CodeOpBranch) method.code.ops.get(index + 1)).condition instanceof CodeVariableReference // next branch has a variable condition
						&&	((CodeVariableReference) b.condition).isLocal() // next branch condition is a local
						&&	op.getResult().isLocal() // this operation result is in a local variable
						&&	op.getResult().variable == ((CodeVariableReference) b.condition).variable // next branch condition is this operation result
						&&	!method.code.isJumpTarget(index + 1) // no jump to the next branch
						&&	resultUsedAtMostInNext(method.code, index) // this operation result is only used in the next branch
					) {
					deferredCondition = tE;
					deferredOp = op;
				}

				// Without fusion, the expression becomes an ordinary transition that stores into
				// the TADD variable of the result.
				if (deferredCondition == null) {
					if (connectToNext(prevTransition)) {
						prevTransition.targetIndex = index;
					}
					TADDTransition tt = new TADDTransition(null);
					tt.ops.add(op);
					List<CodeVariableReference> rv = new LinkedList<CodeVariableReference>();
					rv.add(op.getResult());
					registerVariables(rv, rm);
					tE.target = getVariable(op.getResult(), rm);
					tt.expression = tE;
					factory.addTransition(index, tt);
					prevTransition = tt;
				}
																
			}				
			else if (op instanceof CodeOpBranch) {
				if (connectToNext(prevTransition)) {
					prevTransition.targetIndex = index;
				}
				CodeOpBranch b = (CodeOpBranch) op;
				TADDExpression tCondition = deferredCondition;
				List<CodeOp> sourceOps = new LinkedList<CodeOp>();
				// Without a fused comparison, the guard is the boolean variable itself, wrapped as
				// an assignment that has no target.
				if (tCondition == null) {
					CodeVariableReference condition = (CodeVariableReference) b.condition;
					List<CodeVariableReference> cv = new LinkedList<CodeVariableReference>();
					cv.add(condition);
					registerVariables(cv, rm);
					tCondition = new TADDAssignment(null, getValue(condition, rm));
				}
				else {
					deferredCondition = null;
					sourceOps.add(deferredOp);
					deferredOp = null;
				}
				sourceOps.add(op);
				prevTransition = null;
				TADDTransition tTrue = new TADDTransition(null);
				tTrue.ops.addAll(sourceOps);
				tTrue.condition = tCondition;
				// A branch with a null label falls through; that side stays open as
				// prevTransition, so the next op gives it its target.
				if (b.labelRefTrue != null) {
					tTrue.targetIndex = b.labelRefTrue.codeIndex;
				}
				else {
					prevTransition = tTrue;
				}
				factory.addTransition(index, tTrue);
				TADDTransition tFalse = new TADDTransition(null);
				tFalse.ops.addAll(sourceOps);
				tFalse.condition = tCondition.newOpposite();
				if (b.labelRefFalse != null) {
					tFalse.targetIndex = b.labelRefFalse.codeIndex;
				}
				else {
					prevTransition = tFalse;
				}
				factory.addTransition(index, tFalse);
			}
			else if (op instanceof CodeOpSynchronize) {
				CodeOpSynchronize s = (CodeOpSynchronize) op;
				// The lock object comes from the interpreter's value for the lock expression. A
				// synchronized on an object that is already held, and its matching exit, emit
				// nothing; for example, synchronized(a) nested inside synchronized(a) adds no
				// transitions for the inner pair.
				RuntimeObject object = interpreter.getValue(s.lock, rm).getReferencedObject();
				boolean redundant; 
				if (s.begin) {
					if (redundant = locks.contains(object)) {
						locks.push(null);
					}
					else {
						locks.push(object);
					}					
				}
				else {
					redundant = locks.pop() == null;
				}
				if (!redundant) {
					if (connectToNext(prevTransition)) {
						prevTransition.targetIndex = index;
					}
					// The lock supplies the label and the transition uses its opposite. The @IN
					// no-op is placed before the op on entry, and the @OUT no-op after it on exit.
					TADDLock lock = compilation.getLock(object);
					CodeOpNone nSynchronize = new CodeOpNone(op.getStreamPos());
					nSynchronize.appendTags(op, false, false);
					TADDLabel label;
					if (s.begin) {
						label = lock.addBegin(name);
						nSynchronize.annotations.add(TA_IN_STRING);
					}
					else {
						label = lock.addEnd(name);
						nSynchronize.annotations.add(TA_OUT_STRING);
					}
					TADDTransition tSynchronize = new TADDTransition(label.newOpposite());
					if (s.begin) {
						tSynchronize.ops.add(nSynchronize);
					}
					tSynchronize.ops.add(op);
					if (!s.begin) {
						tSynchronize.ops.add(nSynchronize);
					}
					factory.addTransition(index, tSynchronize);
					prevTransition = tSynchronize;
				}
			}
			else if (op instanceof CodeOpNone) {
				if (connectToNext(prevTransition)) {
					prevTransition.targetIndex = index;
				}
				CodeOpNone n = (CodeOpNone) op;
				for (String s : n.annotations) {
					switch (CompilerAnnotation.parse(s)) {

					case RANDOM:
						
						// The second argument of @RANDOM is the range; it must translate to a
						// positive constant.
						TADDExpression tE = new TADDAssignment(null, getValue(n.args.get(1), rm));
						CodeOpNone n2;
						
						if (		index < method.code.ops.size() - 1													// there is a next op
								&&	method.code.ops.get(index + 1) instanceof CodeOpNone								// next op is a none op
								&&	(n2 = (CodeOpNone) method.code.ops.get(index + 1)).annotations.contains("@SLEEP")	// next none op has @SLEEP annotation
								&&	n2.args.get(0) instanceof CodeVariableReference										// next none op first argument is a variable
								&&	((CodeVariableReference) n2.args.get(0)).isLocal()									// next none op first argument is a local variable
								&&	n.getResult().isLocal() 															// this operation result is in a local variable
								&&	n.getResult().variable == ((CodeVariableReference) n2.args.get(0)).variable 		// the same local variable
								&&	!method.code.isJumpTarget(index + 1) 												// no jump to the next none op
								&&	method.code.sourceOpNum(((CodeVariableReference) n2.args.get(0)).variable) == 1		// next none op is the only usage
							) {
							// the random range is the argument of the next @SLEEP => defer it
							deferredCondition = tE;
							deferredOp = op;
						}
						
						if (deferredCondition == null) {

							if (connectToNext(prevTransition)) {
								prevTransition.targetIndex = index;
							}

							// @RANDOM with n gives n alternative transitions that assign 0 to n -
							// 1 to the result, all leading to one new state, and a plain
							// transition from that state continues. For example, 3 gives
							// assignments of 0, 1 and 2.
							TADDValue v = ((TADDAssignment) tE).sub;
							if (v instanceof TADDConstant) {
								long num = ((TADDConstant) v).value;
								if (num > 0) {
									int endIndex = factory.newStateIndex();
									TADDVariable tLvalue = getVariable(n.getResult(), rm);
									for (int i = 0; i < num; i++) {
										TADDTransition tt = new TADDTransition(null);
										tt.ops.add(op);
										tt.expression = new TADDAssignment(tLvalue, new TADDConstant(i));
										factory.addTransition(index, tt);
										tt.targetIndex = endIndex;
									}
									TADDTransition tEnd = new TADDTransition(null);
									tEnd.ops.add(op);
									factory.addTransition(endIndex, tEnd);
									prevTransition = tEnd;
								}
								else {
									throw new TADDException(op.getStreamPos() + ": argument of @RANDOM must be positive");
								}
							}
							else {
								throw new TADDException(op.getStreamPos() + ": range of random values returned by @RANDOM must have constant limits");
							}
						}
						break;
					
					// Each thread gets one clock, created on its first @SLEEP. A transition from
					// this op resets the clock and leads to a middle state; from there the sleep
					// transition waits until the clock reaches the argument and resets it again.
					// For example, @SLEEP(5) is guarded by clock >= 5.
					case SLEEP:
						{
							if (connectToNext(prevTransition)) {
								prevTransition.targetIndex = index;
							}
							int midIndex = factory.newStateIndex();
							if (clock == null) {
								clock = compilation.newClock(clockVariables, name);
							}
							TADDTransition tReset = new TADDTransition(null);
							TADDExpression resetClock = new TADDAssignment(clock, new TADDConstant(0));
							tReset.expression = resetClock;
							tReset.targetIndex = midIndex;
							factory.addTransition(index, tReset);
							List<CodeOp> sourceOps = new LinkedList<CodeOp>();
							TADDTransition tLast;
							if (deferredCondition == null) {
								CodeValue v = n.args.get(0);
								if (v instanceof CodeConstant) {
									TADDTransition tSleep = new TADDTransition(null);
									tSleep.expression = resetClock;
									tSleep.clock = clock;
									tSleep.clockConditionEU = new TADDClockCondition(clock, new TADDConstant(((CodeConstant) v).value.getMaxPrecisionInteger()), Op.BINARY_GREATER_OR_EQUAL);
									tSleep.ops.addAll(sourceOps);
									factory.addTransition(midIndex, tSleep);
									tLast = tSleep;
								}
								else {
									throw new TADDException(n.getStreamPos() + ": argument of @SLEEP must be constant or range of values with constant limits");
								}
							}
							else {
								// A deferred @RANDOM n turns the sleep into n + 1 alternatives
								// guarded by clock >= 0 through clock >= n, all leading to a new
								// end state; for example, 3 gives four guards, 0 to 3.
								TADDValue v = ((TADDAssignment) deferredCondition).sub;
								deferredCondition = null;
								sourceOps.add(deferredOp);
								CodeOp tmpOp = deferredOp;
								deferredOp = null;
								if (v instanceof TADDConstant) {
									long num = ((TADDConstant) v).value;
									if (num > 0) {
										int endIndex = factory.newStateIndex();
										for (long i = 0; i <= num; i++) {
											TADDTransition tSleep = new TADDTransition(null);
											tSleep.expression = resetClock;
											tSleep.clock = clock;
											tSleep.clockConditionEU = new TADDClockCondition(clock, new TADDConstant(i), Op.BINARY_GREATER_OR_EQUAL);
											tSleep.ops.addAll(sourceOps);
											tSleep.targetIndex = endIndex;
											factory.addTransition(midIndex, tSleep);
										}
										tLast = new TADDTransition(null);
										tLast.ops.addAll(sourceOps);
										factory.addTransition(endIndex, tLast);
									}
									else {
										throw new TADDException(tmpOp.getStreamPos() + ": argument of @RANDOM must be positive");
									}
								}
								else {
									throw new TADDException(tmpOp.getStreamPos() + ": range of random values used as an argument of @SLEEP must have constant limits");
								}								
							}
							// The reset transition carries the deferred @RANDOM op, if any,
							// followed by the @SLEEP op.
							sourceOps.add(op);
							tReset.ops.addAll(sourceOps);
							prevTransition = tLast;
						}
						break;
						
					// Unrecognised annotations emit nothing; only the special empty-transition
					// string goes on into the HEAD/TAIL case.
					default:
						if (!s.equals(TADDTransition.ANNOTATION_SPECIAL_EMPTY_TRANSITION_STRING)) {
							break;
						}
						// an explicit empty transition is handled like @HEAD and @TAIL
					case HEAD:
					case TAIL:
						{
							// The op is cloned and marked as an empty transition, so that it stays
							// a visible step even though it changes nothing.
							TADDTransition tEmpty = new TADDTransition(null);
							CodeOpNone nEmpty = (CodeOpNone) n.clone();
							nEmpty.annotations.add(TADDTransition.ANNOTATION_SPECIAL_EMPTY_TRANSITION_STRING);
							tEmpty.ops.add(nEmpty);
							factory.addTransition(index, tEmpty);
							prevTransition = tEmpty;
						}
						break;
												
					case WAIT:
						{
							// Wait releases the lock through the wait label into a new notify
							// state. There, every other thread has two receiving transitions, one
							// for notify and one for notifyAll, both leading to an active state,
							// where the lock is taken back. With 3 threads, that gives 4 receiving
							// transitions.
							RuntimeObject object = interpreter.getValue(n.args.get(0), rm).getReferencedObject();
							TADDLock lock = compilation.getLock(object);
							TADDLabel label = lock.addWait(name, this);
							TADDTransition tWait = new TADDTransition(label.newOpposite());
							CodeOpNone nWait = (CodeOpNone) n.clone();
							nWait.annotations.add(TA_OUT_STRING);
							tWait.ops.add(nWait);
							factory.addTransition(index, tWait);
							
							int notifyIndex = factory.newStateIndex();
							tWait.targetIndex = notifyIndex;
							int activeIndex = factory.newStateIndex();							
							for (RuntimeThread t : threads) {
								if (t != thread) {
									TADDTransition tNotify = new TADDTransition(TADDLock.getNotifyLabel(lock, t.name, name, false));
									CodeOpNone nNotify = (CodeOpNone) n.clone();
									nNotify.annotations.add(TA_NOTIFY_THREAD_STRING);
									tNotify.ops.add(nNotify);
									reportComplementaryLabel(tNotify);
									factory.addTransition(notifyIndex, tNotify);
									tNotify.targetIndex = activeIndex;
									TADDTransition tNotifyAll = new TADDTransition(TADDLock.getNotifyAllLabel(lock, t.name, name, false));
									CodeOpNone nNotifyAll = (CodeOpNone) n.clone();
									nNotifyAll.annotations.add(TA_NOTIFY_THREAD_STRING);
									tNotifyAll.ops.add(nNotifyAll);
									reportComplementaryLabel(tNotifyAll);
									factory.addTransition(notifyIndex, tNotifyAll);
									tNotifyAll.targetIndex = activeIndex;
								}
							}
							label = lock.addActive(name);
							TADDTransition tActive = new TADDTransition(label.newOpposite());
							CodeOpNone nActive = (CodeOpNone) n.clone();
							nActive.annotations.add(TA_IN_STRING);
							tActive.ops.add(nActive);
							factory.addTransition(activeIndex, tActive);
							prevTransition = tActive;
						}
						break;
					
					case NOTIFY:
					case NOTIFY_ALL:
						// For every other thread there is a sending transition. Notify decrements
						// that thread's wait count, and under backward analysis it also requires
						// the count to be above 0; notifyAll sets the count to 0. All of these
						// lead to one end state.
						boolean all = (CompilerAnnotation.parse(s) == CompilerAnnotation.NOTIFY_ALL);
						RuntimeObject object = interpreter.getValue(n.args.get(0), rm).getReferencedObject();
						TADDLock lock = compilation.getLock(object);
						
						int endIndex = factory.newStateIndex();
						for (RuntimeThread t : threads) {
							if (t != thread) {								
								
								TADDVariable vCount = lock.getWaitCountVariable(t.name, this);
								
								TADDLabel tNotifyLabel;
								if (all) {
									tNotifyLabel = TADDLock.getNotifyAllLabel(lock, name, t.name, true);
								}
								else {
									tNotifyLabel = TADDLock.getNotifyLabel(lock, name, t.name, true);
								}

								TADDTransition tNotify = new TADDTransition(tNotifyLabel);
								CodeOpNone nNotify = (CodeOpNone) n.clone();
								nNotify.annotations.add(TA_NOTIFY_THREAD_STRING);
								tNotify.ops.add(nNotify);
								if (!all && supportBackwardAnalysis) {
									tNotify.condition = new TADDBinaryExpression(vCount, new TADDConstant(0), Op.BINARY_GREATER);
								}
								if (all) {
									tNotify.expression = new TADDAssignment(vCount, new TADDConstant(0));
								}
								else {
									tNotify.expression = new TADDBinaryExpression(vCount, new TADDConstant(1), Op.BINARY_MINUS);
									tNotify.expression.target = vCount;
								}
								tNotify.targetIndex = endIndex;
								reportComplementaryLabel(tNotify);
								factory.addTransition(index, tNotify);
							}
						}
						
						// A single notify also gets a do-nothing path: when other threads exist it
						// is guarded by the lock's wait count variable being 0; otherwise it has
						// no guard.
						if (!all) {
							
							if (threads.size() > 1) {
									
								TADDVariable v = compilation.getVariable(lockVariables, lockVariables.variablesByName.get(TADDLock.getWaitCountVariableName(lock)));
								
								TADDTransition tDoNotNotify = new TADDTransition(null);
								CodeOpNone nDoNotNotify = (CodeOpNone) n.clone();
								nDoNotNotify.annotations.add(TA_DO_NOTHING_STRING);
								tDoNotNotify.ops.add(nDoNotNotify);
								tDoNotNotify.condition = new TADDBinaryExpression(v, new TADDConstant(0), Op.BINARY_EQUAL);
								factory.addTransition(index, tDoNotNotify);
								tDoNotNotify.targetIndex = endIndex;
							
							}
							else {
								
								// no other thread could wait on this lock, so the notify is ignored
								
								TADDTransition tDoNotNotify = new TADDTransition(null);
								tDoNotNotify.ops.add(n);
								factory.addTransition(index, tDoNotNotify);
								tDoNotNotify.targetIndex = endIndex;
								
							}
							
						}
						
						TADDTransition tEnd = new TADDTransition(null);
						tEnd.ops.add(n);
						factory.addTransition(endIndex, tEnd);
						prevTransition = tEnd;

						break;
						
					case JOIN:
						{
							// The argument is matched against the objects of the threads; the
							// first match gets a join transition whose name pairs that thread with
							// this one. If no thread has the object, generation fails.
							object = interpreter.getValue(n.args.get(0), rm).getReferencedObject();
							boolean found = false;
							for (RuntimeThread t : threads) {
								if (t.object == object) {
									found = true;
									TADDLabel label = getJoinLabel(t, thread, true);
									TADDTransition tJoin = new TADDTransition(label);
									tJoin.ops.add(n);
									reportComplementaryLabel(tJoin);
									factory.addTransition(index, tJoin);
									prevTransition = tJoin;
									break;
								}
							}
							if (!found) {
								throw new TADDException(n.getStreamPos() + ": object " + object.name + " does not have a thread");
							}
						}
						break;
					
					}
					
				}
				
			}				

			else if (op instanceof CodeOpReturn) {
				if (connectToNext(prevTransition)) {
					prevTransition.targetIndex = index;
				}
				
				// With one thread, the return index gets a null transition. Otherwise, the ended
				// thread offers a join self-loop to every other thread, repeatable because its
				// target is the same index.
				if (threads.size() == 1) {
					factory.addTransition(index, null);					
				}
				else {
					for (RuntimeThread t : threads) {
						if (t != thread) {
							TADDTransition tJoin = new TADDTransition(getJoinLabel(thread, t, false));
							tJoin.targetIndex = index;
							factory.addTransition(index, tJoin);
							// purged later if no other thread joins this one
							reportComplementaryLabel(tJoin);
						}
					}
				}
				prevTransition = null;
			}
		
		}

		// The automaton takes the thread's name, which is also its key in compilation.tadds, so a
		// second thread with the same name would replace the first.
		TADD tadd = factory.newTADD(name);
		tadd.clock = clock;

		compilation.tadds.put(name, tadd);
		
		log(4, tadd.toString());
		
	}
	
	/**
	 * Drops every transition of each label that its ComplementaryLabel reports as not
	 * complemented; for example, the join self-loops of a thread that no other thread joins. Each
	 * transition is removed from the first automaton that contains it.
	 */
	void purgeNotComplemented() throws TADDException {
		for (ComplementaryLabel c : complementaryLabels.values()) {
			if (!c.isComplemented()) {
				for (TADDTransition tt : c.transitions) {
					for (TADD tadd : compilation.tadds.values()) {
						if (tadd.transitions.contains(tt)) {
							tadd.removeTransition(tt);
							break;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Methods with no ops and without the MARKER annotation receive the special empty-transition
	 * annotation.
	 */
	static void annotateEmptyMethods(CodeCompilation codeCompilation) {
		for (CodeMethod cm : codeCompilation.getMethods()) {
			if (	cm.code.ops.size() == 0
					&&	!cm.annotations.contains("@" + CompilerAnnotation.MARKER)
				) {
				cm.annotations.add(TADDTransition.ANNOTATION_SPECIAL_EMPTY_TRANSITION_STRING);
			}
		}
	}
	
	/**
	 * For each thread: resolve calls, with the first start argument as `this`; inline; reject any
	 * remaining call; drop string ops; propagate values and optimize; reject ambiguous references;
	 * then generate transitions. Purging waits until all threads are done, because labels pair
	 * across threads.
	 */
	void generateTADD(List<RuntimeThread> threads, boolean annotateEmptyMethods) throws TADDException {
		
		// for every thread start method:
		for (RuntimeThread t : threads) {
			log(0, "thread " + t.toString());
			CodeMethod m = t.startMethod;
			log(1, "runtime call resolution");
			CodeMethod ra = runtimeCallResolution(interpreter, m, t.startMethodArgs.get(0), null);
			log(1, "\n");
			log(1, "inlining code");
			CodeMethod inlined = Optimizer.inline(ra, true);		
			CodeOp recursiveCall;
			if ((recursiveCall = Optimizer.firstCall(inlined.code)) != null) {
				throw new TADDException(recursiveCall.getStreamPos() + ": direct or indirect recursive call");
			}
			trimStringOps(inlined);

			try {
				// A CompilerException from value propagation is rethrown as a TADDException.
				Optimizer.propagateValues(inlined, new HashMap<CodeVariableReference, CodeValue>());
			}
			catch (CompilerException e) {
				throw new TADDException(e.toString());
			}
			Optimizer.optimizeBasic(inlined); // after propagateValues()
			// Indices are reset after the ops have moved, because transition targets are read from
			// label code indices.
			Optimizer.setLabelIndices(inlined);
			Optimizer.trimDeadCode(inlined);
			log(2, inlined.toString());
			log(1, "\n");
			CodeVariable ambiguous = checkObjectReferenceAmbiguity(inlined);
			if (ambiguous != null) {
				// When the variable has no position, the first op's position and the method key
				// are reported instead.
				StreamPos pos1 = ambiguous.getStreamPos();				
				String s;
				if (pos1 == null) {
					s = inlined.code.ops.get(0).getStreamPos() + ": method " + inlined.getKey(); 
				}
				else {
					s = pos1.toString();
				}
				throw new TADDException(s + ": " + "ambiguous object reference " + ambiguous.toNameString());
			}
			
			// A fresh frame with `this` bound, so that generateTransitions can resolve fields and
			// lock objects through the interpreter.
			RuntimeMethod rm = new RuntimeMethod(inlined);
			interpreter.setValue(new CodeVariableReference(inlined.getThisArg()), t.startMethodArgs.get(0), rm);
			generateTransitions(threads, t, rm);
			log(1, "\n");
		}
		purgeNotComplemented();

		
	}

	/**
	 * Writes only when verbose is set; indentLevel is handed to Utilities.log.
	 */
	void log(int indentLevel, String s) {
		if (verbose) {
			Utilities.log("", indentLevel, s);
		}
	}
}
