/*
 * Walks a parsed compilation as a visitor, resolving declared type names to qualified ones and
 * setting the result types of expressions inside method bodies. The constructor starts the walk at
 * visit(Compilation), which first resolves extended types and rejects cyclic inheritance, then
 * resolves field, return and argument types and re-keys methods whose signatures change, and only
 * then descends into method bodies. Expression visits work bottom-up: each visit runs its operands
 * first and then reads their result types, so a parent checks children that are already typed.
 * Checks report failures through error(), which prefixes a position, and the walk stops at the
 * first thrown exception.
 */
package pl.velrano.iitis.hedgeelleth.compiler;

import java.util.List;
import java.util.regex.Pattern;

import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Constructor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Node;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Variable;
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
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryPrefix;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimarySuffix;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * Semantic check of a compilation: resolves the names of types to qualified ones, resolves
 * names in expressions into ParsedPrimaryExpression, sets result types and checks them. The
 * first error found is thrown as a CompilerException "file:line:column: message".
 */
public class SemanticCheck implements Visitor {
    /**
     * A message that already begins with a position.
     */
    static final Pattern POSITIONED = Pattern.compile("^\\S+:\\d+:\\d+: .*", Pattern.DOTALL);

    /**
     * Checks the compilation.
     *
     * @throws CompilerException the first semantic error found
     */
    public SemanticCheck(Compilation compilation) throws CompilerException {
        // The whole check runs inside the constructor, so a SemanticCheck built without an
        // exception means the compilation passed, and the tree now holds resolved types and result
        // types.
        compilation.accept(this);
    }

    /**
     * Resolves the type to its qualified name, looking it up in the scope. Types that are
     * primitive, or already resolved, are left as they are.
     *
     * @return false if the type is not found
     */
    static boolean findJavaTypes(Scope scope, Type type) throws ParseException {
        // Non-Java types need no lookup. Once javaTypeFound is set, a second call on the same Type
        // returns at once, so resolving a type twice is harmless.
        if (type == null || !type.isJava() || type.javaTypeFound || type.isArrayOfPrimitives()) {
            return true;
        }
        JavaType javaType = scope.lookupJavaType(type.getJava());
        // A null result means no type of that name is visible from the scope.
        if (javaType == null) {
            return false;
        }
        // The Type is rewritten in place to the qualified name, so any holder of this same Type
        // object sees the resolved name afterwards.
        type.type = javaType.getQualifiedName();
        type.javaTypeFound = true;
        return true;
    }

    /**
     * Resolves the types of a method and computes again its signature.
     *
     * @return true if all the types are found
     */
    public static boolean findJavaTypes(Scope scope, Method method) throws ParseException {
        // Return and argument types are resolved in method.scope. Using &= instead of && keeps
        // resolving the remaining arguments after one of them fails.
        boolean found = findJavaTypes(method.scope, method.returnType);
        for (Variable v : method.arg) {
            found &= findJavaTypes(method.scope, v.type);
        }
        // The signature is rebuilt after resolution so that it reflects the qualified type names;
        // callers compare it with the old one to re-key the method.
        method.signature = Method.getSignature(method.name, method.arg);
        return found;
    }

    /**
     * Resolves the type of a variable, in the scope of its owner, where the variable is
     * declared. A null variable is allowed.
     *
     * @return true if the type is found
     */
    public static boolean findJavaTypes(Scope scope, Variable variable) throws ParseException {
        if (variable == null) {
            return true;
        }
        // The owner's scope replaces the given one, so a field or argument type is resolved where
        // it was declared. For any other owner the given scope is kept.
        if (variable.owner instanceof JavaType) {
            scope = ((JavaType) variable.owner).scope;
        } else if (variable.owner instanceof Method) {
            scope = ((Method) variable.owner).scope;
        }
        return findJavaTypes(scope, variable.type);
    }

    static CompilerException error(StreamPos pos, String message) {
        // A message that already starts with file:line:column is kept unchanged, so an error
        // rethrown by an outer visit keeps the innermost position and does not gain a second
        // prefix; a bare "cannot find type X" gets pos prepended instead.
        if (message != null && POSITIONED.matcher(message).matches()) {
            return new CompilerException(message);
        }
        return new CompilerException(pos + ": " + message);
    }

