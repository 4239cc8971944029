/*
 * Holds one link between two numbered states and renders it as an XML Block element: the warunek
 * entries go inside a condition element and each resety name becomes a reset element, every line
 * ending in CRLF.
 */
package cyvalia.k2v;

import java.util.Vector;

class Transition {
	public Vector<Sub> warunek = new Vector<Sub>();
	public Vector<String> resety = new Vector<String>();
	
	/**
	 * Both ends start at -1 and are written into the link element's a and b attributes as they
	 * stand.
	 */
	public int stan1 = -1;
	public int stan2 = -1;
	
	public int id;
	public String name;
	
	public Transition() {}
	
	public String toString() {
		String out = new String();
		
		out += "<Block class=\"timed.Transition\" id=\"" + id + "\">\r\n";
		out += "\t<name tag=\"" + name + "\" />\r\n";
		out += "\t<link a=\"" + stan1 + "\" b=\"" + stan2 + "\" />\r\n";
		// An empty warunek yields condition on="false"; otherwise on="true" wraps the text of each
		// Sub in order.
		if (warunek.size() == 0) {
			out += "\t<condition on=\"false\" />\r\n";
		}
		else {
			out += "\t<condition on=\"true\">\r\n";
			
			for (int i = 0; i < warunek.size(); i++) {
				out += warunek.elementAt(i).toString();
			}
			
			out += "\t</condition>\r\n";
		}
		if (resety.size() == 0) {
			out += "\t<resets />\r\n";
		}
		else {
			out += "\t<resets>\r\n";
		
		for (int i = 0; i < resety.size(); i++) {
			out += "\t\t<reset var=\"" + resety.elementAt(i) + "\" />\r\n";
		}
		
		out += "\t</resets>\r\n";
		}
		out += "</Block>\r\n";
		return out;
	}
}
