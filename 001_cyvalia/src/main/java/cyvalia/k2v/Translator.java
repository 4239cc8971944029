/*
 * Collects parsed Automaton objects and renders them as one XML Project document: a clocks section
 * listing each distinct clock name found across all automata, followed by each automaton's own
 * text in the order it was added.
 */
package cyvalia.k2v;

import java.util.Vector;

public class Translator {
	private Vector<Automaton> automaty = new Vector<Automaton>();
	private Vector<String> zegary = null;
	
	private int count = 0;
	
	/**
	 * An id of 0 is replaced with the number of automata added before this one, so a third
	 * automaton arriving with id 0 gets id 2; count grows either way.
	 */
	public void setAutomat(Automaton a) {
		if (a.id == 0) {
			a.id = count;
		}
		count ++;
		automaty.add(a);
	}
	
	public Vector<Automaton> getAutomat() {
		return automaty;
	}
	
	public Automaton getAutomat(int nr) {
		return automaty.elementAt(nr);
	}
	
	public String toString() {
		String out = new String();
		
		//tworzenie xmla
		this.extractClocks();
		out += "<?xml version=\"1.0\"?>\r\n";
		out += "<Project class=\"timed.Project\">\r\n";
		out += "<Attribs>\r\n";
		out += "\t<clocks>\r\n";
		for (int i = 0; i < zegary.size(); i++) {
			out += "\t\t<clock name=\"" + zegary.elementAt(i) + "\" />\r\n";
		}
		out += "\t</clocks>\r\n";
		out += "</Attribs>\r\n";
		
		for (int i = 0; i < count; i++) {
			Automaton a = automaty.elementAt(i);
			out += a.toString();
		}
		
		out += "</Project>\r\n";
		
		return out;
	}
	
	private void extractClocks() {
		zegary = new Vector<String>();
		for (int i = 0; i < count; i++) {
			Automaton a = automaty.elementAt(i);
			for(int j = 0; j < a.zegary.size(); j++) {
				// contains compares by equals, so a clock name shared by several automata is
				// listed once, at its first position.
				if (! zegary.contains(a.zegary.elementAt(j))) {
					zegary.add(a.zegary.elementAt(j));
				}
			}
		}
	}
}
