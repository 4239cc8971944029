/*
 * Tree node for leaving a method, with an optional result expression in sub. The visitor's
 * overload for this type receives it through accept, and toString prints it in source-like form.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;

/**
 * Return from a method, with the returned expression or null.
 */
public class ReturnStatement extends Statement {
    public Expression sub;

    public ReturnStatement(Scope outerScope, StreamPos pos, Expression sub) {
        super(outerScope, pos);
        this.sub = sub;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Without an expression this prints just return, with no trailing space; otherwise it
        // prints return, a space and the expression's text.
        return "return" + (sub == null ? "" : " " + sub);
    }
}
