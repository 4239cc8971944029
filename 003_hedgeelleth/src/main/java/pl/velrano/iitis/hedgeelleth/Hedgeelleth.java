/*
 * Builds the syntax tree of one parsed Java file inside a shared compilation, called from the
 * actions of a generated parser. A parse is expected to call newUnit first, then setPackage,
 * addImport and newJavaType, which read the current unit and package fields. Members are added
 * through newField, getInitializerBlock, newMethod or newConstructor with endMethod, and closed by
 * endJavaType. endJavaType finishes constructors with super() and the field-initializer call
 * registered earlier by getInitializerBlock. Control statements are appended to their blocks as
 * flat sequences of labels, branches and jumps, and labeled loops are recorded so that a later
 * continue can find them.
 */
package pl.velrano.iitis.hedgeelleth;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.javacc.parser.Token;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Constructor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Flags;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Unit;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Variable;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Block;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.BranchStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.JumpStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.LabeledStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Statement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.SynchronizedStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.AssignmentExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ConstantExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.EmptyExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ParsedPrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryPrefix;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimarySuffix;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * Helper of a parser generated from a Hedgeelleth description of Java: builds the tree of the
 * parsed unit within the compilation. Control flow statements are lowered here into labels,
 * branches and jumps.
 */
public class Hedgeelleth {
    /**
     * Prefix of the name of the method holding the initializers of instance fields of a class;
     * the class name follows, so that the method of a subclass does not override it.
     */
    public static final String INSTANCE_INITIALIZER_PREFIX = "<init>";
    /**
     * Name of the static method holding the initializers of static fields.
     */
    public static final String STATIC_INITIALIZER_NAME = "<clinit>";

    StreamAttributesParser parser;
    /**
     * Shared by every unit parsed into it: units and types are appended to its lists, and its
     * scope is the root under which package scopes are found.
     */
    Compilation compilation;
    /**
     * Put into every StreamPos built by getStreamPos, so reported positions name this file.
     */
    String fileName;

    /**
     * Current unit, set by newUnit and read by setPackage, addImport and newJavaType, so newUnit
     * must be called before them.
     */
    Unit unit;
    /**
     * Never null after setPackage, because the default package becomes an empty name list;
     * newJavaType passes it to every type it creates.
     */
    NameList packageName;

    /**
     * Continue labels of the loops with a label, by the label.
     */
    Map<String, String> continueLabels = new HashMap<String, String>();
    /**
     * Per type, the method holding the initializers of instance fields.
     */
    Map<JavaType, Method> instanceInitializers = new HashMap<JavaType, Method>();

    public Hedgeelleth(StreamAttributesParser parser, Compilation compilation, String fileName) {
        this.parser = parser;
        this.compilation = compilation;
        this.fileName = fileName;
        // Tells the generated parser the file name, so that positions it reports itself carry the
        // same name as the positions built here.
        parser.setStreamName(fileName);
    }

    /**
     * Position of a token in the parsed file.
     */
    public StreamPos getStreamPos(Token token) {
        return new StreamPos(fileName, token);
    }

    public Unit newUnit() {
        // The unit starts in the compilation scope; setPackage later replaces this with the
        // package scope.
        unit = new Unit(compilation.scope);
        compilation.units.add(unit);
        return unit;
    }

    /**
     * Sets the package of the unit, null for the default package.
     */
    public void setPackage(NameList name) {
        // Mapping null to an empty name list gives every default-package unit the same lookup key,
        // and therefore the same scope.
        packageName = name == null ? new NameList("") : name;
        String key = packageName.toString();
        // An existing package scope is reused, so all units of one package share one scope.
        Scope scope = compilation.scope.lookupChild(key);
        if (scope == null) {
            scope = new Scope(packageName, Scope.Level.PACKAGE, compilation.scope, key);
        }
        // The unit keeps the raw value, null for the default package, while the field holds the
        // non-null list.
        unit.packageName = name;
        unit.scope = scope;
    }

    public void addImport(NameList name) {
        // The list object itself is later handed to the scope of each type (see newJavaType), so
        // imports added after a type is created are still visible to it.
        unit.importDeclarations.add(name);
    }

