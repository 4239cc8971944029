/**
 * Two Client threads share one Account, each taking a random 0 to 2 at most twice; take waits
 * while the balance is short.
 */
class Account {
    int balance = 10;

    synchronized void take(int amount) {
        while (balance < amount)
            wait();
        balance -= amount;
    }
}

class Client extends Thread {
    Account account;
    java.util.Random random = new java.util.Random();

    Client(Account account) {
        this.account = account;
    }

    public void run() {
        // Stops after two passes or once the balance is no longer positive.
        for (int i = 0; i < 2 && account.balance > 0; i++) {
            /** @observable */
            account.take(random.nextInt(3));
            Thread.sleep(2);
        }
        System.out.println("done");
    }
}

public class Main {
    public static void main(String[] args) {
        Account account = new Account();
        new Client(account).start();
        new Client(account).start();
    }
}
