package pl.velrano.iitis.hedgeelleth.compiler.tree;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;

/**
 * Element of the syntax tree that a visitor can walk.
 */
public interface Node {
    public Object accept(Visitor visitor) throws CompilerException;
}
