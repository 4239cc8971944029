/*
 * Lowers the checked syntax tree into per-class code made of three-address ops. compile runs in
 * passes: it creates every class with its fields, then links superclasses and declares each
 * method, then fills the override maps, and only then generates bodies, so any body can refer to
 * any field or method. For each body, generateMethod resets the per-method state and visits the
 * tree. Visits return the operand holding a value, and every op goes through add, which attaches
 * the pending label and statement tags and drops ops that follow a return or jump. Label indices
 * are resolved once a body is done.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAllocation;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAssignment;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBranch;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpCall;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpJump;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpNone;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpReturn;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpSynchronize;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Node;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Variable;
import pl.velrano.iitis.hedgeelleth.compiler.tree.VariableReference;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Block;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.BranchStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.JumpStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.LabeledStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.ReturnStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Statement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.SynchronizedStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.AllocationExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.AssignmentExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.CallExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.CastExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ConstantExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.EmptyExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ParsedPrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ParsedPrimaryExpression.ItemType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * Turns the checked tree into code: one CodeClass per type, one CodeMethod per method, bodies
 * as lists of three-address ops. Expression visits return the CodeValue holding the result
 * (null for none); intermediate results go to fresh locals "#tN".
 */
public class Generator implements Visitor {

    /**
     * Signature a static method must have to be recorded as its class's main method.
     */
    public static final String MAIN_SIGNATURE = "main/Ljava.lang.String[";
    /**
     * Temporaries are named with this prefix plus a per-method counter, e.g. #t0, #t1.
     */
    public static final String TEMPORARY_PREFIX = "#t";
    /**
     * Prefix of the labels made for the short-circuit operators, numbered per method by
     * labelCount.
     */
    public static final String LABEL_PREFIX = "#l";

    Compilation compilation;
    boolean generatorTags;

    /**
     * Filled in compile's first pass and later used to turn a superclass into its CodeClass.
     */
    HashMap<JavaType, CodeClass> classes;
    /**
     * Insertion-ordered, so bodies are generated in the order the methods were declared.
     */
    HashMap<Method, CodeMethod> methods;

    // state of the method being generated
    CodeMethod method;
    /**
     * Reset to zero for each method, so temporary and label names restart in every method.
     */
    int temporaryCount;
    int labelCount;
    /**
     * A label waiting for the next appended op; it is set by a labeled statement or at the end of
     * a short-circuit operator.
     */
    CodeLabel pendingLabel;
    /**
     * after a return or a jump, until the next label
     */
    boolean unreachable;
    /**
     * Tags of the statements enclosing the one being generated; Block extends this list and
     * restores it around each statement.
     */
    List<CommentTag> statementTags;
    /**
     * value of the items of a primary expression before the current item, the object of a
     * member reached through ParsedPrimaryExpression.LATEST_RESULT or a null object
     */
    CodeValue latestResult;

    public Generator(Compilation compilation) {
        this.compilation = compilation;
        // Tags are put on ops unless this is disabled before compile.
        generatorTags = true;
    }

    /**
     * Whether the comment tags of statements are put on the ops generated for them.
     */
    public void enableGeneratorTags(boolean enable) {
        generatorTags = enable;
    }

