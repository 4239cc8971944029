package java.util;

/**
 * Source of random values; in an automaton, nextInt(n) is a choice of 0 ... n - 1.
 */
public class Random {
    public Random() {
    }

    /** @MARKER @RANDOM */
    public int nextInt(int n) {
        return 0;
    }
}
