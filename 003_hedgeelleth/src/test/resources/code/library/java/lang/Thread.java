/*
 * Thread class whose start and run methods both have empty bodies.
 */
package java.lang;

public class Thread {
    /** @MARKER @START */
    public void start() {
    }

    public void run() {
    }
}
