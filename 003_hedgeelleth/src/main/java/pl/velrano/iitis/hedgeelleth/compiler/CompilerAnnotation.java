package pl.velrano.iitis.hedgeelleth.compiler;

/**
 * Annotations of library methods, written as "@X" in the documentation comment of a method.
 * They tell the compiler what a call of the method means.
 */
public enum CompilerAnnotation {
    /**
     * The call is dropped.
     */
    IGNORE,
    /**
     * The call is not inlined, it stays as a marker op.
     */
    MARKER,
    /**
     * Returns a random value from 0 to the argument minus 1.
     */
    RANDOM,
    /**
     * Sleeps for the argument time units.
     */
    SLEEP,
    /**
     * Marks the head of a thread.
     */
    HEAD,
    /**
     * Marks the tail of a thread.
     */
    TAIL,
    /**
     * Object.wait().
     */
    WAIT,
    /**
     * Object.notify().
     */
    NOTIFY,
    /**
     * Object.notifyAll().
     */
    NOTIFY_ALL,
    /**
     * Thread.join().
     */
    JOIN,
    /**
     * Thread.start().
     */
    START,
    /**
     * Any other string, e.g. the generator's own "@IN".
     */
    OTHER;

    /**
     * Annotation of a string "@X"; OTHER if it is not one of the above, never null.
     */
    public static CompilerAnnotation parse(String s) {
        if (s != null && s.startsWith("@")) {
            for (CompilerAnnotation a : values()) {
                if (a != OTHER && a.toString().equals(s.substring(1))) {
                    return a;
                }
            }
        }
        return OTHER;
    }
}
