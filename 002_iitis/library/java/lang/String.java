package java.lang;

/**
 * Type of string literals and of string concatenations. Operations on strings are dropped
 * from the automata.
 */
public class String {
    public String() {
    }
}
