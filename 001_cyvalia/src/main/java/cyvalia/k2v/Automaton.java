package cyvalia.k2v;

import java.util.Hashtable;
import java.util.Vector;

/**
 * One automaton read by k2v. The parser fills in the current state and the current transition
 * piece by piece; setState and setTrans close them. toString writes the Diagram of a timed
 * project: the states laid out on a circle, the transitions and the gears that draw them.
 */
public class Automaton {
	public String name = "";
	public int id;
	public Vector<String> zegary = new Vector<String>();

	private Vector<Integer> numery = new Vector<Integer>();
	private Vector<String> nazwy = new Vector<String>();
	private Vector<String> propy = new Vector<String>();
	private Vector<Vector<Sub>> inwarianty = new Vector<Vector<Sub>>();
	private Vector<Integer> zielone = new Vector<Integer>();
	private Vector<Transition> tranzycje = new Vector<Transition>();

	private String nazwa = "";
	private int numer = -1;
	private String prop = "";
	private Vector<Sub> inwariant = new Vector<Sub>();
	private Transition tranzycja = new Transition();
	private Sub sub = null;

	/**
	 * Block ids are shared by every automaton written in one run, so the Diagrams of a project
	 * never repeat an id. They stay below the 50000 that new GUI blocks start from.
	 */
	private static int ID = 1;

	public void dodajZegar(String z) {
		if (!zegary.contains(z)) zegary.add(z);
	}

	/** The parts of a %@ name are joined with no separator, like the automaton name. */
	public void setStateName(String n) {
		nazwa += n;
	}

	public void setStateName(int n) {
		numer = n;
	}

	public void setGreen(int n) {
		zielone.add(n);
	}

	public void setPropToState(String p) {
		prop += (prop.equals("") ? "" : " ") + p;
	}

	public void setSub(String v1, String v2, String op, String num) {
		sub = new Sub(v1, v2, op, num);
	}

	public void setSubToState() {
		if (sub != null) inwariant.add(sub);
		sub = null;
	}

	public void setSubToTrans() {
		if (sub != null) tranzycja.warunek.add(sub);
		sub = null;
	}

	/** The first call gives the source state, the second the target (-1 if it was unreadable). */
	public void setLink(int s) {
		if (tranzycja.stan1 == -1) tranzycja.stan1 = s;
		else tranzycja.stan2 = s;
	}

	public void setTransName(String n) {
		tranzycja.name = n;
	}

	public void setResetToTrans(String r) {
		tranzycja.resety.add(r);
		dodajZegar(r);
	}

	public void setTrans() {
		tranzycje.add(tranzycja);
		tranzycja = new Transition();
	}

	/** A state without a %@ name is called S plus its number. */
	public void setState() {
		numery.add(numer);
		nazwy.add(nazwa.equals("") ? "S" + numer : nazwa);
		propy.add(prop);
		inwarianty.add(inwariant);
		nazwa = "";
		numer = -1;
		prop = "";
		inwariant = new Vector<Sub>();
	}

	/**
	 * Drops the transitions whose source or target is not a declared state, since the GUI could
	 * not draw them.
	 */
	public void validateLinks() {
		for (int i = tranzycje.size() - 1; i >= 0; i--) {
			Transition t = tranzycje.elementAt(i);
			if (!numery.contains(t.stan1) || !numery.contains(t.stan2)) {
				System.err.println("Tranzycja " + t.name + " do nieistniejacego stanu " + t.stan2);
				tranzycje.remove(i);
			}
		}
	}

	public String toString() {
		String out = "";
		Hashtable<Integer, Integer> bloki = new Hashtable<Integer, Integer>();
		int[] x = new int[numery.size()];
		int[] y = new int[numery.size()];
		// With no green line every state stays allowed, as the GUI draws new states.
		boolean wszystkieZielone = zielone.size() == 0;
		int r = 60 + 40 * numery.size();

		out += "<Diagram class=\"timed.Automaton\" title=\"" + (name.equals("") ? "A" + id : name) + "\">\r\n";
		for (int i = 0; i < numery.size(); i++) {
			double kat = 2 * Math.PI * i / numery.size() - Math.PI / 2;
			x[i] = 40 + r + (int) (r * Math.cos(kat));
			y[i] = 40 + r + (int) (r * Math.sin(kat));
			bloki.put(numery.elementAt(i), ID);
			Vector<Sub> inw = inwarianty.elementAt(i);
			out += "<Block class=\"timed.State\" id=\"" + ID++ + "\">\r\n";
			out += "\t<name tag=\"" + nazwy.elementAt(i) + "\" />\r\n";
			out += "\t<boolean label=\"" + propy.elementAt(i) + "\" />\r\n";
			out += "\t<green value=\"" + (wszystkieZielone || zielone.contains(numery.elementAt(i))) + "\" />\r\n";
			out += "\t<coord x=\"" + x[i] + "\" y=\"" + y[i] + "\" />\r\n";
			if (inw.size() == 0) {
				out += "\t<invariant on=\"false\" />\r\n";
			}
			else {
				out += "\t<invariant on=\"true\">\r\n";
				for (int j = 0; j < inw.size(); j++) out += inw.elementAt(j).toString();
				out += "\t</invariant>\r\n";
			}
			out += "</Block>\r\n";
		}
		String gears = "";
		for (int i = 0; i < tranzycje.size(); i++) {
			Transition t = tranzycje.elementAt(i);
			int a = numery.indexOf(t.stan1);
			int b = numery.indexOf(t.stan2);
			// Earlier transitions between the same two states push the gear further aside.
			int n = 0;
			for (int j = 0; j < i; j++) {
				Transition u = tranzycje.elementAt(j);
				if (u.stan1 == t.stan1 && u.stan2 == t.stan2) n++;
			}
			// The gear sits on the line between the state centres (half of a 52 pixel state), a bit to
			// its left so that the two directions of a pair do not meet; a loop puts it left of the state.
			int polowa = 26;
			int gx, gy;
			if (a == b) {
				gx = x[a] + polowa - 90 - 30 * n;
				gy = y[a] + polowa - 30 * n;
			}
			else {
				gx = (x[a] + x[b]) / 2 + polowa - 15 + 30 * n + (y[b] - y[a]) / 8;
				gy = (y[a] + y[b]) / 2 + polowa - 15 + 30 * n - (x[b] - x[a]) / 8;
			}
			int s1 = t.stan1;
			int s2 = t.stan2;
			t.stan1 = bloki.get(s1);
			t.stan2 = bloki.get(s2);
			t.id = ID++;
			out += t.toString();
			t.stan1 = s1;
			t.stan2 = s2;
			gears += "<Block class=\"timed.Gear\" id=\"" + ID++ + "\">\r\n";
			gears += "\t<master id=\"" + t.id + "\" />\r\n";
			gears += "\t<coord x=\"" + gx + "\" y=\"" + gy + "\" />\r\n";
			gears += "</Block>\r\n";
		}
		// Gears find their transition by id, so they come after all transitions.
		out += gears;
		out += "</Diagram>\r\n";
		return out;
	}
}
