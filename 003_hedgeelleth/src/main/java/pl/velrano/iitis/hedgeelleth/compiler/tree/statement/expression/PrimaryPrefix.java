package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;

/**
 * First part of a primary expression.
 */
public class PrimaryPrefix {
    /**
     * The contents are: a Literal, a NameList, nothing (this, super), an Expression in
     * parentheses, an AllocationExpression.
     */
    public enum Type {
        LITERAL, NAME, THIS, SUPER, PARENTHESES, ALLOCATION
    }

    public Type type;
    public Object contents;

    public PrimaryPrefix(Type type, Object contents) {
        this.type = type;
        this.contents = contents;
    }

    public PrimaryPrefix(NameList name) {
        this(Type.NAME, name);
    }

    @Override
    public String toString() {
        switch (type) {
            case THIS:
                return "this";
            case SUPER:
                return "super";
            case PARENTHESES:
                return "(" + contents + ")";
            default:
                return String.valueOf(contents);
        }
    }
}
