/**
 * The low literal equals the int minimum; 3000000000 exceeds the int maximum, 2147483647.
 */
public class Overflow {
    int low = -2147483648;
    int high = 3000000000;
}