    public CodeCompilation compile() throws CompilerException {
        CodeCompilation codeCompilation = new CodeCompilation();
        classes = new HashMap<JavaType, CodeClass>();
        methods = new LinkedHashMap<Method, CodeMethod>();
        // First pass: every class and field exists, and each field's tree variable points at its
        // code variable, before any method is looked at.
        for (JavaType javaType : compilation.javaTypes) {
            CodeClass clazz = new CodeClass(javaType.getQualifiedName().toString(), javaType.getType());
            classes.put(javaType, clazz);
            codeCompilation.classes.put(clazz.name, clazz);
            for (Variable field : javaType.fields) {
                CodeVariable v = new CodeVariable(field.getStreamPos(), clazz, field.name, field.type, field.statiC);
                field.codeVariable = v;
                clazz.fields.put(v.name, v);
            }
        }
        // Second pass, run after all classes are mapped; a superclass not among the compiled types
        // maps to null and ends the chain.
        for (JavaType javaType : compilation.javaTypes) {
            CodeClass clazz = classes.get(javaType);
            if (javaType.extendS != null) {
                JavaType extended = javaType.scope.lookupJavaType(javaType.extendS.getJava());
                clazz.extendS = classes.get(extended);
            }
            // The static initializer is told apart by identity with the type's own static
            // initializer.
            for (Method m : javaType.methods)
                declareMethod(clazz, m, m == javaType.staticInitializer);
        }
        // a method overrides the non-static methods of the same signature in its superclasses
        for (CodeClass clazz : codeCompilation.classes.values())
            for (CodeMethod m : clazz.methods.values())
                if (!m.statiC && !isConstructor(m))
                    for (CodeClass c = clazz.extendS; c != null; c = c.extendS) {
                        // The whole superclass chain is walked: if C extends B extends A and C
                        // declares m, then A.m and B.m, where declared and non-static, both map C
                        // to C.m.
                        CodeMethod overridden = c.methods.get(m.signature);
                        if (overridden != null && !overridden.statiC)
                            overridden.overridings.put(clazz, m);
                    }
        // Bodies come last, once every CodeMethod is in methods, because calls and allocations
        // look their target up there.
        for (Method m : methods.keySet())
            generateMethod(m, methods.get(m));
        return codeCompilation;
    }

    static boolean isConstructor(CodeMethod m) {
        // Compares the owner's simple name with the part of the signature before the slash; owner
        // p.Foo with signature Foo/I gives true.
        String name = m.owner.name.substring(m.owner.name.lastIndexOf('.') + 1);
        return m.signature.startsWith(name + "/");
    }

    void declareMethod(CodeClass clazz, Method m, boolean staticInitializer) {
        CodeMethod cm = new CodeMethod(clazz, m.signature, m.returnType, m.flags.statiC);
        cm.annotations.addAll(m.annotations);
        // The this argument is added first, so it is argument 0 of a non-static method.
        if (m.thisVariable != null)
            addArg(cm, m.thisVariable);
        for (Variable arg : m.arg)
            addArg(cm, arg);
        // Only a non-void result gets the #retval local; a call checks it to decide whether to
        // make a result temporary.
        if (m.returnType != null && !m.returnType.isVoid()) {
            cm.returnValue = new CodeVariable(m.getStreamPos(), cm, CodeMethod.RETURN_VALUE_NAME, m.returnType, false);
            cm.variables.put(cm.returnValue.name, cm.returnValue);
        }
        if (staticInitializer)
            clazz.staticInitializer = cm;
        else
            clazz.methods.put(cm.signature, cm);
        // The method must be both static and of the exact main signature; otherwise mainMethod is
        // left as it was.
        if (m.flags.statiC && m.signature.equals(MAIN_SIGNATURE))
            clazz.mainMethod = cm;
        methods.put(m, cm);
    }

    static void addArg(CodeMethod cm, Variable arg) {
        CodeVariable v = new CodeVariable(arg.getStreamPos(), cm, arg.name, arg.type, false);
        // Linking the tree variable lets getCodeVariable return this variable instead of making a
        // new local.
        arg.codeVariable = v;
        cm.variables.put(v.name, v);
        cm.argNames.add(v.name);
    }

    void generateMethod(Method m, CodeMethod cm) throws CompilerException {
        method = cm;
        // Every per-method field is reset, because one Generator generates all methods one after
        // another.
        temporaryCount = 0;
        labelCount = 0;
        pendingLabel = null;
        unreachable = false;
        statementTags = Collections.emptyList();
        latestResult = null;
        // A method without code gets only the closing return.
        if (m.code != null)
            m.code.accept(this);
        // A closing return is appended so control cannot run past the last op, and a label still
        // pending at the end has an op to land on; when the body ends in a return or jump with no
        // pending label, add drops it.
        CodeOpReturn ret = new CodeOpReturn(m.getStreamPos());
        ret.internal = true;
        add(ret);
        // Indices are set only now so that forward jumps find their targets.
        CodeLabel.setIndices(cm.code);
    }

