/*
 * Executes compiled ops of one thread directly: call walks a method's op list with an index that
 * branches and jumps reset, evaluating operands through getValue and storing results through set.
 * Variables live in containers chosen by getContainer: the static part of a class, an object, an
 * internal container, or the RuntimeMethod of the running call. getRuntimeClass builds static
 * parts lazily and runs their static initializers, and newObject builds instances. Thread starts
 * met during a run are collected in pendingThreads, which interpret resets at each run and
 * attaches to the returned RuntimeMethod.
 */
package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerAnnotation;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeConstant;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeLabel;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeValue;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.code.Optimizer;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAllocation;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAssignment;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBranch;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpCall;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpJump;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpReturn;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

/**
 * Runs code of a single thread: static initialization, constructors, calls. A call of a method
 * annotated @START (Thread.start()) does not run the thread; it becomes a pending thread,
 * returned with the method interpreted.
 * Synchronization and annotated no-ops do nothing here.
 */
public class Interpreter {

    CodeCompilation compilation;
    /**
     * static parts of classes, made and initialized on first use
     */
    HashMap<CodeClass, RuntimeObject> classes;
    /**
     * Source of new RuntimeThread objects for getNewThread, including the ones queued when a
     * thread start is met.
     */
    Threads threads;
    /**
     * One counter numbers both class static parts and objects, so each RuntimeObject made here
     * gets a distinct number; it only grows.
     */
    long referenceCount;
    /**
     * Threads started during the current interpret run; interpret replaces it with a new list at
     * the start of each run.
     */
    List<RuntimeThread> pendingThreads;
    /**
     * Set by interpret; when true, each op is printed with the method key and op index before it
     * runs.
     */
    boolean verbose;

    public Interpreter(CodeCompilation compilation) {
        this.compilation = compilation;
        classes = new HashMap<CodeClass, RuntimeObject>();
        threads = new Threads();
        referenceCount = 0;
        pendingThreads = new ArrayList<RuntimeThread>();
        verbose = false;
        // The op loop in call uses each label's codeIndex as the position to continue at, so label
        // indices are set here, before anything is interpreted.
        Optimizer.setLabelIndices(compilation);
    }

    /**
     * The static part of the class; on first use its superclasses and then the class are
     * initialized.
     */
    public RuntimeObject getRuntimeClass(CodeClass clazz) throws InterpreterException {
        RuntimeObject object = classes.get(clazz);
        if (object == null) {
            // Superclasses are initialized first, so their static parts exist before this class's
            // static initializer runs.
            if (clazz.extendS != null)
                getRuntimeClass(clazz.extendS);
            object = new RuntimeObject(clazz, clazz.name, referenceCount++);
            // The object is registered before the static initializer runs, so a getRuntimeClass of
            // the same class from inside the initializer returns this partly initialized object
            // instead of starting over.
            classes.put(clazz, object);
            // Only static fields get a default here; instance fields are filled per object in
            // newObject.
            for (CodeVariable field : clazz.fields.values())
                if (field.statiC)
                    object.values.put(field, getDefaultValue(field.type));
            if (clazz.staticInitializer != null)
                call(clazz.staticInitializer, new ArrayList<RuntimeValue>());
        }
        return object;
    }

    public RuntimeThread getNewThread(RuntimeObject object, boolean interpretMainMethod) throws InterpreterException {
        return threads.getNew(object, interpretMainMethod);
    }

    /**
     * Runs the start method of the thread. The threads it starts are in pendingThreads of the
     * result.
     */
    public RuntimeMethod interpret(RuntimeThread thread, boolean verbose) throws InterpreterException {
        this.verbose = verbose;
        // A fresh list per run, so the threads attached to the result are only those started by
        // this run.
        pendingThreads = new ArrayList<RuntimeThread>();
        // call(CodeMethod) does not initialize classes itself, so a run entering a static method
        // sets up that class's static part here.
        if (thread.startMethod.statiC)
            getRuntimeClass(thread.startMethod.owner);
        RuntimeMethod rm = call(thread.startMethod, thread.startMethodArgs);
        rm.pendingThreads = pendingThreads;
        return rm;
    }

