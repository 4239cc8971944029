/*
 * Tree node for a block that runs while holding the lock of an object, keeping the lock expression
 * and the block apart. accept hands it to the visitor, and toString prints it in source-like form.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;

/**
 * Block run while holding the lock of an object.
 */
public class SynchronizedStatement extends Statement {
    public Expression lock;
    public Block block;

    public SynchronizedStatement(Scope outerScope, StreamPos pos, Expression lock, Block block) {
        super(outerScope, pos);
        this.lock = lock;
        this.block = block;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Prints e.g. synchronized (o) followed by the block's own text.
        return "synchronized (" + lock + ") " + block;
    }
}
