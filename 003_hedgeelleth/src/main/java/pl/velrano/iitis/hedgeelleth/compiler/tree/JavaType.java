package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.ParseException;

/**
 * Declared class.
 */
public class JavaType implements SourcePosition, VariableOwner {
    /**
     * Simple name.
     */
    public String name;

    public NameList packageName;

    /**
     * Scope of the members, JAVA_TYPE level, child of the package scope.
     */
    public Scope scope;

    /**
     * Extended type, null only for java.lang.Object.
     */
    public Type extendS;

    public Flags flags;

    /**
     * Fields in the declaration order.
     */
    public List<Variable> fields;

    /**
     * Methods in the declaration order, constructors and the static initializer included.
     */
    public List<Method> methods;

    /**
     * Static method holding the initializers of static fields, or null if there are none.
     */
    public Method staticInitializer;

    protected StreamPos pos;

    /**
     * Creates the type and its scope in the package scope.
     */
    public JavaType(StreamPos pos, Scope packageScope, NameList packageName, Flags flags, String name) {
        setStreamPos(pos);
        this.packageName = packageName;
        this.flags = flags;
        this.name = name;
        scope = new Scope(this, Scope.Level.JAVA_TYPE, packageScope, name);
        fields = new LinkedList<Variable>();
        methods = new LinkedList<Method>();
        staticInitializer = null;
    }

    /**
     * Package name followed by the simple name.
     */
    public NameList getQualifiedName() {
        NameList q = new NameList(packageName);
        q.list.add(name);
        return q;
    }

    /**
     * Type of references to this class.
     */
    public Type getType() {
        Type t = new Type(getQualifiedName(), 0);
        t.javaTypeFound = true;
        return t;
    }

    /**
     * True if this type is the given one or extends it, directly or not.
     */
    public boolean isEqualToOrExtending(Scope scope, JavaType javaType) throws ParseException {
        JavaType t = this;
        while (t != null) {
            if (t == javaType) {
                return true;
            }
            if (t.extendS == null) {
                break;
            }
            t = t.scope.lookupJavaType(t.extendS.getJava());
        }
        return false;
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
        return getQualifiedName().toString();
    }
}