    public JavaType newJavaType(StreamPos pos, Flags flags, String name, Type extendS) throws ParseException {
        JavaType javaType = new JavaType(pos, unit.scope, packageName, flags, name);
        // Without an extends clause every type except java.lang.Object itself is given
        // java.lang.Object as its superclass.
        if (extendS == null && !isObject(javaType)) {
            extendS = new Type(new NameList("java.lang.Object"), 0);
        }
        javaType.extendS = extendS;
        unit.scope.addJavaType(javaType);
        // The scope holds the unit's own import list by reference, not a copy.
        javaType.scope.imports = unit.importDeclarations;
        compilation.javaTypes.add(javaType);
        return javaType;
    }

    static boolean isObject(JavaType javaType) {
        // Only the full qualified name is compared, so a class named Object in another package
        // does not match.
        return javaType.getQualifiedName().toString().equals("java.lang.Object");
    }

    /**
     * Adds the default constructor if there is none, then puts into each constructor that does
     * not begin with this(...) a super() call, unless it has one or the class is
     * java.lang.Object, and a call of the initializer of instance fields.
     */
    public void endJavaType(JavaType javaType) throws ParseException {
        // This first pass only detects whether the class declares any constructor; the second loop
        // then treats the added default constructor like any declared one.
        boolean constructorFound = false;
        for (Method m : javaType.methods) {
            if (m instanceof Constructor) {
                constructorFound = true;
            }
        }
        if (!constructorFound) {
            // The default constructor gets default flags and an empty body, and is completed below
            // with super() and the initializer call.
            Constructor c = new Constructor(javaType.getStreamPos(), javaType, new Flags());
            c.code = new Block(c.scope, javaType.getStreamPos());
            addMethod(javaType, c);
        }
        // Null when getInitializerBlock was never called for this type as an instance initializer,
        // in which case no call is inserted.
        Method initializer = instanceInitializers.get(javaType);
        for (Method m : javaType.methods) {
            if (m instanceof Constructor) {
                List<Statement> code = m.code.code;
                PrimaryPrefix.Type call = null;
                // An empty body counts as having no explicit call, so it receives super().
                if (code.size() != 0) {
                    call = getConstructorCall(code.get(0));
                }
                // A constructor starting with this(...) is skipped, since the constructor it calls
                // already runs super() and the field initializers; adding them here would run them
                // twice.
                if (call == PrimaryPrefix.Type.THIS) {
                    continue;
                }
                // The initializer call goes right after the super() call at index 0, whether that
                // call was written or inserted; for java.lang.Object there is no super call, so it
                // goes first. Example: {super(x); a();} becomes super(x), <init>T(), a().
                int index = 0;
                if (call == null && !isObject(javaType)) {
                    code.add(0, newCall(m.code.scope, m.getStreamPos(), new PrimaryPrefix(PrimaryPrefix.Type.SUPER, null)));
                }
                if (!isObject(javaType)) {
                    index = 1;
                }
                if (initializer != null) {
                    // The initializer is called by its plain name, for instance <init>T for class
                    // T, which stays distinct from a subclass's initializer.
                    code.add(index, newCall(m.code.scope, m.getStreamPos(), new PrimaryPrefix(new NameList(initializer.name))));
                }
            }
        }
    }

    /**
     * THIS or SUPER if the statement is this(...) or super(...), else null.
     */
    public static PrimaryPrefix.Type getConstructorCall(Statement s) {
        if (s instanceof PrimaryExpression) {
            PrimaryExpression p = (PrimaryExpression) s;
            // Exactly one argument-list suffix is required, so this.f() or super.f(), which carry
            // a name suffix, are not treated as constructor calls.
            if ((p.prefix.type == PrimaryPrefix.Type.THIS || p.prefix.type == PrimaryPrefix.Type.SUPER)
                    && p.suffixList.size() == 1 && p.suffixList.get(0).type == PrimarySuffix.Type.ARGUMENTS) {
                return p.prefix.type;
            }
        }
        return null;
    }