    void resolve(Scope scope, Type type, StreamPos pos) throws CompilerException {
        // A failed lookup becomes a positioned error that names the type as it was written.
        if (!findJavaTypes(scope, type)) {
            throw error(pos, "cannot find type " + type.getJava());
        }
    }

    void check(Scope scope, Type from, Type to, StreamPos pos) throws CompilerException {
        StringBuffer errorStr = new StringBuffer();
        // Type.castable writes its reason into errorStr, and that reason becomes the tail of the
        // message.
        if (!Type.castable(scope, from, to, errorStr)) {
            throw error(pos, "incompatible types: " + errorStr);
        }
    }

    /**
     * True if a return statement is in the statement.
     */
    public static boolean containsReturn(Statement s) {
        // Only blocks, labelled statements and synchronized bodies are searched; any other
        // statement kind gives false.
        if (s instanceof ReturnStatement) {
            return true;
        }
        if (s instanceof Block) {
            for (Statement t : ((Block) s).code) {
                if (containsReturn(t)) {
                    return true;
                }
            }
        }
        if (s instanceof LabeledStatement) {
            return containsReturn(((LabeledStatement) s).sub);
        }
        if (s instanceof SynchronizedStatement) {
            return containsReturn(((SynchronizedStatement) s).block);
        }
        return false;
    }

    @Override
    public Object visit(Compilation compilation) throws CompilerException {
        // types of declarations first, so that lookups of methods see the final signatures
        for (JavaType javaType : compilation.javaTypes) {
            // Extended types are resolved for every type before any inheritance chain is walked,
            // because the cycle check below looks up each superclass by its name.
            if (javaType.extendS != null) {
                // a qualified name from the top, as the class scope would look for fields in
                // the extended types, not yet known
                resolve(javaType.extendS.getJava().isQualified() ? compilation.scope : javaType.scope,
                        javaType.extendS, javaType.getStreamPos());
            }
        }
        for (JavaType javaType : compilation.javaTypes) {
            // Follows the extends chain upward from each type. Example: with A extends B and B
            // extends A, starting at A the first step reaches B and the second reaches A again, so
            // A is reported. A cycle that does not pass through the starting type, such as C
            // extends A with A and B in a cycle, is caught instead once depth exceeds the number
            // of types, because a chain without a cycle has no more steps than that.
            int depth = 0;
            for (JavaType t = javaType; t.extendS != null; depth++) {
                t = compilation.scope.lookupJavaType(t.extendS.getJava());
                if (t == javaType || depth > compilation.javaTypes.size()) {
                    throw error(javaType.getStreamPos(), "cyclic inheritance involving " + javaType.name);
                }
            }
        }
        for (JavaType javaType : compilation.javaTypes) {
            for (Variable field : javaType.fields) {
                resolve(javaType.scope, field.type, field.getStreamPos());
            }
            for (Method method : javaType.methods) {
                // The signature stored before resolution is kept, because the class scope's method
                // map is keyed by it.
                String key = method.signature;
                resolve(method.scope, method.returnType, method.getStreamPos());
                for (Variable v : method.arg) {
                    resolve(method.scope, v.type, v.getStreamPos());
                }
                findJavaTypes(method.scope, method);
                // When resolution changed the signature, the method is moved to its new key. Two
                // methods whose argument types were written differently but resolve to the same
                // qualified types end with equal signatures, and the one re-keyed onto the
                // occupied key raises the duplicate error.
                if (!key.equals(method.signature)) {
                    javaType.scope.methods.remove(key);
                    if (javaType.scope.methods.get(method.signature) != null) {
                        throw error(method.getStreamPos(), "duplicate declaration of " + method.signature);
                    }
                    javaType.scope.methods.put(method.signature, method);
                }
            }
        }
        // Bodies are checked only after every declaration in the compilation is resolved, so a
        // body may refer to a type declared later. Methods without code are skipped.
        for (JavaType javaType : compilation.javaTypes) {
            for (Method method : javaType.methods) {
                if (method.code != null) {
                    method.code.accept(this);
                }
            }
        }
        return null;
    }

