/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. A document: processing instructions and one root element.
 */
package org.kxml.kdom;

import java.io.IOException;

import org.kxml.io.XmlWriter;

public class Document extends Element {

	public void write(XmlWriter w) throws IOException {
		writeChildren(w, "");
		w.flush();
	}
}