    PrimaryExpression newCall(Scope scope, StreamPos pos, PrimaryPrefix prefix) {
        List<PrimarySuffix> suffixList = new LinkedList<PrimarySuffix>();
        // The synthetic call always has an empty argument list.
        suffixList.add(new PrimarySuffix(PrimarySuffix.Type.ARGUMENTS, new LinkedList<Expression>()));
        return new PrimaryExpression(pos, scope, prefix, suffixList);
    }

    void addMethod(JavaType javaType, Method method) throws ParseException {
        // Registers the method both for name lookup in the type's scope and in the type's method
        // list; endJavaType reads only the list.
        javaType.scope.addMethod(method);
        javaType.methods.add(method);
    }

    public Variable newField(StreamPos pos, JavaType javaType, Flags flags, Type type, int dimension, String name) throws ParseException {
        // The declared type is copied so that the extra dimensions of one declarator do not change
        // the shared type of the others: in int[] a, b[]; b gets dimension 2 while a keeps 1.
        Type t = new Type(type);
        t.setDimension(t.getDimension() + dimension);
        Variable v = new Variable(pos, javaType, t, flags, name);
        javaType.scope.addVariable(v);
        javaType.fields.add(v);
        return v;
    }

    /**
     * Block of the method holding initializers of static or instance fields; the method is
     * created on the first call.
     */
    public Block getInitializerBlock(JavaType javaType, boolean statiC) throws ParseException {
        // Static initializers are stored on the type itself, instance initializers in the map that
        // endJavaType reads, so both kinds survive between calls.
        Method m;
        if (statiC) {
            m = javaType.staticInitializer;
        } else {
            m = instanceInitializers.get(javaType);
        }
        if (m == null) {
            Flags flags = new Flags();
            flags.statiC = statiC;
            // The instance name adds the class name, e.g. class Foo gives <init>Foo; the static
            // one is the same for every class.
            String name = statiC ? STATIC_INITIALIZER_NAME : INSTANCE_INITIALIZER_PREFIX + javaType.name;
            // The method returns void and takes no arguments; its body starts empty and collects
            // assignments through addInitializer.
            m = new Method(javaType.getStreamPos(), javaType, flags, Type.newVoid(), name);
            m.code = new Block(m.scope, javaType.getStreamPos());
            addMethod(javaType, m);
            if (statiC) {
                javaType.staticInitializer = m;
            } else {
                instanceInitializers.put(javaType, m);
            }
        }
        return m.code;
    }

    public void addInitializer(Block block, Variable field, Expression e) {
        // Each call appends field = e to the end of the block, so initializers run in the order in
        // which this is called.
        block.code.add(new AssignmentExpression(block.scope,
                ParsedPrimaryExpression.newVariableExpression(field.getStreamPos(), block.scope, field), e));
    }

    /**
     * New method; annotations are the tags of the documentation comment before the first token
     * of the declaration.
     */
    public Method newMethod(StreamPos pos, JavaType javaType, Flags flags, Type returnType, String name, Token first) throws ParseException {
        Method m = new Method(pos, javaType, flags, returnType, name);
        // Annotations are taken from documentation comments before the declaration's first token,
        // not before the method name.
        addAnnotations(m, first);
        return m;
    }

    public Constructor newConstructor(StreamPos pos, JavaType javaType, Flags flags, String name, Token first) throws ParseException {
        // A declaration without a return type whose name differs from the class is reported as a
        // method missing its return type.
        if (!name.equals(javaType.name)) {
            throw new ParseException(pos + ": invalid method declaration; return type required");
        }
        if (flags.statiC) {
            throw new ParseException(pos + ": constructor can not be static");
        }
        Constructor c = new Constructor(pos, javaType, flags);
        addAnnotations(c, first);
        return c;
    }

    void addAnnotations(Method m, Token first) throws ParseException {
        for (CommentTag tag : getTags(first)) {
            m.annotations.add("@" + tag.name);
        }
    }

    public Variable newArg(StreamPos pos, Method method, Type type, int dimension, String name) throws ParseException {
        // The type is copied for the same reason as in newField; arguments get no flags.
        Type t = new Type(type);
        t.setDimension(t.getDimension() + dimension);
        Variable v = new Variable(pos, method, t, null, name);
        method.addArg(v);
        return v;
    }

