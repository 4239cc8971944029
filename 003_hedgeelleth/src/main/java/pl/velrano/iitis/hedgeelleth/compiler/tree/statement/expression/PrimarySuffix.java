package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import java.util.List;

/**
 * Part of a primary expression after the prefix: ".name", "[index]" or "(arguments)".
 */
public class PrimarySuffix {
    /**
     * The contents are: a NameList, an Expression, a List of Expression.
     */
    public enum Type {
        NAME, INDEX, ARGUMENTS
    }

    public Type type;
    public Object contents;

    public PrimarySuffix(Type type, Object contents) {
        this.type = type;
        this.contents = contents;
    }

    @Override
    public String toString() {
        switch (type) {
            case NAME:
                return "." + contents;
            case INDEX:
                return "[" + contents + "]";
            default:
                String s = "(";
                boolean first = true;
                for (Object e : (List<?>) contents) {
                    if (!first) {
                        s += ", ";
                    }
                    s += e;
                    first = false;
                }
                return s + ")";
        }
    }
}
