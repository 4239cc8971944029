/**
 * Method f sets x to 1 and assigns x + 2 to y.
 */
class Undeclared {
    void f() {
        int x = 1;
        y = x + 2;
    }
}