    @Override
    public Object visit(Node node) throws CompilerException {
        return null;
    }

    @Override
    public Object visit(Block block) throws CompilerException {
        // The variables declared in the block are resolved before its statements, so expressions
        // that use them read qualified types.
        for (Variable v : block.scope.variables.values()) {
            resolve(block.scope, v.type, v.getStreamPos());
        }
        for (Statement s : block.code) {
            s.accept(this);
        }
        return null;
    }

    @Override
    public Object visit(LabeledStatement labeledStatement) throws CompilerException {
        // A label adds nothing to check, so only the labelled statement is checked.
        return labeledStatement.sub.accept(this);
    }

    @Override
    public Object visit(JumpStatement jumpStatement) throws CompilerException {
        return null;
    }

    @Override
    public Object visit(BranchStatement branchStatement) throws CompilerException {
        Expression c = branchStatement.condition;
        // The condition must be typed before its result type can be read.
        c.accept(this);
        if (!c.getResultType().isBoolean()) {
            throw error(c.getStreamPos(), "incompatible types: found " + c.getResultType().toNameString() + ", required boolean");
        }
        return null;
    }

    @Override
    public Object visit(ReturnStatement returnStatement) throws CompilerException {
        // The owner of the enclosing scope's variables is cast to Method, so a return is expected
        // only inside a method body.
        Method method = (Method) returnStatement.outerScope.getVariableOwner();
        Type returnType = method.getResultType();
        if (returnStatement.sub == null) {
            if (!returnType.isVoid()) {
                throw error(returnStatement.getStreamPos(), "missing return value");
            }
        } else {
            // The returned expression is typed before the void check, so an error inside it is
            // reported first.
            returnStatement.sub.accept(this);
            if (returnType.isVoid()) {
                throw error(returnStatement.getStreamPos(), "cannot return a value from a method whose result type is void");
            }
            // The returned value must be castable to the declared result type.
            check(returnStatement.outerScope, returnStatement.sub.getResultType(), returnType, returnStatement.sub.getStreamPos());
        }
        return null;
    }

    @Override
    public Object visit(SynchronizedStatement synchronizedStatement) throws CompilerException {
        Expression lock = synchronizedStatement.lock;
        lock.accept(this);
        // Only reference types may be locked. A primitive lock is rejected before the body is
        // checked.
        if (!lock.getResultType().isJava()) {
            throw error(lock.getStreamPos(), "synchronized on a value of type " + lock.getResultType().toNameString());
        }
        return synchronizedStatement.block.accept(this);
    }

    @Override
    public Object visit(EmptyExpression emptyExpression) throws CompilerException {
        // An empty expression is given the void type, so callers that read its result type get
        // void.
        emptyExpression.setResultType(Type.newVoid());
        return null;
    }

    @Override
    public Object visit(ConstantExpression constantExpression) throws CompilerException {
        return null;
    }

    @Override
    public Object visit(AllocationExpression allocationExpression) throws CompilerException {
        Scope scope = allocationExpression.outerScope;
        // Only constructor calls are checked; an array allocation stops compilation.
        if (allocationExpression.allocation != AllocationExpression.Allocation.CONSTRUCTOR) {
            throw error(allocationExpression.getStreamPos(), "arrays not supported");
        }
        Type type = allocationExpression.getResultType();
        // The allocated type must resolve before its declaration is looked up for the abstract
        // check.
        resolve(scope, type, allocationExpression.getStreamPos());
        JavaType javaType = scope.lookupJavaType(type.getJava());
        if (javaType.flags.abstracT) {
            throw error(allocationExpression.getStreamPos(), javaType.name + " is abstract; cannot be instantiated");
        }
        // Arguments are typed before the constructor lookup, because that lookup receives the
        // argument expressions and so needs their result types.
        for (Expression e : allocationExpression.expressions) {
            e.accept(this);
        }
        Constructor constructor;
        try {
            constructor = scope.lookupConstructor(type, allocationExpression.expressions);
        } catch (ParseException e) {
            // A lookup failure message gains the allocation's position.
            throw error(allocationExpression.getStreamPos(), e.getMessage());
        }
        if (constructor == null) {
            throw error(allocationExpression.getStreamPos(), "constructor not found: "
                    + Method.getDeclarationDescription(javaType.name, allocationExpression.expressions, null));
        }
        allocationExpression.constructor = constructor;
        return null;
    }

