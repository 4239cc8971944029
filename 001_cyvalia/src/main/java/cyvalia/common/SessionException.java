/*
 * A checked exception that carries only a message string.
 */
package cyvalia.common;

public final class SessionException extends Exception {
	private static final long serialVersionUID = 1L;

	public SessionException(String text) {
		super(text);
	}
}
