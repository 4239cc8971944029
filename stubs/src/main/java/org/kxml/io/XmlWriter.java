/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. Writes markup to a Writer, escaping attribute values and text.
 */
package org.kxml.io;

import java.io.IOException;
import java.io.Writer;

public class XmlWriter {

	private final Writer out;

	public XmlWriter(Writer out) {
		this.out = out;
	}

	public void write(String raw) throws IOException {
		out.write(raw);
	}

	public void writeEscaped(String s) throws IOException {
		StringBuilder b = new StringBuilder();
		for (char c : s.toCharArray())
			switch (c) {
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '&': b.append("&amp;"); break;
			case '"': b.append("&quot;"); break;
			case '\'': b.append("&apos;"); break;
			default: b.append(c);
			}
		out.write(b.toString());
	}

	public void flush() throws IOException {
		out.flush();
	}

	public void close() throws IOException {
		out.close();
	}
}
