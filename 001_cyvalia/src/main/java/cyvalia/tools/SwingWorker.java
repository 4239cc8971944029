package cyvalia.tools;

import javax.swing.SwingUtilities;

/**
 * Runs construct() on a thread of its own and then finished() on the event thread. isFinished()
 * turns true only after finished() has run, so a progress dialog polling it sees the result
 * already shown.
 */
public abstract class SwingWorker {

	private final Thread thread;
	private volatile Object value;
	private volatile boolean done = false;

	public SwingWorker(String name) {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					value = construct();
				} finally {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								finished();
							} finally {
								done = true;
							}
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

	/** The value construct() returned, or null while it runs. */
	public Object getValue() {
		return value;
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