    /**
     * Appends the op, with the pending label and the tags of the current statement. An op that
     * can not be reached is left out, e.g. the end of a synchronized block after a return in it,
     * so that the locks taken and left follow the order of the ops.
     */
    void add(CodeOp op) {
        // A labelled op is kept even after a return or jump, since a jump may reach it, and
        // keeping it clears the unreachable state below.
        if (pendingLabel != null) {
            op.label = pendingLabel;
            pendingLabel = null;
        } else if (unreachable)
            return;
        if (generatorTags)
            op.addTags(statementTags);
        method.code.add(op);
        // Recomputed on each appended op, so any op after a return or jump is skipped until a
        // label comes.
        unreachable = op instanceof CodeOpReturn || op instanceof CodeOpJump;
    }

    CodeVariableReference newTemporary(StreamPos pos, Type type) {
        String name;
        // Skips any name already used in the method, so a temporary never replaces an existing
        // variable.
        do
            name = TEMPORARY_PREFIX + temporaryCount++;
        while (method.variables.containsKey(name));
        CodeVariable v = new CodeVariable(pos, method, name, type, false);
        method.variables.put(name, v);
        return new CodeVariableReference(v);
    }

    /**
     * The code variable of a tree variable; a local gets one in the current method on its first
     * use, renamed if a local of another block already has its name.
     */
    CodeVariable getCodeVariable(Variable variable) throws CompilerException {
        if (variable.codeVariable == null) {
            // Fields get their code variable in compile's first pass, so a field without one is
            // reported as an error.
            if (variable.owner instanceof JavaType)
                throw new CompilerException(variable.getStreamPos() + ": field " + variable.name + " of unknown class");
            String name = variable.name;
            // A second local named i becomes i#1, and a third becomes i#2.
            for (int n = 1; method.variables.containsKey(name); n++)
                name = variable.name + "#" + n;
            CodeVariable v = new CodeVariable(variable.getStreamPos(), method, name, variable.type, false);
            method.variables.put(name, v);
            variable.codeVariable = v;
        }
        return variable.codeVariable;
    }

    /**
     * The value as a reference usable as the object part of another reference: a reference with
     * an object part is first copied to a temporary.
     */
    CodeVariable toObject(CodeValue value, StreamPos pos) throws CompilerException {
        // Only a variable reference can name an object; a constant or a label is an error.
        if (!(value instanceof CodeVariableReference))
            throw new CompilerException(pos + ": dereference of a non-object");
        CodeVariableReference r = (CodeVariableReference) value;
        // A direct reference already is a variable and needs no op.
        if (r.object == null)
            return r.variable;
        // A reference holds a single object level, so for a.b.c the value a.b is first stored as
        // #tN = a.b, giving #tN.c.
        CodeVariableReference t = newTemporary(pos, r.variable.type);
        CodeOpAssignment a = new CodeOpAssignment(pos);
        a.rvalue = r;
        a.setResult(t);
        add(a);
        return t.variable;
    }

    CodeValue generate(Expression e) throws CompilerException {
        return (CodeValue) e.accept(this);
    }

    @Override
    public Object visit(Node node) throws CompilerException {
        return node.accept(this);
    }

    @Override
    public Object visit(Compilation compilation) throws CompilerException {
        // Compilation nodes produce nothing; compile drives the generation itself.
        return null;
    }

    @Override
    public Object visit(Block block) throws CompilerException {
        for (Statement s : block.code) {
            List<CommentTag> outerTags = statementTags;
            // A new list is made only for a tagged statement, so the enclosing list is never
            // changed, and the enclosing list is restored after the statement.
            if (!s.tags.isEmpty()) {
                statementTags = new ArrayList<CommentTag>(statementTags);
                statementTags.addAll(s.tags);
            }
            s.accept(this);
            statementTags = outerTags;
        }
        return null;
    }

