/*
 * Stand-in for the outside bounded model checker BMCTPN (time Petri nets in the AZ text format
 * the TPN tools write: "tpn", a "transitions" section of lines "id eft lft", then per process
 * lines "id from to" and a "valuation" block of lines "place variable", ending "endtpn"). Called
 * in the session directory as
 *     BMCTPN [--less-or-equal T] [--spec-loc p] <net> <formula> <k>
 * it reads <net>.tpn and <formula>.tpn (the formula in postfix form, e.g. p1p2&) and writes
 * <net>k<k>.cnf and <net>k<k>.lck, or with --less-or-equal le-<net>k<k>c<T>.cnf and .lck, through
 * BoundedReach: is a global state where the formula's propositions hold reached within k firings?
 * Every process is one token moving between its places; a transition fires in all processes that
 * name it at once. Time is counted as the sum of the earliest firing times (eft) of the
 * transitions fired; with --less-or-equal T only runs whose time stays within T are encoded.
 * Latest firing times, concurrent clocks, --spec-loc and the formula's temporal operators are
 * left aside. BMC4PN and RECWIT_BMCTPN_RSAT2 use the same reader and product.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BMCTPN {

	/** A net read from the AZ text. */
	static class Net {
		/** Transition id to {eft, lft}; ids named only in processes get {0, -1}. */
		TreeMap<Integer, int[]> times = new TreeMap<Integer, int[]>();
		/** Per process: its lines {id, from, to}. */
		List<List<int[]>> processes = new ArrayList<List<int[]>>();
		/** Per process: place to the variables that hold there. */
		List<Map<Integer, List<Integer>>> valuations = new ArrayList<Map<Integer, List<Integer>>>();
		/** Per process: the number of its places (0 .. highest place named). */
		List<Integer> places = new ArrayList<Integer>();

		int eft(int id) {
			return times.get(id)[0];
		}

		int placeCount() {
			int n = 0;
			for (int p : places)
				n += p;
			return n;
		}
	}

	/** The product graph built from a net and a formula. */
	static class Product {
		Net net;
		BoundedReach reach = new BoundedReach();
		List<int[]> states = new ArrayList<int[]>();
		/** The time spent to reach each state (only kept with a bound). */
		List<Integer> elapsed = new ArrayList<Integer>();
		/** For each edge of reach (in order): source, target and transition id. */
		List<int[]> edgeInfo = new ArrayList<int[]>();
		List<Integer> targets = new ArrayList<Integer>();
		String formula;
		int bound;
	}

	static final int MAX_STATES = 200000;
	/** The bound when --less-or-equal is not given. */
	static final int NONE = Integer.MIN_VALUE;

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			int bound = NONE, i = 0;
			String specLoc = null;
			while (i < args.length - 3) {
				if (args[i].equals("--less-or-equal"))
					bound = number(args[i + 1], "time bound");
				else if (args[i].equals("--spec-loc"))
					specLoc = args[i + 1];
				else
					throw new BMC4TADD.Refused("unknown option " + args[i] + " - terminate");
				i += 2;
			}
			if (args.length - i != 3)
				throw new BMC4TADD.Refused("usage: BMCTPN [--less-or-equal T] [--spec-loc p] net formula k - terminate");
			int k = number(args[i + 2], "depth");
			Product p = build(new File(args[i] + ".tpn"), new File(args[i + 1] + ".tpn"), bound);
			File base = new File(args[i]);
			String name = base.getName() + "k" + k;
			if (bound != NONE)
				name = "le-" + name + "c" + bound;
			int clauses = p.reach.write(new File(base.getAbsoluteFile().getParentFile(), name + ".cnf"), k);
			p.reach.writeLock(new File(base.getAbsoluteFile().getParentFile(), name + ".lck"), k);
			Runtime rt = Runtime.getRuntime();
			System.out.println("Formula: " + p.formula);
			if (bound != NONE)
				System.out.println("Time bound: " + bound);
			if (specLoc != null)
				System.out.println("Parameter location: " + specLoc);
			System.out.println("Processes: " + p.net.processes.size());
			System.out.println("Places: " + p.net.placeCount());
			System.out.println("Transitions: " + p.net.times.size());
			System.out.println("Global states: " + p.reach.locations());
			System.out.println("Target states: " + p.targets.size());
			System.out.println("Clauses written: " + clauses);
			System.out.println("Time consumed: " + String.format(java.util.Locale.ROOT, "%.3f", (System.nanoTime() - start) / 1e9));
			System.out.println("Memory used: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " kB");
		} catch (BMC4TADD.Refused e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("I/O error: " + e.getMessage() + " - terminate");
			System.exit(1);
		}
	}

	static int number(String s, String what) throws BMC4TADD.Refused {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			throw new BMC4TADD.Refused("bad " + what + " " + s + " - terminate");
		}
	}

	/** Reads the net and the formula and builds the product (bound NONE: time not counted). */
	static Product build(File netFile, File form, int bound) throws IOException, BMC4TADD.Refused {
		Product p = new Product();
		p.net = readNet(netFile);
		p.bound = bound;
		p.formula = readFormula(form);
		Formula f = new Formula(p.formula);
		Map<String, Integer> index = new HashMap<String, Integer>();
		add(p, index, new int[p.net.processes.size()], 0);
		p.reach.addInitial(0);
		for (int s = 0; s < p.states.size(); s++) {
			int[] st = p.states.get(s);
			if (f.holds(valuation(p.net, st)) && (bound == NONE || p.elapsed.get(s) <= bound))
				p.targets.add(s);
			for (int t : p.net.times.keySet()) {
				List<Integer> who = new ArrayList<Integer>();
				for (int a = 0; a < st.length; a++)
					for (int[] l : p.net.processes.get(a))
						if (l[0] == t && !who.contains(a))
							who.add(a);
				int time = bound == NONE ? 0 : p.elapsed.get(s) + p.net.eft(t);
				if (!who.isEmpty() && (bound == NONE || time <= bound))
					moves(p, index, s, st, t, who, 0, st.clone(), time);
			}
		}
		for (int t : p.targets)
			p.reach.addTarget(t);
		return p;
	}

	/** All joint firings of transition t by the processes in who, from position i on. */
	private static void moves(Product p, Map<String, Integer> index, int s, int[] st, int t,
			List<Integer> who, int i, int[] next, int time) throws BMC4TADD.Refused {
		if (i == who.size()) {
			int n = add(p, index, next, time);
			p.reach.addEdge(s, n);
			p.edgeInfo.add(new int[] { s, n, t });
			return;
		}
		int a = who.get(i);
		for (int[] l : p.net.processes.get(a))
			if (l[0] == t && l[1] == st[a]) {
				int[] n = next.clone();
				n[a] = l[2];
				moves(p, index, s, st, t, who, i + 1, n, time);
			}
	}

	private static int add(Product p, Map<String, Integer> index, int[] st, int time) throws BMC4TADD.Refused {
		String name = BMC4TADD.stateName(st) + (p.bound == NONE ? "" : "@" + time);
		Integer n = index.get(name);
		if (n != null)
			return n;
		if (p.states.size() >= MAX_STATES)
			throw new BMC4TADD.Refused("more than " + MAX_STATES + " global states - terminate");
		n = p.reach.addLocation(name);
		index.put(name, n);
		p.states.add(st.clone());
		p.elapsed.add(time);
		return n;
	}

	/** The variables that hold in a global state. */
	static TreeSet<Integer> valuation(Net net, int[] st) {
		TreeSet<Integer> v = new TreeSet<Integer>();
		for (int a = 0; a < st.length; a++) {
			List<Integer> x = net.valuations.get(a).get(st[a]);
			if (x != null)
				v.addAll(x);
		}
		return v;
	}

	/** Reads the formula file: its non-empty lines joined. */
	static String readFormula(File form) throws IOException {
		StringBuilder b = new StringBuilder();
		BufferedReader r = new BufferedReader(new FileReader(form));
		String line;
		while ((line = r.readLine()) != null)
			b.append(line.trim()).append(' ');
		r.close();
		return b.toString().trim();
	}

	/** Reads a net in the AZ text format ("tpn" ... "endtpn" or "pn" ... "endpn"). */
	static Net readNet(File file) throws IOException, BMC4TADD.Refused {
		List<String> lines = new ArrayList<String>();
		BufferedReader r = new BufferedReader(new FileReader(file));
		String line;
		while ((line = r.readLine()) != null)
			lines.add(line.trim());
		r.close();
		Net net = new Net();
		int[] at = { 0 };
		String w = BMC4TADD.next(lines, at);
		if (!w.equals("tpn") && !w.equals("pn"))
			throw BMC4TADD.syntax(at, "\"tpn\" or \"pn\" expected");
		String end = "end" + w;
		w = BMC4TADD.next(lines, at);
		if (w.equals("transitions")) {
			while (!(w = BMC4TADD.next(lines, at)).startsWith("endtran")) {
				int[] l = numbers(w, 3, at);
				if (net.times.containsKey(l[0]))
					throw BMC4TADD.syntax(at, "transition " + l[0] + " listed twice");
				net.times.put(l[0], new int[] { l[1], l[2] });
			}
			w = BMC4TADD.next(lines, at);
		}
		while (w.startsWith("process")) {
			List<int[]> proc = new ArrayList<int[]>();
			Map<Integer, List<Integer>> val = new HashMap<Integer, List<Integer>>();
			int places = 1;
			while (!(w = BMC4TADD.next(lines, at)).equals("endproc")) {
				if (w.equals("valuation")) {
					while (!(w = BMC4TADD.next(lines, at)).equals("endval")) {
						int[] v = numbers(w, 2, at);
						if (!val.containsKey(v[0]))
							val.put(v[0], new ArrayList<Integer>());
						val.get(v[0]).add(v[1]);
						places = Math.max(places, v[0] + 1);
					}
				} else {
					int[] l = numbers(w, 3, at);
					if (l[1] < 0 || l[2] < 0)
						throw BMC4TADD.syntax(at, "transition " + l[0] + " has no place to move from or to");
					proc.add(l);
					places = Math.max(places, Math.max(l[1], l[2]) + 1);
					if (!net.times.containsKey(l[0]))
						net.times.put(l[0], new int[] { 0, -1 });
				}
			}
			net.processes.add(proc);
			net.valuations.add(val);
			net.places.add(places);
			w = BMC4TADD.next(lines, at);
		}
		if (!w.equals(end))
			throw BMC4TADD.syntax(at, "\"process\" or \"" + end + "\" expected");
		if (net.processes.isEmpty())
			throw BMC4TADD.syntax(at, "no process in the net");
		return net;
	}

	private static int[] numbers(String line, int count, int[] at) throws BMC4TADD.Refused {
		String[] t = line.split("\\s+");
		if (t.length != count)
			throw BMC4TADD.syntax(at, count + " numbers expected instead of \"" + line + "\"");
		int[] n = new int[count];
		try {
			for (int i = 0; i < count; i++)
				n[i] = Integer.parseInt(t[i]);
		} catch (NumberFormatException e) {
			throw BMC4TADD.syntax(at, "number expected in \"" + line + "\"");
		}
		return n;
	}

	/**
	 * A formula in postfix form: propositions p<n> (p-<n> is its negation), binary & and + (or |),
	 * unary ! (or ~); other operators such as EFqA(2) or QEG(0) are left aside (they pass their
	 * argument on unchanged).
	 */
	static class Formula {
		private final Object tree;

		Formula(String text) throws BMC4TADD.Refused {
			Matcher m = Pattern.compile("\\s*(p-?[0-9]+|[A-Za-z]+\\([^)]*\\)|[A-Za-z]+|[&+|!~]|\\S)").matcher(text);
			List<Object> stack = new ArrayList<Object>();
			while (m.find()) {
				String t = m.group(1);
				if (t.matches("p-?[0-9]+"))
					stack.add(Integer.valueOf(t.substring(1)));
				else if (t.equals("&") || t.equals("+") || t.equals("|")) {
					if (stack.size() < 2)
						throw error("\"" + t + "\" needs two arguments before it (postfix form, e.g. p1p2&)");
					Object b = stack.remove(stack.size() - 1), a = stack.remove(stack.size() - 1);
					stack.add(new Object[] { t.equals("&") ? "&" : "+", a, b });
				} else if (t.equals("!") || t.equals("~")) {
					if (stack.isEmpty())
						throw error("\"" + t + "\" needs an argument before it");
					stack.add(new Object[] { "!", stack.remove(stack.size() - 1) });
				} else if (t.matches("[A-Za-z]+(\\(.*\\))?")) {
					if (stack.isEmpty())
						throw error("\"" + t + "\" needs an argument before it");
				} else
					throw error("unexpected \"" + t + "\"");
			}
			if (stack.size() != 1)
				throw error(stack.isEmpty() ? "empty formula" : stack.size() + " arguments left without an operator");
			tree = stack.get(0);
		}

		private BMC4TADD.Refused error(String msg) {
			return new BMC4TADD.Refused("Blad w formule: " + msg);
		}

		boolean holds(TreeSet<Integer> v) {
			return eval(tree, v);
		}

		private static boolean eval(Object e, TreeSet<Integer> v) {
			if (e instanceof Integer)
				return (Integer) e >= 0 ? v.contains(e) : !v.contains(-(Integer) e);
			Object[] o = (Object[]) e;
			if (o[0].equals("!"))
				return !eval(o[1], v);
			if (o[0].equals("&"))
				return eval(o[1], v) && eval(o[2], v);
			return eval(o[1], v) || eval(o[2], v);
		}
	}
}
