package java.lang;

import java.io.PrintStream;

/**
 * Standard streams; printing is ignored.
 */
public class System {
    public static PrintStream out = new PrintStream();
    public static PrintStream err = new PrintStream();
}