    /**
     * Runs one method body in a new frame and returns the frame, from which call(CodeOpCall) reads
     * the return value.
     */
    RuntimeMethod call(CodeMethod method, List<RuntimeValue> args) throws InterpreterException {
        RuntimeMethod rm = new RuntimeMethod(method);
        // The count must match exactly. Argument i is bound to the variable named at position i of
        // argNames, so for constructors the new object's reference is the first argument.
        if (args.size() != method.argNames.size())
            throw new InterpreterException("wrong number of arguments in call of " + method.getKey());
        for (int i = 0; i < args.size(); i++)
            rm.values.put(method.variables.get(method.argNames.get(i)), args.get(i));
        List<CodeOp> ops = method.code.ops;
        int index = 0;
        while (index < ops.size()) {
            CodeOp op = ops.get(index);
            if (verbose)
                System.out.println("I " + method.getKey() + " " + index + ": " + op.toString(method));
            // The default is the following op; branches and jumps overwrite it with a label's
            // codeIndex.
            int next = index + 1;
            try {
                if (op instanceof CodeOpAssignment) {
                    CodeOpAssignment a = (CodeOpAssignment) op;
                    set(a.result, getValue(a.rvalue, rm), rm);
                } else if (op instanceof CodeOpBinaryExpression) {
                    CodeOpBinaryExpression b = (CodeOpBinaryExpression) op;
                    set(b.result, binary(b.op, getValue(b.left, rm), getValue(b.right, rm), b.result.variable.type), rm);
                } else if (op instanceof CodeOpUnaryExpression) {
                    CodeOpUnaryExpression u = (CodeOpUnaryExpression) op;
                    set(u.result, unary(u.op, getValue(u.sub, rm), u.result.variable.type), rm);
                } else if (op instanceof CodeOpBranch) {
                    CodeOpBranch b = (CodeOpBranch) op;
                    // A null label leaves next at index + 1, so that side of the branch goes on
                    // with the following op.
                    CodeLabel label = getValue(b.condition, rm).getBoolean() ? b.labelRefTrue : b.labelRefFalse;
                    if (label != null)
                        next = label.codeIndex;
                } else if (op instanceof CodeOpJump) {
                    next = ((CodeOpJump) op).gotoLabelRef.codeIndex;
                } else if (op instanceof CodeOpReturn) {
                    // Return only leaves the loop. A returned value must already be in the
                    // method's returnValue variable, stored by an earlier op, because that is
                    // where call(CodeOpCall) looks for it.
                    break;
                } else if (op instanceof CodeOpCall) {
                    call((CodeOpCall) op, rm);
                } else if (op instanceof CodeOpAllocation) {
                    CodeOpAllocation a = (CodeOpAllocation) op;
                    CodeMethod constructor = a.constructor.method;
                    // The object gets default field values before the constructor runs. Its
                    // reference goes in as the constructor's first argument, ahead of the
                    // evaluated arguments, and the result is stored only after the constructor
                    // returns.
                    RuntimeObject object = newObject(constructor.owner);
                    RuntimeValue reference = new RuntimeValue(object, object.referenceNum);
                    List<RuntimeValue> values = new ArrayList<RuntimeValue>();
                    values.add(reference);
                    for (CodeValue v : a.args)
                        values.add(getValue(v, rm));
                    call(constructor, values);
                    set(a.result, reference, rm);
                }
                // CodeOpNone and CodeOpSynchronize do nothing in a single thread
            } catch (RuntimeException e) {
                // Runtime errors from evaluation, such as a null dereference or an integer
                // division by zero, become an InterpreterException prefixed with the op's source
                // position.
                throw new InterpreterException(op.getStreamPos() + ": " + e.getMessage());
            }
            index = next;
        }
        return rm;
    }

