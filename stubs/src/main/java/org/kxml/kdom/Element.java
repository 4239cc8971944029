/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. An element with attributes and children; child types are those of kXML:
 * 4 an element, 32 a processing instruction, anything else text.
 */
package org.kxml.kdom;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.kxml.Attribute;
import org.kxml.io.XmlWriter;

public class Element {

	public static final int ELEMENT = 4;
	public static final int PROCESSING_INSTRUCTION = 32;

	private String name;
	private final List<Attribute> attributes = new ArrayList<Attribute>();
	private final List<Integer> types = new ArrayList<Integer>();
	private final List<Object> children = new ArrayList<Object>();

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Replaces an attribute of the same name. */
	public void setAttribute(Attribute a) {
		for (int i = 0; i < attributes.size(); i++)
			if (attributes.get(i).getName().equals(a.getName())) {
				attributes.set(i, a);
				return;
			}
		attributes.add(a);
	}

	public void addChild(int type, Object child) {
		types.add(type);
		children.add(child);
	}

	public void write(XmlWriter w) throws IOException {
		write(w, "");
	}

	private void write(XmlWriter w, String indent) throws IOException {
		w.write(indent + "<" + name);
		for (Attribute a : attributes) {
			w.write(" " + a.getName() + "=\"");
			w.writeEscaped(a.getValue());
			w.write("\"");
		}
		if (children.isEmpty()) {
			w.write(" />\n");
			return;
		}
		w.write(">\n");
		writeChildren(w, indent + " ");
		w.write(indent + "</" + name + ">\n");
	}

	void writeChildren(XmlWriter w, String indent) throws IOException {
		for (int i = 0; i < children.size(); i++) {
			Object c = children.get(i);
			int t = types.get(i);
			if (t == ELEMENT)
				((Element) c).write(w, indent);
			else if (t == PROCESSING_INSTRUCTION)
				w.write(indent + "<?" + c + "?>\n");
			else {
				w.write(indent);
				w.writeEscaped(String.valueOf(c));
				w.write("\n");
			}
		}
	}

	public String toString() {
		StringWriter s = new StringWriter();
		try {
			write(new XmlWriter(s));
		} catch (IOException e) {
			return e.toString();
		}
		return s.toString();
	}
}
