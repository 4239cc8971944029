/**
 * Method f declares the int local x as 1, then assigns 2.
 */
class Syntax {
    void f() {
        int x = 1
        x = 2;
    }
}
