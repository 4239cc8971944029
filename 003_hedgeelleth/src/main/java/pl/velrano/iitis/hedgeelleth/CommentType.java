package pl.velrano.iitis.hedgeelleth;

/**
 * Comment type derivable from the Java reference grammar.
 */
public enum CommentType implements Comparable<CommentType> {
    /**
     * // ...
     */
    SINGLE_LINE,
    /**
     * / ** ... * /
     */
    SPECIAL_MULTI_LINE,
    /**
     * / * ... * /
     */
    MULTI_LINE,
    ;
    
    /**
     * Enum constants are singletons, so this prefix is shared by every use of the constant.
     */
    public String singleLinePrefix = null;
}
