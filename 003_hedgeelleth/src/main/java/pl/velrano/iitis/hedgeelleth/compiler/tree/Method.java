package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Block;

/**
 * Declared method.
 */
public class Method implements SourcePosition, VariableOwner, Typed {
    /**
     * Separates the argument codes in a signature.
     */
    public static final String ARG_SEPARATOR = ",";

    public String name;

    /**
     * Name, '/' and the argument codes, e.g. print/Ljava.lang.String or f/I,O. Computed again
     * when the argument types are resolved.
     */
    public String signature;

    public Flags flags;

    /**
     * METHOD level scope, holding "this" of a non-static method and the arguments.
     */
    public Scope scope;

    public JavaType owner;

    public Type returnType;

    /**
     * Declared arguments, without "this".
     */
    public List<Variable> arg;

    /**
     * "this" of a non-static method, null for a static one.
     */
    public Variable thisVariable;

    /**
     * Body, null for an abstract or a native method.
     */
    public Block code;

    /**
     * Compiler annotations such as "@WAIT", from the documentation comment.
     */
    public List<String> annotations;

    protected StreamPos pos;

    public Method(StreamPos pos, JavaType owner, Flags flags, Type returnType, String name) {
        setStreamPos(pos);
        this.owner = owner;
        this.flags = flags;
        this.returnType = returnType;
        this.name = name;
        scope = new Scope(this, Scope.Level.METHOD, owner.scope, name + "/");
        arg = new LinkedList<Variable>();
        annotations = new LinkedList<String>();
        code = null;
        if (!flags.statiC) {
            thisVariable = new Variable(pos, this, owner.getType(), null, "this");
            scope.variables.put(thisVariable.name, thisVariable);
        } else {
            thisVariable = null;
        }
        signature = getSignature(name, arg);
    }

    /**
     * Adds an argument and updates the signature.
     */
    public void addArg(Variable variable) throws ParseException {
        scope.addVariable(variable);
        arg.add(variable);
        signature = getSignature(name, arg);
    }

    /**
     * Part of the signature after '/'.
     */
    public static String getArgString(String signature) {
        return signature.substring(signature.indexOf('/') + 1);
    }

    public static String getSignature(String name, List<? extends Typed> argList) {
        String s = name + "/";
        boolean first = true;
        for (Typed t : argList) {
            if (!first) {
                s += ARG_SEPARATOR;
            }
            s += t.getResultType().toString();
            first = false;
        }
        return s;
    }

    /**
     * Decodes the argument codes of a signature into types.
     */
    static List<Type> getArgTypes(String signature) {
        List<Type> types = new LinkedList<Type>();
        String args = getArgString(signature);
        if (args.length() == 0) {
            return types;
        }
        for (String code : args.split(ARG_SEPARATOR)) {
            int dimension = 0;
            while (code.endsWith("[")) {
                code = code.substring(0, code.length() - 1);
                dimension++;
            }
            Type t;
            if (code.charAt(0) == 'L') {
                t = new Type(new NameList(code.substring(1)), dimension);
            } else {
                t = new Type(Type.getPrimitive(code.charAt(0)), dimension);
            }
            types.add(t);
        }
        return types;
    }

    /**
     * True if a call with the given signature can use this method, that is, it has as many
     * arguments and each argument converts to the declared type.
     */
    public boolean matchesCall(String callSignature) throws ParseException {
        List<Type> callTypes = getArgTypes(callSignature);
        List<Type> declaredTypes = getArgTypes(signature);
        if (callTypes.size() != declaredTypes.size()) {
            return false;
        }
        for (int i = 0; i < callTypes.size(); i++) {
            if (!Type.castable(scope, callTypes.get(i), declaredTypes.get(i), null)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Human readable form, e.g. "void f(int, java.lang.String)"; the result type is left out
     * if null.
     */
    public static String getDeclarationDescription(String name, List<? extends Typed> argList, Type resultType) {
        String s = "";
        if (resultType != null) {
            s += resultType.toNameString() + " ";
        }
        s += name + "(";
        boolean first = true;
        for (Typed t : argList) {
            if (!first) {
                s += ", ";
            }
            s += t.getResultType().toNameString();
            first = false;
        }
        return s + ")";
    }

    public String getDeclarationDescription() {
        return getDeclarationDescription(owner.getQualifiedName() + "." + name, arg, returnType);
    }

    /**
     * Unique key of the method, owner qualified name and the signature.
     */
    public String getKey() {
        return owner.getQualifiedName() + "." + signature;
    }

    @Override
    public void setResultType(Type resultType) {
        returnType = resultType;
    }

    @Override
    public Type getResultType() {
        return returnType;
    }

    @Override
    public void setStreamPos(StreamPos pos) {
        this.pos = pos;
    }

    @Override
    public StreamPos getStreamPos() {
        return pos;
    }

    @Override
    public String toString() {
        return owner.name + "." + name;
    }
}
