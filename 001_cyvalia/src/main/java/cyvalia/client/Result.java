package cyvalia.client;

/**
 * Every result handler should be an isntance of a class implementing
 * this interface.
 */
public interface Result {

	/**
	 * Invoked whenever other part of Cyvalia Bundle passes a string to the
	 * Result class via <code>stdout</code>, <code>stderr</code>, or other
	 * applicable means.
	 */
	public void filter(String string) throws Exception;

	/** Sets the <code>exitCode</code>. */
	public void setExitCode(int newExitCode);

	/** Returns the exitCode */
	public int getExitCode();

	/**
	 * Decorates a <code>Throwable</code> so that it can be passed to
	 * <code>GUI</code>
	 */
	public void handleException(Throwable thr);

	/** Displays the result. */
	public void display();

	/** Get a string describing an error. */
	public String getError();
	
	/**
	 * Implementations differ for getError() when nothing failed: some return null, others an empty
	 * string or a default text.
	 */
	public boolean isError();

	public void setHeader(String header);
}
