/*
 * Declares an empty root class, java.lang.Object, with no members.
 */
package java.lang;

public class Object {
}
