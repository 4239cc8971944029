package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla instrukcji włączających.
 */
public class CallExpression extends Expression {
    public Method method;
    /**
     * For a non-static method, the receiver expression is put in at index 0 before this node is
     * built, so the written arguments start at index 1.
     */
    public List<Expression> arg;

    /**
     * Tworzy korzeń AST dla instrukcji włączającej metody
     * @param parent zasięg znaczenia, w ramach którego znajduje się korzeń
     * @param streamPos pozycja wskaznika
     * @param method wywoływana metoda
     * @param arg lista wyrażeń będących argumentem wywołania
     */
    public CallExpression(Scope parent, StreamPos streamPos, Method method, List<Expression> arg) {
        super(parent, streamPos);
        this.method = method;
        this.arg = arg;
        // The result type is read from the method here, so method must not be null.
        setResultType(method.getResultType());
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // A method m with arguments x and y prints as m's own text followed by "(x, y)".
        String s = method.toString() + "(";
        boolean first = true;
        for (Expression e : this.arg) {
            if (!first) {
                s += ", ";
            }
            s += e.toString();
            first = false;
        }
        s += ")";
        return s;
    }
}
