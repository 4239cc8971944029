/*
 * Stand-in for the kXML 1 library, which no package registry serves: only the members this
 * project calls. A pull parser over the JDK's StAX reader: start tags (also of empty elements,
 * which are followed by their end tag), end tags, text, and the end of the document, which is
 * returned again on every later read.
 */
package org.kxml.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.kxml.Attribute;

public class XmlParser {

	private final XMLStreamReader reader;
	private ParseEvent next;

	public XmlParser(Reader in) throws IOException {
		try {
			XMLInputFactory f = XMLInputFactory.newInstance();
			f.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			reader = f.createXMLStreamReader(in);
		} catch (XMLStreamException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	/** Returns the next event without consuming it. */
	public ParseEvent peek() throws IOException {
		if (next == null)
			next = pull();
		return next;
	}

	public ParseEvent read() throws IOException {
		ParseEvent e = peek();
		if (e.getType() != ParseEvent.END_DOCUMENT)
			next = null;
		return e;
	}

	private ParseEvent pull() throws IOException {
		try {
			while (reader.hasNext()) {
				int t = reader.next();
				switch (t) {
				case XMLStreamConstants.START_ELEMENT:
					List<Attribute> at = new ArrayList<Attribute>();
					for (int i = 0; i < reader.getAttributeCount(); i++)
						at.add(new Attribute(reader.getAttributeLocalName(i), reader.getAttributeValue(i)));
					return new ParseEvent(ParseEvent.START_TAG, reader.getLocalName(), at, null);
				case XMLStreamConstants.END_ELEMENT:
					return new ParseEvent(ParseEvent.END_TAG, reader.getLocalName(), null, null);
				case XMLStreamConstants.CHARACTERS:
				case XMLStreamConstants.CDATA:
				case XMLStreamConstants.SPACE:
					return new ParseEvent(ParseEvent.TEXT, null, null, reader.getText());
				default:
					// comments and processing instructions are not reported
				}
			}
			return new ParseEvent(ParseEvent.END_DOCUMENT, null, null, null);
		} catch (XMLStreamException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
}
