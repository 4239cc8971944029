package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla instrukcji jumpowych
 */
public class LabeledStatement extends Statement {
    public String label;
    public Statement sub;
    /**
     * Tworzy korzeń AST dla instrukcji jumpowych
     * @param parent zasięg znaczenia, w ramach którego znajduje się korzeń
     * @param streamPos pozycja wskaznika
     */
    public LabeledStatement(Scope parent, StreamPos streamPos, String label, Statement sub) {
        // The label and the statement it marks are stored as passed, with no check for a null or
        // repeated label.
        super(parent, streamPos);
        this.label = label;
        this.sub = sub;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }
}
