package pl.velrano.iitis.hedgeelleth.compiler.code;

/**
 * Reference to a variable, optionally through an object: object.variable. The object is a local
 * or a static field holding an object reference; null means a direct reference. The variable may
 * be null only in a reference built from the missing object part of another reference.
 */
public class CodeVariableReference implements CodeValue {

    public CodeVariable object;
    public CodeVariable variable;

    public CodeVariableReference(CodeVariable variable) {
        this(null, variable);
    }

    public CodeVariableReference(CodeVariable object, CodeVariable variable) {
        this.object = object;
        this.variable = variable;
    }

    public CodeVariableReference(CodeVariableReference reference) {
        this(reference.object, reference.variable);
    }

    /**
     * A local or an argument of a method: no object part and not owned by a class.
     */
    public boolean isLocal() {
        return object == null && variable != null && !variable.statiC && !(variable.owner instanceof CodeClass);
    }

    public String toNameString() {
        String s = variable == null ? "<null>" : variable.toNameString();
        if (object != null)
            s = object.toNameString() + "." + s;
        return s;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CodeVariableReference))
            return false;
        CodeVariableReference r = (CodeVariableReference)o;
        return object == r.object && variable == r.variable;
    }

    @Override
    public int hashCode() {
        return 31 * (object == null ? 0 : object.hashCode()) + (variable == null ? 0 : variable.hashCode());
    }

    @Override
    public String toString() {
        return toNameString();
    }
}
