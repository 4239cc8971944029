package cyvalia.tools;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event thread. isFinished()
 * turns true in the event-thread task that runs finished(): a result shown by finished() sees the
 * worker done, and a progress dialog's timer sees it only after the result is shown.
 */
public abstract class SwingWorker {

	private final Thread thread;
	private volatile boolean done = false;

	public SwingWorker(String name) {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							// set in the same event-thread task as finished(), so a progress timer
							// (also on the event thread) never sees it before the result is shown
							done = true;
							finished();
						}
					});
				}
			}
		}, name);
	}

	/** Computes the value; runs on the worker thread. */
	public abstract Object construct();

	/** Runs on the event thread once construct() has returned. */
	public void finished() {
	}

	public void start() {
		thread.start();
	}

	public void interrupt() {
		thread.interrupt();
	}

	public boolean isFinished() {
		return done;
	}
}
