/**
 * Method f declares an int local and assigns it a string literal.
 */
class Mismatch {
    void f() {
        int x;
        x = "text";
    }
}
