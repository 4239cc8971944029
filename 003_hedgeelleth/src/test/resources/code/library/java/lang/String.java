/*
 * Declares java.lang.String as an empty class with no members.
 */
package java.lang;

public class String {
}