    /**
     * Ends a method declaration. The body of a synchronized method becomes a block synchronized
     * on this.
     */
    public void endMethod(JavaType javaType, Method method, Block block) throws ParseException {
        // Wrapping is done only when there is a body, so an abstract or native synchronized method
        // passes on to the check below.
        if (block != null && method.flags.synchronizeD) {
            if (method.flags.statiC) {
                // There is no this to lock in a static method, so such methods are rejected.
                throw new ParseException(method.getStreamPos() + ": static synchronized methods are not supported");
            }
            Block outer = new Block(method.scope, block.getStreamPos());
            // Re-parenting the body's scope under the new outer block keeps name lookup going from
            // the body to the outer block and then to the method.
            block.scope.parent = outer.scope;
            block.outerScope = outer.scope;
            // The lock is a bare this with no suffixes, evaluated in the outer scope.
            PrimaryExpression lock = new PrimaryExpression(block.getStreamPos(), outer.scope,
                    new PrimaryPrefix(PrimaryPrefix.Type.THIS, null), new LinkedList<PrimarySuffix>());
            outer.code.add(new SynchronizedStatement(outer.scope, block.getStreamPos(), lock, block));
            block = outer;
        }
        // Only abstract or native methods may end without a body.
        if (block == null && !method.flags.abstracT && !method.flags.nativE) {
            throw new ParseException(method.getStreamPos() + ": missing method body");
        }
        method.code = block;
        // The method is registered only after its body is known, so the body is part of the
        // registered method.
        addMethod(javaType, method);
    }

    /**
     * Local variable declared in a block, with the assignment of its initial value, if any.
     */
    public void newLocal(StreamPos pos, Block block, Type type, int dimension, String name, Expression init) throws ParseException {
        Type t = new Type(type);
        t.setDimension(t.getDimension() + dimension);
        // The owner comes from the block's scope, so a local of a nested block belongs to the
        // enclosing method or initializer.
        Variable v = new Variable(pos, block.scope.getVariableOwner(), t, null, name);
        block.scope.addVariable(v);
        // The assignment is appended at the point of declaration, so it runs in order with the
        // statements already in the block.
        if (init != null) {
            block.code.add(new AssignmentExpression(block.scope,
                    ParsedPrimaryExpression.newVariableExpression(pos, block.scope, v), init));
        }
    }

    /**
     * Tags of the documentation comments just before a token.
     */
    public List<CommentTag> getTags(Token token) throws ParseException {
        List<CommentTag> tags = new LinkedList<CommentTag>();
        for (Token s = token.specialToken; s != null; s = s.specialToken) {
            if (s.image.startsWith("/**")) {
                tags.addAll(0, CommentTag.parse(getStreamPos(s), s.image));
            }
        }
        return tags;
    }

    public Statement addTags(Statement s, Token first) throws ParseException {
        s.tags.addAll(getTags(first));
        return s;
    }

    /* EXPRESSIONS */

