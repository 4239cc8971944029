/*
 * Refers to a variable, optionally reached through another variable held in object. Its result
 * type is always the referenced variable's type and cannot be set.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * class used to refer to variables in expression trees
 */
public class VariableReference implements Typed {

    public Variable variable;

    public Variable object;

    public VariableReference(Variable object, Variable variable) {
        this.object = object;
        this.variable = variable;
    }

    public VariableReference(Variable variable) {
        this(null, variable);
    }

    @Override
    public void setResultType(Type resultType) {
        throw new RuntimeException("can not set the type of variable reference");
    }

    @Override
    public Type getResultType() {
        // Returns the Variable's own Type object, so a change to that variable's type shows
        // through every reference to it.
        return variable.type;
    }

    @Override
    public String toString() {
        String s;
        if (object != null) {
            // A qualified reference prints the object variable, then " :: ", then the target
            // variable.
            s = object.toString() + " :: ";
        } else {
            s = "";
        }
        s += variable.toString();
        return s;
    }
}
