/*
 * Tree node for an unconditional goto that names its target label as a plain string. The visitor
 * receives it through accept, and toString prints it as goto followed by the label.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Unconditional jump to a label.
 */
public class JumpStatement extends Statement {
    public String label;

    public JumpStatement(Scope outerScope, StreamPos pos, String label) {
        super(outerScope, pos);
        this.label = label;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return "goto " + label;
    }
}
