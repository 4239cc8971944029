package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla wyrażeń rzutujących.
 */
public class CastExpression extends Expression {
    /** Typ na który rzutujemy. */
    public Type type;
    /** Wyrażenie, którego wartość chcemy rzutować. */
    public Expression sub;

    /**
     * Tworzy korzeń AST dla instrukcji rzutującej
     * @param parent zasięg znaczenia, w ramach którego znajduje się korzeń
     * @param streamPos pozycja wskaznika
     * @param type typ na który rzutujemy
     * @param sub wyrażenie, którego wartość rzutujemy
     */
    public CastExpression(Scope parent, StreamPos streamPos, Type type, Expression sub) {
        // No result type is set here. Only the target type and the operand are stored, and neither
        // is checked for null.
        super(parent, streamPos);
        this.type = type;
        this.sub = sub;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

}
