/*
 * Shows a translation tool's output. filter appends every line to the console and adds a label for
 * clause-count and timing-total lines.
 */
package cyvalia.client;

import javax.swing.JLabel;

public class UMCResult extends BasicResult {

	private static final long serialVersionUID = 1L;

	@Override
	public void filter(String line) throws Exception {
		console.append(line + "\n");
		try {
			if (line.trim().startsWith("Creating clauses")) {
				// The colon itself is dropped. Without a colon, lastIndexOf returns -1,
				// and the resulting exception is caught below.
				line = "Clauses: " + line.substring(line.lastIndexOf(":"), line.length()).substring(1).trim();
				// For example, "Creating clauses: 1234" becomes "Clauses: 1234". The later prefix
				// tests then run on this rewritten text.
				msg.add(new JLabel(line));
			}
			// A line shorter than a prefix throws, and the empty catch ends all later tests. The
			// final two tests do not trim the line first.
			if (line.trim().substring(0, 8).equalsIgnoreCase("cnf time")) {
				msg.add(new JLabel(line));
			}
			if (line.trim().substring(0, 10).equalsIgnoreCase("total time")) {
				msg.add(new JLabel(line));
			}
			if (line.substring(0, 22).equalsIgnoreCase("total translation size")) {
				msg.add(new JLabel(line));
			}
			if (line.substring(0, 22).equalsIgnoreCase("total translation time")) {
				msg.add(new JLabel(line));
			}
		} catch (StringIndexOutOfBoundsException e) {
		} catch (NumberFormatException e) {
		}
	}
	
	@Override
	public String getError() {
		return null;
	}
}