    /**
     * Evaluates the arguments, picks the method to run, runs it in a new frame and stores its
     * return value in the op's result, if the op has one.
     */
    void call(CodeOpCall c, RuntimeMethod rm) throws InterpreterException {
        List<RuntimeValue> values = new ArrayList<RuntimeValue>();
        for (CodeValue v : c.args)
            values.add(getValue(v, rm));
        CodeMethod called = c.methodReference.method;
        if (called.statiC)
            getRuntimeClass(called.owner);
        else {
            // Virtual dispatch: the first argument is the receiver, and its runtime class picks
            // the method; a null receiver throws a RuntimeException, which the op loop reports
            // with the op position.
            called = c.getCalled(getCodeClass(values.get(0)));
            for (String annotation : called.annotations)
                if (CompilerAnnotation.parse(annotation) == CompilerAnnotation.START) {
                    pendingThreads.add(getNewThread(values.get(0).getReferencedObject(), false));
                    return;
                }
        }
        RuntimeMethod calledRm = call(called, values);
        if (c.result != null) {
            RuntimeValue value = calledRm.values.get(called.returnValue);
            // A call whose result is used fails if the callee left no value in its returnValue
            // variable.
            if (value == null)
                throw new InterpreterException(c.getStreamPos() + ": no value returned by " + called.getKey());
            set(c.result, value, rm);
        }
    }

    RuntimeObject newObject(CodeClass clazz) throws InterpreterException {
        // Sets up the class's static part, running its static initializer on first use, before the
        // instance is made; this may also advance referenceCount.
        getRuntimeClass(clazz);
        // E.g. for a class named a.b.Worker with referenceCount 7, the object is named Worker_7
        // and numbered 7; a name without dots is used whole, since lastIndexOf gives -1 and the
        // substring starts at 0.
        String simpleName = clazz.name.substring(clazz.name.lastIndexOf('.') + 1);
        RuntimeObject object = new RuntimeObject(clazz, simpleName + "_" + referenceCount, referenceCount);
        referenceCount++;
        // Instance fields of the class and of every superclass get defaults, walking up extendS
        // until it is null.
        for (CodeClass c = clazz; c != null; c = c.extendS)
            for (CodeVariable field : c.fields.values())
                if (!field.statiC)
                    object.values.put(field, getDefaultValue(field.type));
        return object;
    }

    void set(CodeVariableReference reference, RuntimeValue value, RuntimeMethod rm) {
        // Turns the false from setValue, meaning the object part of the reference is null, into a
        // RuntimeException that the op loop reports with the op position.
        if (!setValue(reference, value, rm))
            throw new RuntimeException("null dereference of " + reference.toNameString());
    }

    /**
     * 0 for numbers, false for booleans, null for references.
     */
    RuntimeValue getDefaultValue(Type type) {
        // Booleans default to false, primitives with a nonzero numeric precision to 0L for integer
        // types or 0.0 otherwise, and anything else to a null value.
        if (type.isBoolean())
            return newValue(type, false);
        else if (type.isPrimitive() && type.numericPrecision() != 0)
            return newValue(type, type.isOfIntegerTypes() ? (Object) 0L : (Object) 0.0);
        else
            return newValue(new Type(), null);
    }

    RuntimeValue newValue(Type type, Object value) {
        Literal literal = new Literal();
        literal.type = new Type(type);
        literal.value = value;
        return new RuntimeValue(literal);
    }

    /**
     * Narrows the long result to the target primitive with Java cast rules, so overflow wraps:
     * 2147483648 as INT becomes -2147483648, 200 as BYTE becomes -56 and 65536 as CHAR becomes 0.
     * LONG and other types keep the value unchanged.
     */
    RuntimeValue newInteger(Type type, long value) {
        switch (type.getPrimitive()) {
            case CHAR:
                value = (char) value;
                break;
            case BYTE:
                value = (byte) value;
                break;
            case SHORT:
                value = (short) value;
                break;
            case INT:
                value = (int) value;
                break;
        }
        return newValue(type, value);
    }

