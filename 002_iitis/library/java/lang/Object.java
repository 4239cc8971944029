package java.lang;

/**
 * Root of the class hierarchy. The lock operations are markers that the TADD generator turns
 * into synchronisations on the lock of the object.
 */
public class Object {
    public Object() {
    }

    /** @MARKER @WAIT */
    public void wait() {
    }

    /** @MARKER @NOTIFY */
    public void notify() {
    }

    /** @MARKER @NOTIFY_ALL */
    public void notifyAll() {
    }
}
