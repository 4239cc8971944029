/*
 * Stand-in for the outside bounded model checker BMC4TADD (networks of timed automata with
 * discrete data, TADD text format). Called as: BMC4TADD <model> <formula> <k>; it reads
 * <model>.in (a network) and <formula>.in (the formula text and a line "end"), builds the
 * product of the automata (transitions with the same label number move together in every
 * automaton that uses that number) and writes <model>k<k>.cnf and <model>k<k>.lck through
 * BoundedReach: is a global state where the formula's propositions hold reached within k steps?
 * Data conditions, assignments and clocks are left aside. Only EF formulas over propositions
 * p<n> (a location's valuation number) with !, &, | are encoded.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class BMC4TADD {

	/** A model or formula the checker refuses; the message is printed as the client reads it. */
	static class Refused extends Exception {
		Refused(String msg) {
			super(msg);
		}
	}

	/** One automaton of the network. */
	static class Automaton {
		int locations;
		List<int[]> transitions = new ArrayList<int[]>(); // {source, target or -1, label}
		Map<Integer, Integer> valuation = new HashMap<Integer, Integer>();
		TreeSet<Integer> labels = new TreeSet<Integer>();
	}

	/** The product graph built from a network and a formula. */
	static class Product {
		List<Automaton> automata = new ArrayList<Automaton>();
		BoundedReach reach = new BoundedReach();
		List<int[]> states = new ArrayList<int[]>();
		/** For each edge of reach (in order): source, target and label. */
		List<int[]> edgeInfo = new ArrayList<int[]>();
		List<Integer> targets = new ArrayList<Integer>();
		String formula;
	}

	static final int MAX_STATES = 200000;

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			if (args.length != 3)
				throw new Refused("usage: BMC4TADD model formula k - terminate");
			int k;
			try {
				k = Integer.parseInt(args[2].trim());
			} catch (NumberFormatException e) {
				throw new Refused("bad depth " + args[2] + " - terminate");
			}
			Product p = build(new File(args[0] + ".in"), new File(args[1] + ".in"));
			int clauses = p.reach.write(new File(args[0] + "k" + k + ".cnf"), k);
			p.reach.writeLock(new File(args[0] + "k" + k + ".lck"), k);
			Runtime rt = Runtime.getRuntime();
			System.out.println("Formula: " + p.formula);
			System.out.println("Automata: " + p.automata.size());
			System.out.println("Nodes: " + p.reach.locations());
			System.out.println("Edges: " + p.reach.edges());
			System.out.println("Target nodes: " + p.targets.size());
			System.out.println("Clauses written: " + clauses);
			System.out.println("Time consumed: " + String.format(java.util.Locale.ROOT, "%.3f", (System.nanoTime() - start) / 1e9));
			System.out.println("Memory used: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " kB");
		} catch (Refused e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("I/O error: " + e.getMessage() + " - terminate");
			System.exit(1);
		}
	}

	/** Reads the network and the formula and builds the product and its targets. */
	static Product build(File model, File form) throws IOException, Refused {
		Product p = new Product();
		readNetwork(model, p.automata);
		if (p.automata.isEmpty())
			throw new Refused(model.getName() + ": no automaton in the network - terminate");
		p.formula = readFormula(form);
		Formula f = new Formula(p.formula);
		Map<String, Integer> index = new HashMap<String, Integer>();
		int[] init = new int[p.automata.size()];
		add(p, index, init);
		p.reach.addInitial(0);
		// every label number and the automata that use it
		Map<Integer, List<Integer>> users = new LinkedHashMap<Integer, List<Integer>>();
		for (int a = 0; a < p.automata.size(); a++)
			for (int l : p.automata.get(a).labels) {
				if (!users.containsKey(l))
					users.put(l, new ArrayList<Integer>());
				users.get(l).add(a);
			}
		for (int s = 0; s < p.states.size(); s++) {
			int[] st = p.states.get(s);
			if (f.holds(valuation(p, st)))
				p.targets.add(s);
			for (Map.Entry<Integer, List<Integer>> u : users.entrySet())
				moves(p, index, s, st, u.getKey(), u.getValue(), 0, st.clone());
		}
		for (int t : p.targets)
			p.reach.addTarget(t);
		return p;
	}

	/** All joint moves on label l of the automata in who, from position i on. */
	private static void moves(Product p, Map<String, Integer> index, int s, int[] st, int l,
			List<Integer> who, int i, int[] next) throws Refused {
		if (i == who.size()) {
			int t = add(p, index, next);
			p.reach.addEdge(s, t);
			p.edgeInfo.add(new int[] { s, t, l });
			return;
		}
		int a = who.get(i);
		for (int[] tr : p.automata.get(a).transitions)
			if (tr[2] == l && tr[0] == st[a] && tr[1] >= 0) {
				int[] n = next.clone();
				n[a] = tr[1];
				moves(p, index, s, st, l, who, i + 1, n);
			}
	}

	private static int add(Product p, Map<String, Integer> index, int[] st) throws Refused {
		String name = stateName(st);
		Integer n = index.get(name);
		if (n != null)
			return n;
		if (p.states.size() >= MAX_STATES)
			throw new Refused("more than " + MAX_STATES + " global states - terminate");
		n = p.reach.addLocation(name);
		index.put(name, n);
		p.states.add(st.clone());
		return n;
	}

	/** The name of a global state: the location of each automaton (place of each process), e.g. "(0,2)". */
	static String stateName(int[] st) {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < st.length; i++)
			b.append(i == 0 ? "" : ",").append(st[i]);
		return b.append(')').toString();
	}

	static TreeSet<Integer> valuation(Product p, int[] st) {
		TreeSet<Integer> v = new TreeSet<Integer>();
		for (int a = 0; a < st.length; a++) {
			Integer x = p.automata.get(a).valuation.get(st[a]);
			if (x != null)
				v.add(x);
		}
		return v;
	}

	/** Reads the formula file: all lines before the last "end". */
	static String readFormula(File form) throws IOException, Refused {
		StringBuilder b = new StringBuilder();
		BufferedReader r = new BufferedReader(new FileReader(form));
		String line;
		while ((line = r.readLine()) != null) {
			if (line.trim().equals("end"))
				break;
			b.append(line.trim()).append(' ');
		}
		r.close();
		return b.toString().trim();
	}

	/** Reads a network in the TADD text format. */
	static void readNetwork(File model, List<Automaton> out) throws IOException, Refused {
		List<String> lines = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new FileReader(model));
		String line;
		while ((line = r.readLine()) != null)
			lines.add(line.trim());
		r.close();
		int[] at = { 0 };
		if (!next(lines, at).equals("network"))
			throw syntax(at, "\"network\" expected");
		String w = next(lines, at);
		if (w.startsWith("variables")) {
			while (!next(lines, at).equals("end"))
				;
			w = next(lines, at);
		}
		while (w.equals("automaton")) {
			Automaton a = new Automaton();
			out.add(a);
			w = next(lines, at);
			if (w.startsWith("clocks"))
				w = next(lines, at);
			while (!w.equals("end automaton")) {
				String[] t = w.split("\\s+");
				if (t[0].equals("location") && t.length == 2) {
					if (number(t[1], at) != a.locations)
						throw syntax(at, "locations must be numbered 0, 1, ... in order");
					a.locations++;
					while (!next(lines, at).equals("end"))
						;
				} else if (t[0].equals("transition") && t.length == 4) {
					int src = number(t[1], at);
					int dst = t[2].equals("null") ? -1 : number(t[2], at);
					int lab = number(t[3], at);
					if (src >= a.locations || dst >= a.locations)
						throw syntax(at, "transition to an undeclared location");
					a.transitions.add(new int[] { src, dst, lab });
					a.labels.add(lab);
					while (!next(lines, at).equals("end"))
						;
				} else if (t[0].equals("valuation") && t.length == 1) {
					while (!(w = next(lines, at)).equals("end")) {
						String[] v = w.split("\\s+");
						if (v.length != 2 || number(v[0], at) >= a.locations)
							throw syntax(at, "\"location value\" expected");
						a.valuation.put(number(v[0], at), number(v[1], at));
					}
				} else
					throw syntax(at, "unexpected \"" + w + "\"");
				w = next(lines, at);
			}
			w = next(lines, at);
		}
		if (!w.equals("end network"))
			throw syntax(at, "\"automaton\" or \"end network\" expected");
	}

	/** The next line that is neither empty nor a comment. */
	static String next(List<String> lines, int[] at) throws Refused {
		while (at[0] < lines.size()) {
			String l = lines.get(at[0]++);
			if (!l.isEmpty() && !l.startsWith("#"))
				return l;
		}
		throw syntax(at, "unexpected end of file");
	}

	private static int number(String s, int[] at) throws Refused {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw syntax(at, "number expected instead of \"" + s + "\"");
		}
	}

	static Refused syntax(int[] at, String msg) {
		return new Refused("Syntax error at line " + at[0] + ": " + msg + " - terminate");
	}

	/** EF over propositions p<n> with !, &, |, parentheses, true and false. */
	static class Formula {
		private final List<String> tok = new ArrayList<String>();
		private int pos;
		private final Object tree;

		Formula(String text) throws Refused {
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("\\s*(&&|\\|\\||[()!~&|]|[A-Za-z_][A-Za-z0-9_]*|\\S)").matcher(text);
			while (m.find())
				tok.add(m.group(1));
			if (tok.isEmpty())
				throw error("empty formula");
			if (!tok.get(0).equals("EF"))
				throw error("only EF formulas are checked, found \"" + tok.get(0) + "\"");
			pos = 1;
			tree = or();
			if (pos != tok.size())
				throw error("unexpected \"" + tok.get(pos) + "\"");
		}

		private Refused error(String msg) {
			return new Refused("Blad w formule: " + msg);
		}

		private String peek() {
			return pos < tok.size() ? tok.get(pos) : "";
		}

		private Object or() throws Refused {
			Object l = and();
			while (peek().equals("|") || peek().equals("||")) {
				pos++;
				l = new Object[] { "|", l, and() };
			}
			return l;
		}

		private Object and() throws Refused {
			Object l = not();
			while (peek().equals("&") || peek().equals("&&")) {
				pos++;
				l = new Object[] { "&", l, not() };
			}
			return l;
		}

		private Object not() throws Refused {
			String t = peek();
			pos++;
			if (t.equals("!") || t.equals("~"))
				return new Object[] { "!", not() };
			if (t.equals("(")) {
				Object e = or();
				if (!peek().equals(")"))
					throw error("\")\" expected");
				pos++;
				return e;
			}
			if (t.equals("true") || t.equals("false"))
				return Boolean.valueOf(t);
			if (t.matches("p[0-9]+"))
				return Integer.valueOf(t.substring(1));
			throw error(t.isEmpty() ? "proposition expected at the end" : "proposition expected instead of \"" + t + "\"");
		}

		boolean holds(TreeSet<Integer> v) {
			return eval(tree, v);
		}

		private static boolean eval(Object e, TreeSet<Integer> v) {
			if (e instanceof Boolean)
				return (Boolean) e;
			if (e instanceof Integer)
				return v.contains(e);
			Object[] o = (Object[]) e;
			if (o[0].equals("!"))
				return !eval(o[1], v);
			if (o[0].equals("&"))
				return eval(o[1], v) && eval(o[2], v);
			return eval(o[1], v) || eval(o[2], v);
		}
	}
}