    public Literal newLiteral(Token t, int kind) throws ParseException {
        String image = t.image;
        try {
            switch (kind) {
                case 0: { // integer
                    Type.Primitive p = Type.Primitive.INT;
                    // The l or L suffix selects long and is stripped before parsing.
                    if (image.endsWith("l") || image.endsWith("L")) {
                        p = Type.Primitive.LONG;
                        image = image.substring(0, image.length() - 1);
                    }
                    long value;
                    if (image.startsWith("0x") || image.startsWith("0X")) {
                        // Hex digits are parsed as unsigned, so a full 64-bit pattern such as
                        // 0xFFFFFFFFFFFFFFFFL is accepted and wraps to -1.
                        value = Long.parseUnsignedLong(image.substring(2), 16);
                    } else if (image.length() > 1 && image.startsWith("0")) {
                        value = Long.parseUnsignedLong(image.substring(1), 8);
                    } else {
                        value = Long.parseLong(image);
                    }
                    if (p == Type.Primitive.INT) {
                        // Hex and octal ints may use all 32 bits, while decimal ints may reach
                        // 2147483648 so that a unary minus can form the smallest int. Example:
                        // 0xFFFFFFFF passes and the cast gives -1; 2147483648 gives -2147483648;
                        // 2147483649 is rejected. The image of hex and octal literals still starts
                        // with "0" here.
                        if (value > 0xffffffffL || (value > 0x80000000L && !image.startsWith("0"))) {
                            throw new NumberFormatException();
                        }
                        value = (int) value;
                    }
                    return new Literal(new Type(p, 0), value);
                }
                case 1: { // floating point
                    Type.Primitive p = Type.Primitive.DOUBLE;
                    if (image.endsWith("f") || image.endsWith("F")) {
                        p = Type.Primitive.FLOAT;
                    }
                    // The value is always parsed as a double; Double.parseDouble accepts a
                    // trailing f or F itself.
                    return new Literal(new Type(p, 0), Double.parseDouble(image));
                }
                case 2: // character
                    // The quotes are cut off and escapes resolved, and then the first character
                    // becomes the numeric value.
                    return new Literal(new Type(Type.Primitive.CHAR, 0),
                            (long) unescape(image.substring(1, image.length() - 1)).charAt(0));
                case 3: // string
                    return new Literal(Type.newString(), unescape(image.substring(1, image.length() - 1)));
                case 4: // boolean
                    // Boolean.valueOf is true only for the text "true", ignoring case.
                    return new Literal(new Type(Type.Primitive.BOOLEAN, 0), Boolean.valueOf(image));
                default: // null
                    return new Literal(new Type(), null);
            }
        } catch (NumberFormatException e) {
            // Both parse failures and the int range check end here, reported with the literal's
            // text.
            throw new ParseException(getStreamPos(t) + ": invalid number " + t.image);
        }
    }