    static String stringValue(RuntimeValue v) {
        return v.value == null ? "null" : v.value.toString();
    }

    RuntimeValue binary(CodeOp.Op op, RuntimeValue l, RuntimeValue r, Type type) {
        // The result type decides concatenation: if it is a string, both operands are turned to
        // text whatever the operator, with a null value printed as null, e.g. n= and 5 give n=5.
        if (type.isString())
            return newValue(type, stringValue(l) + stringValue(r));
        if (op == CodeOp.Op.BINARY_EQUAL || op == CodeOp.Op.BINARY_INEQUAL) {
            boolean equal;
            if (l.type.isBoolean())
                equal = l.getBoolean() == r.getBoolean();
            else if (l.type.isOfIntegerTypes())
                equal = l.getMaxPrecisionInteger() == r.getMaxPrecisionInteger();
            else if (l.type.isPrimitive())
                throw new RuntimeException("floating point arithmetic not supported");
            else
                equal = l.reference == r.reference;
            // INEQUAL inverts the test: for 3 and 3, equal is true and op == BINARY_EQUAL is
            // false, so the result is true == false, which is false.
            return newValue(type, equal == (op == CodeOp.Op.BINARY_EQUAL));
        }
        // Boolean operands use the non-short-circuit operators; any other operator with boolean
        // operands goes on to the integer path below.
        if (type.isBoolean() && l.type.isBoolean()) {
            boolean a = l.getBoolean();
            boolean b = r.getBoolean();
            switch (op) {
                case BINARY_AND:
                    return newValue(type, a & b);
                case BINARY_INCLUSIVE_OR:
                    return newValue(type, a | b);
                case BINARY_EXCLUSIVE_OR:
                    return newValue(type, a ^ b);
            }
        }
        if (!l.type.isOfIntegerTypes() || !r.type.isOfIntegerTypes())
            throw new RuntimeException("operator " + op + " not supported for " + l.type.toNameString());
        // Both operands widen to long, so work is done in 64 bits and then narrowed by newInteger;
        // e.g. int 2147483647 + 1 is 2147483648 here and wraps to -2147483648.
        long a = l.getMaxPrecisionInteger();
        long b = r.getMaxPrecisionInteger();
        // Only the left operand decides between long and int shifts, as in Java, where a shift has
        // the promoted type of its left operand.
        boolean isLong = l.type.getPrimitive() == Type.Primitive.LONG;
        switch (op) {
            case BINARY_LESS:
                return newValue(type, a < b);
            case BINARY_GREATER:
                return newValue(type, a > b);
            case BINARY_LESS_OR_EQUAL:
                return newValue(type, a <= b);
            case BINARY_GREATER_OR_EQUAL:
                return newValue(type, a >= b);
            case BINARY_PLUS:
                return newInteger(type, a + b);
            case BINARY_MINUS:
                return newInteger(type, a - b);
            case BINARY_MULTIPLY:
                return newInteger(type, a * b);
            case BINARY_DIVIDE:
                return newInteger(type, a / b);
            case BINARY_MODULUS:
                return newInteger(type, a % b);
            case BINARY_AND:
                return newInteger(type, a & b);
            case BINARY_INCLUSIVE_OR:
                return newInteger(type, a | b);
            case BINARY_EXCLUSIVE_OR:
                return newInteger(type, a ^ b);
            case BINARY_SHIFT_LEFT:
                // In the int case Java uses only the low five bits of the distance, so 1 << 33
                // gives 2; for long it uses the low six bits, so 1L << 33 gives 8589934592.
                return newInteger(type, isLong ? a << b : (int) a << b);
            case BINARY_SHIFT_RIGHT:
                return newInteger(type, isLong ? a >> b : (int) a >> b);
            case BINARY_SIGNED_SHIFT_RIGHT:
                return newInteger(type, isLong ? a >>> b : (int) a >>> b);
            default:
                throw new RuntimeException("unknown operator " + op);
        }
    }

