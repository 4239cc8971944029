package pl.velrano.iitis.hedgeelleth.interpreter;

/**
 * An error found while interpreting code, e.g. a null dereference or a missing method.
 */
public class InterpreterException extends Exception {

    public InterpreterException(String message) {
        super(message);
    }
}
