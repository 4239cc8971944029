package java.io;

/**
 * Output stream whose printing methods are ignored by the compiler.
 */
public class PrintStream {
    public PrintStream() {
    }

    /** @IGNORE */
    public void print(String s) {
    }

    /** @IGNORE */
    public void print(int i) {
    }

    /** @IGNORE */
    public void print(long l) {
    }

    /** @IGNORE */
    public void print(boolean b) {
    }

    /** @IGNORE */
    public void print(Object o) {
    }

    /** @IGNORE */
    public void println() {
    }

    /** @IGNORE */
    public void println(String s) {
    }

    /** @IGNORE */
    public void println(int i) {
    }

    /** @IGNORE */
    public void println(long l) {
    }

    /** @IGNORE */
    public void println(boolean b) {
    }

    /** @IGNORE */
    public void println(Object o) {
    }
}
