/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. One event of the pull parser: its type, and for tags the name and attributes.
 */
package org.kxml.parser;

import java.util.List;

import org.kxml.Attribute;

public class ParseEvent {

	public static final int END_DOCUMENT = 8;
	public static final int END_TAG = 16;
	public static final int START_TAG = 64;
	public static final int TEXT = 128;

	private final int type;
	private final String name;
	private final List<Attribute> attributes;
	private final String text;

	ParseEvent(int type, String name, List<Attribute> attributes, String text) {
		this.type = type;
		this.name = name;
		this.attributes = attributes;
		this.text = text;
	}

	public int getType() {
		return type;
	}

	/** The tag name; null for text and the end of the document. */
	public String getName() {
		return name;
	}

	/** The attribute of that name, or null when the tag has none. */
	public Attribute getAttribute(String name) {
		if (attributes != null)
			for (Attribute a : attributes)
				if (a.getName().equals(name))
					return a;
		return null;
	}

	public Attribute getAttribute(int index) {
		return attributes.get(index);
	}

	public int getAttributeCount() {
		return attributes == null ? 0 : attributes.size();
	}

	public String getText() {
		return text;
	}

	public String toString() {
		switch (type) {
		case START_TAG:
			return "StartTag <" + name + "> " + attributes;
		case END_TAG:
			return "EndTag </" + name + ">";
		case END_DOCUMENT:
			return "EndDocument";
		default:
			return "Text \"" + text + "\"";
		}
	}
}
