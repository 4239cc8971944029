package pl.velrano.iitis.hedgeelleth;

/**
 * Literal kind of a language description.
 */
public enum LiteralType {
    /**
     * 1, 23, ...
     */
    DECIMAL,
    /**
     * 0x1f, ...
     */
    HEXADECIMAL,
    /**
     * 0, 017, ...
     */
    OCTAL,
    /**
     * 1.5, .5e3, ...
     */
    FLOATING_POINT,
    /**
     * 'a', '\n', ...
     */
    CHARACTER,
    /**
     * "abc", ...
     */
    STRING,
    ;

    /**
     * Characters each allowed as a suffix of a numeric literal, e.g. "lL", or null
     * for none. Enum constants are singletons, so the specifier is shared by every
     * use of the constant.
     */
    public String precisionSpecifier = null;
}
