/*
 * Abstract base for expression nodes that adds a result type to the statement base. The type
 * starts null and is filled through setResultType, either by a subclass constructor or during the
 * semantic check.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Typed;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Statement;

/**
 * Base of expressions. The result type is set by the semantic check, or at construction when
 * it is known then.
 */
public abstract class Expression extends Statement implements Typed {
    /**
     * Package-private and null until set, so code that reads it through getResultType before the
     * semantic check may get null.
     */
    Type resultType;

    public Expression(Scope outerScope, StreamPos pos) {
        super(outerScope, pos);
        resultType = null;
    }

    @Override
    public void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    @Override
    public Type getResultType() {
        return resultType;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        // Default dispatch to the visitor's Expression overload; subclasses override accept to
        // reach their own overload.
        return visitor.visit(this);
    }
}