    @Override
    public Object visit(LabeledStatement labeledStatement) throws CompilerException {
        // When two labels come in a row, the first is put on an empty op so each label names its
        // own op; e.g. a: b: x = 1 gives a on the empty op and b on the assignment.
        if (pendingLabel != null)
            add(new CodeOpNone(labeledStatement.getStreamPos()));
        pendingLabel = new CodeLabel(labeledStatement.label);
        // With no sub-statement the label stays pending for whatever op comes next.
        if (labeledStatement.sub != null)
            labeledStatement.sub.accept(this);
        return null;
    }

    @Override
    public Object visit(JumpStatement jumpStatement) throws CompilerException {
        CodeOpJump jump = new CodeOpJump(jumpStatement.getStreamPos());
        // Only the name is set here; the index is filled in by setIndices at the end of the
        // method.
        jump.gotoLabelRef = new CodeLabel(jumpStatement.label);
        add(jump);
        return null;
    }

    @Override
    public Object visit(BranchStatement branchStatement) throws CompilerException {
        // The condition's ops come before the branch; a missing true or false label is left null.
        CodeValue condition = generate(branchStatement.condition);
        CodeOpBranch branch = new CodeOpBranch(branchStatement.getStreamPos());
        branch.condition = condition;
        if (branchStatement.labelTrue != null)
            branch.labelRefTrue = new CodeLabel(branchStatement.labelTrue);
        if (branchStatement.labelFalse != null)
            branch.labelRefFalse = new CodeLabel(branchStatement.labelFalse);
        add(branch);
        return null;
    }

    @Override
    public Object visit(ReturnStatement returnStatement) throws CompilerException {
        StreamPos pos = returnStatement.getStreamPos();
        if (returnStatement.sub != null) {
            CodeValue value = generate(returnStatement.sub);
            if (method.returnValue == null)
                throw new CompilerException(pos + ": value returned from a void method");
            // The value is stored in #retval before the monitors are left and the method returns.
            CodeOpAssignment a = new CodeOpAssignment(pos);
            a.rvalue = value;
            a.setResult(new CodeVariableReference(method.returnValue));
            add(a);
        }
        // the monitors held are left, innermost first
        List<CodeVariableReference> locks = returnStatement.outerScope.getSynchronization();
        for (int i = locks.size() - 1; i >= 0; i--) {
            CodeOpSynchronize end = new CodeOpSynchronize(pos);
            end.lock = new CodeVariableReference(locks.get(i));
            end.begin = false;
            add(end);
        }
        // The return makes the following ops unreachable, so add drops the end op of an enclosing
        // synchronized block.
        add(new CodeOpReturn(pos));
        return null;
    }

    @Override
    public Object visit(SynchronizedStatement synchronizedStatement) throws CompilerException {
        StreamPos pos = synchronizedStatement.getStreamPos();
        CodeValue lock = generate(synchronizedStatement.lock);
        if (!(lock instanceof CodeVariableReference))
            throw new CompilerException(pos + ": synchronization on a non-object");
        // the monitor is held through a temporary, which the block can not assign
        CodeVariableReference lockCopy = newTemporary(pos, ((CodeVariableReference) lock).variable.type);
        CodeOpAssignment copy = new CodeOpAssignment(pos);
        copy.rvalue = lock;
        copy.setResult(lockCopy);
        add(copy);
        lock = new CodeVariableReference(lockCopy);
        CodeOpSynchronize begin = new CodeOpSynchronize(pos);
        begin.lock = lock;
        begin.begin = true;
        add(begin);
        // The scope records the temporary so that a return inside the block emits its end ops on
        // the same lock.
        synchronizedStatement.block.scope.synchronization = (CodeVariableReference) lock;
        synchronizedStatement.block.accept(this);
        CodeOpSynchronize end = new CodeOpSynchronize(pos);
        // A separate reference object to the same variable, so the begin and end ops do not share
        // an operand object.
        end.lock = new CodeVariableReference((CodeVariableReference) lock);
        end.begin = false;
        add(end);
        return null;
    }

    @Override
    public Object visit(EmptyExpression emptyExpression) throws CompilerException {
        return null;
    }

    @Override
    public Object visit(ConstantExpression constantExpression) throws CompilerException {
        // A constant becomes an operand directly, with no op.
        return new CodeConstant(constantExpression.literal);
    }