    @Override
    public Object visit(PrimaryExpression primaryExpression) throws CompilerException {
        // A non-null value means this expression was already parsed, so a second visit returns
        // without parsing it again.
        if (primaryExpression.value != null) {
            return null;
        }
        try {
            if (primaryExpression.prefix.type == PrimaryPrefix.Type.THIS
                    || primaryExpression.prefix.type == PrimaryPrefix.Type.SUPER) {
                // this(...) or super(...) is recognised by an argument list as the first suffix. A
                // bare this falls through to normal parsing, and a bare super is rejected.
                if (primaryExpression.suffixList.size() != 0
                        && primaryExpression.suffixList.get(0).type == PrimarySuffix.Type.ARGUMENTS) {
                    visitConstructorCall(primaryExpression);
                    return null;
                }
                if (primaryExpression.prefix.type == PrimaryPrefix.Type.SUPER) {
                    throw new CompilerException("super not supported here");
                }
            }
            // Name resolution happens in ParsedPrimaryExpression, which receives this visitor.
            primaryExpression.value = new ParsedPrimaryExpression(this, primaryExpression);
        } catch (CompilerException e) {
            // Messages from parsing gain this expression's position unless they already carry one.
            // A runtime exception without a message becomes "null" through String.valueOf.
            throw error(primaryExpression.getStreamPos(), e.getMessage());
        } catch (RuntimeException e) {
            throw error(primaryExpression.getStreamPos(), String.valueOf(e.getMessage()));
        }
        return null;
    }

    /**
     * this(...) or super(...) at the beginning of a constructor: becomes a call of the
     * constructor, with this as the argument 0.
     */
    void visitConstructorCall(PrimaryExpression e) throws CompilerException {
        Scope scope = e.outerScope;
        JavaType javaType = scope.getJavaType();
        Type type;
        // this(...) calls a constructor of the same class, and super(...) calls one of the
        // extended type.
        if (e.prefix.type == PrimaryPrefix.Type.THIS) {
            type = javaType.getType();
        } else {
            type = javaType.extendS;
        }
        @SuppressWarnings("unchecked")
        List<Expression> arg = (List<Expression>) e.suffixList.get(0).contents;
        for (Expression a : arg) {
            a.accept(this);
        }
        // The lookup sees only the written arguments; the receiver is added after it.
        Constructor constructor = scope.lookupConstructor(type, arg);
        if (constructor == null) {
            throw new CompilerException("constructor not found: "
                    + Method.getDeclarationDescription(type.getJava().last(), arg, null));
        }
        // The local this variable is inserted at index 0 of the suffix's own argument list, so the
        // list now holds one more item than the written call: super(x) becomes a call with the
        // arguments this and x.
        arg.add(0, ParsedPrimaryExpression.newVariableExpressionParsed(null, scope, null, scope.getLocalThis()));
        // The call is built from the constructor found above and visited to get its result type.
        CallExpression call = new CallExpression(scope, e.getStreamPos(), constructor, arg);
        call.accept(this);
        // The primary expression's value becomes a single EXPRESSION item that holds the call, and
        // both the value and the primary expression take the call's result type.
        e.value = new ParsedPrimaryExpression();
        e.value.types.add(ParsedPrimaryExpression.ItemType.EXPRESSION);
        e.value.contents.add(call);
        e.value.setResultType(call.getResultType());
        e.setResultType(call.getResultType());
    }

