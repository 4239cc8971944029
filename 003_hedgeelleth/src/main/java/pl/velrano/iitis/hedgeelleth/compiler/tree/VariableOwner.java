package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * class that owns variables
 */
public interface VariableOwner {
}