    @Override
    public Object visit(AllocationExpression allocationExpression) throws CompilerException {
        StreamPos pos = allocationExpression.getStreamPos();
        // Only constructor allocations are supported; any other allocation kind is rejected.
        if (allocationExpression.allocation != AllocationExpression.Allocation.CONSTRUCTOR)
            throw new CompilerException(pos + ": arrays not allowed");
        CodeOpAllocation a = new CodeOpAllocation(pos);
        // The arguments' ops come before the allocation, left to right, and the new object goes to
        // a fresh temporary.
        a.constructor = new CodeMethodReference(pos, methods.get(allocationExpression.constructor));
        for (Expression e : allocationExpression.expressions)
            a.args.add(generate(e));
        CodeVariableReference result = newTemporary(pos, allocationExpression.getResultType());
        a.setResult(result);
        add(a);
        return result;
    }

    /**
     * The items of the parsed expression are generated in order; a member of a previous item is
     * reached through that item's value.
     */
    @Override
    public Object visit(PrimaryExpression primaryExpression) throws CompilerException {
        StreamPos pos = primaryExpression.getStreamPos();
        ParsedPrimaryExpression parsed = primaryExpression.value;
        CodeValue current = null;
        for (int i = 0; i < parsed.types.size(); i++) {
            ItemType type = parsed.types.get(i);
            switch (type) {
                case EXPRESSION: {
                    // A nested expression sees the value of the previous items as its latest
                    // result; the outer value is restored afterwards.
                    CodeValue outerLatestResult = latestResult;
                    latestResult = current;
                    current = generate((Expression) parsed.contents.get(i));
                    latestResult = outerLatestResult;
                    break;
                }
                case VARIABLE:
                case DEREFERENCE: {
                    VariableReference reference = (VariableReference) parsed.contents.get(i);
                    // A LATEST_RESULT item stands for the object that an enclosing primary
                    // expression has reached.
                    if (reference.variable == ParsedPrimaryExpression.LATEST_RESULT) {
                        current = latestResult;
                        break;
                    }
                    CodeVariable variable = getCodeVariable(reference.variable);
                    // Static variables and those not owned by a class are referred to directly;
                    // only instance fields get an object part.
                    if (variable.statiC || !(variable.owner instanceof CodeClass))
                        current = new CodeVariableReference(variable);
                    else {
                        CodeVariable object;
                        if (reference.object == ParsedPrimaryExpression.LATEST_RESULT)
                            object = toObject(latestResult, pos);
                        else if (reference.object != null)
                            object = getCodeVariable(reference.object);
                        else
                            object = toObject(current != null ? current : latestResult, pos);
                        current = new CodeVariableReference(object, variable);
                    }
                    break;
                }
                default:
                    // Other item kinds are not handled in code generation.
                    throw new CompilerException(pos + ": unexpected " + type + " in " + primaryExpression);
            }
        }
        // The value of the last item, or null when there are no items.
        return current;
    }

    @Override
    public Object visit(UnaryExpression unaryExpression) throws CompilerException {
        StreamPos pos = unaryExpression.getStreamPos();
        CodeValue sub = generate(unaryExpression.sub);
        CodeOp.Op op = CodeOpUnaryExpression.operatorTreeToCode(unaryExpression.operatorType);
        // A null operator is rejected; NONE makes the operand's own value the result, with no op.
        if (op == null)
            throw new CompilerException(pos + ": operator " + unaryExpression.operatorType + " not allowed here");
        if (op == CodeOp.Op.NONE)
            return sub;
        // a negative number is a constant
        if (op == CodeOp.Op.UNARY_NEGATION && sub instanceof CodeConstant
                && ((CodeConstant) sub).value.type.isOfIntegerTypes()) {
            Literal l = ((CodeConstant) sub).value;
            // An integer literal is folded: negating the constant 5 of type int gives the constant
            // -5 of the same type, with no op.
            return new CodeConstant(new Literal(new Type(l.type), -l.getMaxPrecisionInteger()));
        }
        CodeOpUnaryExpression u = new CodeOpUnaryExpression(op, pos);
        u.sub = sub;
        CodeVariableReference result = newTemporary(pos, unaryExpression.getResultType());
        u.setResult(result);
        add(u);
        return result;
    }

