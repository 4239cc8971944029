/*
 * AST node for a new expression, either an array creation or a constructor call, chosen by
 * Allocation. The constructor derives the result type from the given element type. toString
 * renders the node back as source-like text, with array dimensions in brackets or constructor
 * arguments in parentheses.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Constructor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla wywołań konstruktorów
 */
public class AllocationExpression extends Expression {

    public enum Allocation {
        ARRAY,
        CONSTRUCTOR
    }

    public Allocation allocation;
    public List<Expression> expressions;
    /**
     * Type as passed to the constructor; for arrays the result type has one more dimension than
     * this.
     */
    Type elementType;
    public Constructor constructor;

    public AllocationExpression(Scope parent, StreamPos streamPos, Allocation allocation, Type type, List<Expression> expressions) {
        super(parent, streamPos);
        this.allocation = allocation;
        this.expressions = expressions;
        this.elementType = type;
        Type t = null;
        // Each branch builds a new Type from the given one. For ARRAY its dimension is raised by
        // one, so an element type of dimension 0 gives a result of dimension 1.
        switch (this.allocation) {
            case ARRAY:
                t = new Type(type);
                t.setDimension(t.getDimension() + 1);
                break;
            case CONSTRUCTOR:
                t = new Type(type);
                break;
        }
        setResultType(t);
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        String s = "new " + this.elementType.toNamePrefixString();
        if (allocation == Allocation.CONSTRUCTOR) {
            s += "(";
        }
        // ARRAY puts each expression in its own brackets, as in new T[a][b]. CONSTRUCTOR joins
        // them with commas inside parentheses, and firstExpression keeps the comma off the first
        // argument.
        boolean firstExpression = true;
        for (Expression e : expressions) {
            switch (allocation) {
                case ARRAY:
                    s += "[" + e.toString() + "]";
                    break;
                case CONSTRUCTOR:
                    if (!firstExpression) {
                        s += ", ";
                    }
                    s += e.toString();
                    break;
            }
            firstExpression = false;
        }
        if (allocation == Allocation.CONSTRUCTOR) {
            s += ")";
        }
        return s;
    }

}
