/*
 * AST node for an assignment that holds the target primary expression and the assigned value;
 * toString prints them joined by an equals sign.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla przypisań instrukcji
 */
public class AssignmentExpression extends Expression {
    public PrimaryExpression lvalue;
    public Expression rvalue;

    public AssignmentExpression(Scope outerScope, PrimaryExpression lvalue, Expression rvalue) {
        // The node's stream position is taken from rvalue, so rvalue must be non-null.
        super(outerScope, rvalue.getStreamPos());
        this.rvalue = rvalue;
        this.lvalue = lvalue;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return lvalue.toString() + " = " + rvalue.toString();
    }
}
