/*
 * Wraps a tree literal as a code operand whose equality and hash both come from the literal, so
 * equal constants coincide as set or map keys.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;

/**
 * A constant operand. Constants compare by their literal.
 */
public class CodeConstant implements CodeValue {

    public Literal value;

    public CodeConstant(Literal value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Anything that is not a constant, including null, is unequal.
        return o instanceof CodeConstant && value.equals(((CodeConstant)o).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
