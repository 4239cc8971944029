/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. A name/value pair of an XML start tag.
 */
package org.kxml;

public class Attribute {

	private final String name;
	private final String value;

	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public String toString() {
		return name + "=\"" + value + "\"";
	}
}
