/**
 * Main creates one shared Counter and adds 10, then builds two Workers with steps 1 and 2 and
 * starts them; started ends at 2. Each Worker's run adds its step to the counter at most three
 * times, stopping earlier once value reaches 100.
 */
class Counter {
    int value;

    synchronized void add(int n) {
        value = value + n;
    }
}

class Worker extends Thread {
    Counter counter;
    int step;

    Worker(Counter counter, int step) {
        this.counter = counter;
        this.step = step;
    }

    public void run() {
        int i = 0;
        while (i < 3 && counter.value < 100) {
            counter.add(step);
            i++;
        }
    }
}

public class Main {
    static Counter shared;
    static int started;

    public static void main(String[] args) {
        shared = new Counter();
        shared.add(10);
        Worker a = new Worker(shared, 1);
        Worker b = new Worker(shared, 2);
        a.start();
        if (shared.value == 10)
            started = started + 1;
        b.start();
        started++;
    }
}