    static String unescape(String s) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash as the last character has nothing to escape and is kept as is.
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                switch (c) {
                    case 'n': c = '\n'; break;
                    case 't': c = '\t'; break;
                    case 'b': c = '\b'; break;
                    case 'r': c = '\r'; break;
                    case 'f': c = '\f'; break;
                    // Escapes not listed and not octal, such as \\, \' or \", give the escaped
                    // character itself.
                    default:
                        if (c >= '0' && c <= '7') {
                            int v = 0;
                            int n = 0;
                            // Reads at most three octal digits, starting at the first digit.
                            // Example: \101 gives 1*64 + 0*8 + 1 = 65.
                            while (n < 3 && i < s.length() && s.charAt(i) >= '0' && s.charAt(i) <= '7') {
                                v = v * 8 + s.charAt(i++) - '0';
                                n++;
                            }
                            // Steps back onto the last digit, because the for loop advances i
                            // again.
                            i--;
                            c = (char) v;
                        }
                }
            }
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Copy of an lvalue, with its own names, as the semantic check extends the names it reads.
     */
    PrimaryExpression copy(PrimaryExpression p) {
        PrimaryPrefix prefix = p.prefix;
        if (prefix.type == PrimaryPrefix.Type.NAME) {
            // Only name lists are copied; other prefixes and suffixes stay shared between the
            // original and the copy.
            prefix = new PrimaryPrefix(new NameList((NameList) prefix.contents));
        }
        List<PrimarySuffix> suffixList = new LinkedList<PrimarySuffix>();
        for (PrimarySuffix s : p.suffixList) {
            if (s.type == PrimarySuffix.Type.NAME) {
                s = new PrimarySuffix(s.type, new NameList((NameList) s.contents));
            }
            suffixList.add(s);
        }
        return new PrimaryExpression(p.getStreamPos(), p.outerScope, prefix, suffixList);
    }

    /**
     * Assignment; a compound operator, such as +=, or an increment gives the plain assignment
     * of the binary expression, e.g. x = x + 1. The operator is null for =.
     */
    public AssignmentExpression newAssignment(Scope scope, PrimaryExpression lvalue, BinaryExpression.OperatorType operator, Expression rvalue) {
        if (operator != null) {
            // The lvalue is copied for the read on the right, so x += y becomes x = x + y, with
            // the right-hand x having its own names.
            rvalue = new BinaryExpression(scope, operator, copy(lvalue), rvalue);
        }
        return new AssignmentExpression(scope, lvalue, rvalue);
    }

    public AssignmentExpression newIncrement(Scope scope, PrimaryExpression lvalue, BinaryExpression.OperatorType operator) {
        // The step is always the int literal 1; the caller's operator decides between addition and
        // subtraction, e.g. x++ becomes x = x + 1.
        Literal one = new Literal(new Type(Type.Primitive.INT, 0), 1L);
        return newAssignment(scope, lvalue, operator, new ConstantExpression(scope, lvalue.getStreamPos(), one));
    }

    /* CONTROL FLOW */

    LabeledStatement newLabel(Scope scope, StreamPos pos, String label) {
        // A label placed on an empty expression marks a jump target without running any code.
        return new LabeledStatement(scope, pos, label, new EmptyExpression(scope, pos));
    }

    /**
     * Adds branches that go to labelTrue if the condition holds and to labelFalse if not; a null
     * label means going on after the branches. The operators &&, || and ! are split into
     * several branches.
     */
    public void addCondition(List<Statement> code, Scope scope, Expression condition, String labelTrue, String labelFalse) {
        // Parentheses with no suffixes are peeled off, so ((a && b)) is split like a && b.
        while (condition instanceof PrimaryExpression
                && ((PrimaryExpression) condition).prefix.type == PrimaryPrefix.Type.PARENTHESES
                && ((PrimaryExpression) condition).suffixList.size() == 0) {
            condition = (Expression) ((PrimaryExpression) condition).prefix.contents;
        }
        if (condition instanceof BinaryExpression && ((BinaryExpression) condition).operatorType.isBoolean()) {
            BinaryExpression b = (BinaryExpression) condition;
            if (b.operatorType == BinaryExpression.OperatorType.CONDITIONAL_AND) {
                // For a && b a false left side must skip the right side. With no false target, a
                // fresh label placed after both tests serves as the fall-through point. Example
                // with labelFalse L: branch(a, null, L) then branch(b, null, L).
                String f = labelFalse == null ? scope.newLabel() : labelFalse;
                addCondition(code, scope, b.left, null, f);
                addCondition(code, scope, b.right, labelTrue, labelFalse);
                if (labelFalse == null) {
                    code.add(newLabel(scope, b.getStreamPos(), f));
                }
            } else {
                // Every other boolean binary operator takes the || path: a true left side jumps to
                // the true target, or to a fresh label after the tests when that target is null,
                // and a false one falls through to test the right side.
                String t = labelTrue == null ? scope.newLabel() : labelTrue;
                addCondition(code, scope, b.left, t, null);
                addCondition(code, scope, b.right, labelTrue, labelFalse);
                if (labelTrue == null) {
                    code.add(newLabel(scope, b.getStreamPos(), t));
                }
            }
        } else if (condition instanceof UnaryExpression
                && ((UnaryExpression) condition).operatorType == UnaryExpression.OperatorType.CONDITIONAL_NEGATION) {
            // Negation just swaps the two targets, so !a costs no extra branch.
            addCondition(code, scope, ((UnaryExpression) condition).sub, labelFalse, labelTrue);
        } else {
            // A leaf condition becomes one branch holding both targets, where null means going on
            // with the next statement.
            code.add(new BranchStatement(scope, condition.getStreamPos(), condition, labelTrue, labelFalse));
        }
    }

    public Statement newIf(Block block, Expression condition, Statement then, Statement elsE) {
        Scope scope = block.scope;
        // if (c) S else E becomes branch(c, null, Le), S, jump Lend, Le:, E, Lend:; without else
        // it is branch(c, null, Le), S, Le:. The given block is returned with these appended.
        String labelElse = scope.newLabel();
        addCondition(block.code, scope, condition, null, labelElse);
        block.code.add(then);
        if (elsE != null) {
            String labelEnd = scope.newLabel();
            block.code.add(new JumpStatement(scope, then.getStreamPos(), labelEnd));
            block.code.add(newLabel(scope, elsE.getStreamPos(), labelElse));
            block.code.add(elsE);
            block.code.add(newLabel(scope, elsE.getStreamPos(), labelEnd));
        } else {
            block.code.add(newLabel(scope, then.getStreamPos(), labelElse));
        }
        return block;
    }

    /**
     * Block of a loop, with the break and continue labels set in its scope. The break label of
     * a loop with a label is that label.
     */
    public Block newLoop(Scope scope, StreamPos pos, String label) {
        Block block = new Block(scope, pos);
        // A labeled loop uses its own label as its break label, so break L resolves through the
        // scope to the end of that loop.
        block.scope.setBreakLoopLabel(label != null ? label : scope.newLabel());
        // The continue label is always fresh; for a labeled loop it is also recorded under the
        // label for newContinue.
        String continueLabel = scope.newLabel();
        block.scope.setContinueLoopLabel(continueLabel);
        if (label != null) {
            continueLabels.put(label, continueLabel);
        }
        return block;
    }

    String getBreakLabel(Block loop) {
        // A null label asks the scope for the loop label rather than for a named one.
        return loop.scope.getBreakLoopLabel(null);
    }

    String getContinueLabel(Block loop) {
        return loop.scope.getContinueLoopLabel(null);
    }

    public Statement newWhile(Block loop, StreamPos pos, Expression condition, Statement body) {
        Scope scope = loop.scope;
        // Layout: C: branch(cond, null, B); body; jump C; B:. A continue jumps to C and so tests
        // the condition again.
        loop.code.add(newLabel(scope, pos, getContinueLabel(loop)));
        addCondition(loop.code, scope, condition, null, getBreakLabel(loop));
        loop.code.add(body);
        loop.code.add(new JumpStatement(scope, pos, getContinueLabel(loop)));
        loop.code.add(newLabel(scope, pos, getBreakLabel(loop)));
        return loop;
    }

    public Statement newDo(Block loop, StreamPos pos, Statement body, Expression condition) {
        Scope scope = loop.scope;
        // Layout: S: body; C: branch(cond, S, null); B:. The body always runs once, and a continue
        // goes to the test, not to the start.
        String labelStart = scope.newLabel();
        loop.code.add(newLabel(scope, pos, labelStart));
        loop.code.add(body);
        loop.code.add(newLabel(scope, condition.getStreamPos(), getContinueLabel(loop)));
        addCondition(loop.code, scope, condition, labelStart, null);
        loop.code.add(newLabel(scope, pos, getBreakLabel(loop)));
        return loop;
    }

    /**
     * The initial statements are already in the block of the loop.
     */
    public Statement newFor(Block loop, StreamPos pos, Expression condition, List<Statement> update, Statement body) {
        Scope scope = loop.scope;
        // Layout: S: branch(cond, null, B); body; C: updates; jump S; B:. Without a condition
        // there is no branch and only a break leaves the loop; a continue still runs the updates.
        String labelStart = scope.newLabel();
        loop.code.add(newLabel(scope, pos, labelStart));
        if (condition != null) {
            addCondition(loop.code, scope, condition, null, getBreakLabel(loop));
        }
        loop.code.add(body);
        loop.code.add(newLabel(scope, pos, getContinueLabel(loop)));
        loop.code.addAll(update);
        loop.code.add(new JumpStatement(scope, pos, labelStart));
        loop.code.add(newLabel(scope, pos, getBreakLabel(loop)));
        return loop;
    }

    public Statement newBreak(Scope scope, StreamPos pos, String label) throws ParseException {
        // Null means no target was found: with no label there is no enclosing loop, otherwise no
        // enclosing loop has this label.
        String target = scope.getBreakLoopLabel(label);
        if (target == null) {
            if (label == null) {
                throw new ParseException(pos + ": break outside a loop");
            }
            throw new ParseException(pos + ": undefined label " + label);
        }
        return new JumpStatement(scope, pos, target);
    }

    public Statement newContinue(Scope scope, StreamPos pos, String label) throws ParseException {
        String target;
        if (label == null) {
            target = scope.getContinueLoopLabel(null);
        } else {
            // The map is filled by every labeled loop of the file, so the scope is checked first
            // to make sure a loop with this label encloses the statement before its continue label
            // is used.
            target = scope.getBreakLoopLabel(label) == null ? null : continueLabels.get(label);
        }
        if (target == null) {
            if (label == null) {
                throw new ParseException(pos + ": continue outside a loop");
            }
            throw new ParseException(pos + ": undefined label " + label);
        }
        return new JumpStatement(scope, pos, target);
    }
}
