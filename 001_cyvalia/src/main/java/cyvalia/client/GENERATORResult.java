/*
 * Echoes non-blank GENERATOR lines to the console and collects warnings as result labels. It turns
 * recognised failures into exceptions, and getError then reports their type and message.
 */
package cyvalia.client;

/**
 * Filters the output of GENERATOR.
 */
public class GENERATORResult extends BasicResult {
	private static final long serialVersionUID = 1L;
	/**
	 * Shadows the inherited error field, so setError on this object does not change what getError
	 * returns.
	 */
	private String error = "";
	private String errorType = "";
	public boolean warning = false;

	public GENERATORResult() {
	}

	public void filter(String out) throws Exception {
		if (!out.trim().equalsIgnoreCase(""))
			console.append(out + "\n");
		try {
			if (out.contains("Attention")) {
				addResult(out);
				warning = true;
			}
			if (out.contains("Global locations reached the maximal number")) {
				errorType = "Overflow error";
				error = out;
				throw new Exception("GENERATOR error: " + error);
			}
			if (out.contains("ERROR")) {
				errorType = "Error";
				// Keeps the text after "ERROR", e.g. "ERROR bad name" gives " bad name" with its
				// leading space.
				error = out.substring(out.indexOf("ERROR") + 5);
				throw new Exception("GENERATOR error: " + error);
			}
			if (out.contains("syntax error")) {
				errorType = "Syntax error";
				// With ':' missing or at index 0, the whole line is kept as the message.
				int colon = out.indexOf(":");
				error = colon > 0 ? out.substring(0, colon - 1) : out;
				throw new Exception("GENERATOR error: " + error);
			}
		}
		catch (StringIndexOutOfBoundsException e) {
		}
	}

	/**
	 * Method getting error type and message
	 */
	public String getError() {
		return errorType + ": " + error;
	}
}
