package pl.velrano.iitis.hedgeelleth.compiler;

/**
 * An error found while compiling, reported to the user by its message.
 */
public class CompilerException extends Exception {
    public CompilerException() {
        super();
    }

    public CompilerException(String message) {
        super(message);
    }

    /**
     * Only the message, so that callers can print it after their own prefix. An exception
     * without a message gives an empty string.
     */
    @Override
    public String toString() {
        String s = getMessage();
        if(s == null)
            s = "";
        return s;
    }
}
