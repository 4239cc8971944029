/*
 * Tree node for a two-way conditional jump that holds a condition expression and two label names.
 * accept passes the node to the visitor's overload for this type, and toString gives a one-line
 * form for listings.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;

/**
 * Conditional jump: to labelTrue if the condition holds, else to labelFalse. A null label
 * means going on with the next statement.
 */
public class BranchStatement extends Statement {
    public Expression condition;
    public String labelTrue;
    public String labelFalse;

    public BranchStatement(Scope outerScope, StreamPos pos, Expression condition, String labelTrue, String labelFalse) {
        super(outerScope, pos);
        this.condition = condition;
        this.labelTrue = labelTrue;
        this.labelFalse = labelFalse;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // A null label prints as the word null, e.g. branch x ? L1 : null when a false condition
        // goes on with the next statement.
        return "branch " + condition + " ? " + labelTrue + " : " + labelFalse;
    }
}
