/**
 * Main starts one Worker whose run calls count, which calls itself until k is 0.
 */
class Worker extends Thread {
    int n;

    int count(int k) {
        if (k == 0)
            return 0;
        return count(k - 1) + 1;
    }

    public void run() {
        n = count(3);
    }
}

public class Recursive {
    public static void main(String[] args) {
        new Worker().start();
    }
}
