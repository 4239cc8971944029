/*
 * Common base for statement and expression nodes that keeps the enclosing scope, the source
 * position and a list of comment tags. Each subclass supplies accept, so a visitor reaches the
 * overload for the concrete node type.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Node;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.SourcePosition;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Base of all statements and expressions.
 */
public abstract class Statement implements Node, SourcePosition {
    /**
     * Scope in which the statement is.
     */
    public Scope outerScope;

    /**
     * Comment tags written just before the statement.
     */
    public List<CommentTag> tags;

    /**
     * Protected so subclasses can read it directly; other code goes through getStreamPos and
     * setStreamPos.
     */
    protected StreamPos pos;

    public Statement(Scope outerScope, StreamPos pos) {
        this.outerScope = outerScope;
        this.pos = pos;
        // The tags list starts empty and is never null, so callers can add to it without checking.
        tags = new LinkedList<CommentTag>();
    }

    @Override
    public abstract Object accept(Visitor visitor) throws CompilerException;

    @Override
    public void setStreamPos(StreamPos pos) {
        this.pos = pos;
    }

    @Override
    public StreamPos getStreamPos() {
        return pos;
    }
}
