/*
 * AST node with no content of its own, only an outer scope and a stream position; accept passes it
 * to the visitor's matching visit method.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

public class EmptyExpression extends Expression {
    public EmptyExpression(Scope outerScope, StreamPos streamPos) {
        super(outerScope, streamPos);
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }
}
