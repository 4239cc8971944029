package pl.velrano.iitis.hedgeelleth;

/**
 * Identifier kind of a language description.
 */
public enum IdentifierType {
    /**
     * Latin letters, then also ASCII digits.
     */
    STANDARD_ASCII,
    /**
     * Letters and digits of Java identifiers.
     */
    STANDARD_UNICODE,
    ;

    /**
     * Extra characters allowed like letters, e.g. "$_". Enum constants are
     * singletons, so these are shared by every use of the constant.
     */
    public String miscCharacters = "";
}