    @Override
    public Object visit(UnaryExpression unaryExpression) throws CompilerException {
        Expression sub = unaryExpression.sub;
        sub.accept(this);
        // promoteUnary gives null when the operator does not apply to the operand type. The error
        // then names the operator by joining the two parts returned by getOperatorName.
        Type t = Type.promoteUnary(sub.getResultType(), unaryExpression.operatorType);
        if (t == null) {
            String[] name = UnaryExpression.getOperatorName(unaryExpression.operatorType);
            throw error(unaryExpression.getStreamPos(), "operator " + name[0] + name[1]
                    + " cannot be applied to " + sub.getResultType().toNameString());
        }
        unaryExpression.setResultType(t);
        return null;
    }

    @Override
    public Object visit(BinaryExpression binaryExpression) throws CompilerException {
        Expression left = binaryExpression.left;
        Expression right = binaryExpression.right;
        // The left side is typed before the right, so when both sides hold errors the left one is
        // reported.
        left.accept(this);
        right.accept(this);
        Type l = left.getResultType();
        Type r = right.getResultType();
        BinaryExpression.OperatorType op = binaryExpression.operatorType;
        Type t = Type.promoteBinary(l, r, op);
        // When promotion finds no type, == and != still accept two references or null: either side
        // may be null, or one type may be castable to the other. Example: comparing an object with
        // null yields boolean, while two types with no castability between them remain an error.
        if (t == null && (op == BinaryExpression.OperatorType.EQUAL || op == BinaryExpression.OperatorType.INEQUAL)
                && (l.isJava() || l.isNull()) && (r.isJava() || r.isNull())
                && (l.isNull() || r.isNull()
                    || Type.castable(binaryExpression.outerScope, l, r, null)
                    || Type.castable(binaryExpression.outerScope, r, l, null))) {
            t = new Type(Type.Primitive.BOOLEAN, 0);
        }
        if (t == null) {
            // The error is placed at the left operand.
            throw error(left.getStreamPos(), "operator " + BinaryExpression.getOperatorName(op)
                    + " cannot be applied to " + l.toNameString() + ", " + r.toNameString());
        }
        binaryExpression.setResultType(t);
        return null;
    }

    @Override
    public Object visit(AssignmentExpression assignmentExpression) throws CompilerException {
        PrimaryExpression lvalue = assignmentExpression.lvalue;
        Expression rvalue = assignmentExpression.rvalue;
        lvalue.accept(this);
        rvalue.accept(this);
        // Only an expression parsed to a variable may be assigned to.
        if (!lvalue.value.isVariableExpression()) {
            throw error(lvalue.getStreamPos(), "not a variable: " + lvalue);
        }
        // The right side must be castable to the left side's type, and the assignment takes the
        // left side's type as its own result.
        check(assignmentExpression.outerScope, rvalue.getResultType(), lvalue.getResultType(), rvalue.getStreamPos());
        assignmentExpression.setResultType(lvalue.getResultType());
        return null;
    }

    @Override
    public Object visit(CallExpression callExpression) throws CompilerException {
        return null;
    }

    public Object visit(CastExpression castExpression) throws CompilerException {
        Scope scope = castExpression.outerScope;
        // The operand is typed and the target type resolved before the two are compared.
        castExpression.sub.accept(this);
        resolve(scope, castExpression.type, castExpression.getStreamPos());
        Type from = castExpression.sub.getResultType();
        Type to = castExpression.type;
        boolean valid;
        // Any numeric type may be cast to any other numeric type. Otherwise a cast is valid when
        // castability holds in either direction, so a downcast from a superclass is accepted as
        // well as an upcast.
        if (from.numericPrecision() > 0 && to.numericPrecision() > 0) {
            valid = true;
        } else {
            valid = Type.castable(scope, from, to, null) || Type.castable(scope, to, from, null);
        }
        if (!valid) {
            throw error(castExpression.getStreamPos(), "inconvertible types: " + from.toNameString() + " to " + to.toNameString());
        }
        // The cast's result is a new Type built from the resolved target.
        castExpression.setResultType(new Type(to));
        return null;
    }

    @Override
    public Object visit(Expression expression) throws CompilerException {
        // Casts are routed here to their own check, and any other expression kind without a
        // specific visit is an unsupported-expression error.
        if (expression instanceof CastExpression) {
            return visit((CastExpression) expression);
        }
        throw error(expression.getStreamPos(), "unsupported expression " + expression);
    }
}
