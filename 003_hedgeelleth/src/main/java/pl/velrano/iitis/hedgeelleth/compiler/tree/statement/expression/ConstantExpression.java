/*
 * Tree node for a literal value that takes its result type from the literal itself when it is
 * built. The visitor gets it through accept, and toString prints the literal's text.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Literal value; its type is the literal's.
 */
public class ConstantExpression extends Expression {
    public Literal literal;

    public ConstantExpression(Scope outerScope, StreamPos pos, Literal literal) {
        super(outerScope, pos);
        this.literal = literal;
        // Because the type is taken from the literal here, this expression has a result type right
        // after construction, before any semantic pass sets types on other expressions.
        setResultType(literal.type);
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return literal.toString();
    }
}