    /**
     * && and || become branches that skip the right operand.
     */
    @Override
    public Object visit(BinaryExpression binaryExpression) throws CompilerException {
        StreamPos pos = binaryExpression.getStreamPos();
        CodeValue left = generate(binaryExpression.left);
        CodeVariableReference result = newTemporary(pos, binaryExpression.getResultType());
        // For a && b the ops are #t0 = a, a branch on #t0 to #l0 when false, #t0 = b, and #l0 on
        // the next op; || branches when true instead.
        if (binaryExpression.operatorType.isBoolean()) {
            CodeOpAssignment leftAssignment = new CodeOpAssignment(pos);
            leftAssignment.rvalue = left;
            leftAssignment.setResult(result);
            add(leftAssignment);
            CodeLabel end = new CodeLabel(LABEL_PREFIX + labelCount++);
            CodeOpBranch branch = new CodeOpBranch(pos);
            branch.condition = new CodeVariableReference(result);
            if (binaryExpression.operatorType == BinaryExpression.OperatorType.CONDITIONAL_AND)
                branch.labelRefFalse = end;
            else
                branch.labelRefTrue = end;
            add(branch);
            CodeValue right = generate(binaryExpression.right);
            CodeOpAssignment rightAssignment = new CodeOpAssignment(pos);
            rightAssignment.rvalue = right;
            rightAssignment.setResult(new CodeVariableReference(result));
            add(rightAssignment);
            // If the right operand itself left a label pending, that label is placed on an empty
            // op so both labels keep distinct ops.
            if (pendingLabel != null)
                add(new CodeOpNone(pos));
            // A copy, so the label on the op and the one the branch refers to are separate
            // objects.
            pendingLabel = new CodeLabel(end);
            return result;
        }
        // Other operators evaluate both operands and then emit one op.
        CodeValue right = generate(binaryExpression.right);
        CodeOpBinaryExpression b = new CodeOpBinaryExpression(
                CodeOpBinaryExpression.operatorTreeToCode(binaryExpression.operatorType), pos);
        b.left = left;
        b.right = right;
        b.setResult(result);
        add(b);
        return result;
    }

    @Override
    public Object visit(AssignmentExpression assignmentExpression) throws CompilerException {
        StreamPos pos = assignmentExpression.getStreamPos();
        // The target's ops, such as copying an object part, are emitted before those of the value.
        CodeValue target = generate(assignmentExpression.lvalue);
        CodeValue value = generate(assignmentExpression.rvalue);
        if (!(target instanceof CodeVariableReference))
            throw new CompilerException(pos + ": assignment to a non-variable");
        CodeOpAssignment a = new CodeOpAssignment(pos);
        a.rvalue = value;
        a.setResult((CodeVariableReference) target);
        add(a);
        // A fresh reference to the target is the value of the expression, for uses like a = b = c.
        return new CodeVariableReference((CodeVariableReference) target);
    }

    @Override
    public Object visit(CallExpression callExpression) throws CompilerException {
        StreamPos pos = callExpression.getStreamPos();
        CodeOpCall call = new CodeOpCall(pos);
        CodeMethod called = methods.get(callExpression.method);
        call.methodReference = new CodeMethodReference(pos, called);
        for (Expression e : callExpression.arg)
            call.args.add(generate(e));
        CodeVariableReference result = null;
        // Only a method with a return variable gets a result temporary; a void call yields null.
        if (called.returnValue != null) {
            result = newTemporary(pos, called.resultType);
            call.setResult(result);
        }
        add(call);
        return result;
    }

    /**
     * Reached by the expressions without a visit method of their own; a cast changes no value in
     * the code.
     */
    @Override
    public Object visit(Expression expression) throws CompilerException {
        // A cast adds no op: the operand's value is returned as is.
        if (expression instanceof CastExpression)
            return generate(((CastExpression) expression).sub);
        // Any other expression kind is rejected.
        throw new CompilerException(expression.getStreamPos() + ": unsupported expression " + expression);
    }
}