    RuntimeValue unary(CodeOp.Op op, RuntimeValue sub, Type type) {
        switch (op) {
            case NONE:
                // NONE passes the operand through, wrapped in a new RuntimeValue.
                return new RuntimeValue(sub);
            case UNARY_CONDITIONAL_NEGATION:
                return newValue(type, !sub.getBoolean());
            case UNARY_NEGATION:
                if (sub.type.isOfIntegerTypes())
                    return newInteger(type, -sub.getMaxPrecisionInteger());
                // Negation and complement fall through to the error below for operands that are
                // not of integer types.
                break;
            case UNARY_BITWISE_COMPLEMENT:
                if (sub.type.isOfIntegerTypes())
                    return newInteger(type, ~sub.getMaxPrecisionInteger());
                break;
        }
        throw new RuntimeException("operator " + op + " not supported for " + sub.type.toNameString());
    }

    /**
     * Sets the variable; false if the object of the reference is null.
     */
    public boolean setValue(CodeVariableReference reference, RuntimeValue value, RuntimeMethod rm) {
        RuntimeContainer container = getContainer(reference, rm);
        if (container == null)
            return false;
        // The value is stored under the variable in whichever container getContainer chose,
        // replacing any earlier value.
        container.values.put(reference.variable, value);
        return true;
    }

    /**
     * The value of a constant or of a variable; throws a RuntimeException on a null dereference
     * or a variable without a value.
     */
    public RuntimeValue getValue(CodeValue value, RuntimeMethod rm) {
        // A constant is wrapped in a new RuntimeValue on each read.
        if (value instanceof CodeConstant)
            return new RuntimeValue(((CodeConstant) value).value);
        if (!(value instanceof CodeVariableReference))
            throw new RuntimeException("not a value: " + value);
        CodeVariableReference reference = (CodeVariableReference) value;
        RuntimeContainer container = getContainer(reference, rm);
        if (container == null)
            throw new RuntimeException("null dereference of " + reference.toNameString());
        RuntimeValue v = container.values.get(reference.variable);
        // A variable with no entry in its container is an error rather than a default; fields get
        // defaults up front, so this arises for locals read before any assignment.
        if (v == null)
            throw new RuntimeException("variable " + reference.toNameString() + " has no value");
        return v;
    }

    public CodeClass getCodeClass(RuntimeValue value) {
        RuntimeObject object = value.getReferencedObject();
        if (object == null)
            throw new RuntimeException("null dereference");
        return object.codeClass;
    }

    /**
     * The static part of the class for a static field, the object for object.field (null if the
     * object is null), the owner of an internal variable, or the method run for a local.
     */
    public RuntimeContainer getContainer(CodeVariableReference reference, RuntimeMethod rm) {
        CodeVariable variable = reference.variable;
        // Cases in order: a static field lives in its class's static part; object.field reads the
        // object part as a variable and uses the object it refers to, which is null for a null
        // reference; a variable whose owner is a RuntimeContainer uses that owner; anything else
        // is a local of the running frame.
        if (variable.statiC) {
            try {
                return getRuntimeClass((CodeClass) variable.owner);
            } catch (InterpreterException e) {
                // getContainer cannot throw InterpreterException, so a failure while setting up
                // the class is rethrown as a RuntimeException with the same message.
                throw new RuntimeException(e.getMessage());
            }
        } else if (reference.object != null)
            return getValue(new CodeVariableReference(reference.object), rm).getReferencedObject();
        else if (variable.owner instanceof RuntimeContainer)
            return (RuntimeContainer) variable.owner;
        else
            return rm;
    }
}
