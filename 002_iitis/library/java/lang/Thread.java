package java.lang;

/**
 * A thread; run() of each thread started by the main program becomes an automaton.
 */
public class Thread {
    public Thread() {
    }

    /** @MARKER @START */
    public void start() {
    }

    public void run() {
    }

    /** @MARKER @JOIN */
    public void join() {
    }

    /** @MARKER @SLEEP */
    public static void sleep(long time) {
    }
}
