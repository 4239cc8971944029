package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * interface for code objects with types
 */
public interface Typed {

    /**
     * Some implementers, such as Type and VariableReference, reject this by throwing.
     */
    public void setResultType(Type resultType);

    public Type getResultType();
}
