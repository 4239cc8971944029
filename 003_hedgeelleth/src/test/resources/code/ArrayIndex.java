/**
 * Reads an array element in main, which compilation must refuse.
 */
public class ArrayIndex {
    static int[] a;
    static int x;

    public static void main(String[] args) {
        x = a[0];
    }
}
