/*
 * Part of the stand-ins for the outside timed-automata tools MMCCONV, BMCKD, BMC4DTA, BMC4TECTLK,
 * MBMC, UMC and UMCK (see README): it reads a network of automata in Kronos text and a formula,
 * and builds the graph of global locations that BoundedReach encodes. Automata move together on
 * a transition name that several of them use and alone on the others; a global location is a
 * target when the formula's propositions hold in it. Clocks, guards and the formula's temporal
 * and epistemic operators are left aside.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class KronosNetwork {

	/** An input the tools refuse; the message is the line the client reads. */
	static class SyntaxError extends Exception {
		SyntaxError(int line, String msg) {
			super("Syntax error at line " + line + " : " + msg);
		}
	}

	/** One automaton: its states (by number), their propositions and its transitions. */
	static class Automaton {
		String name = "";
		List<Integer> states = new ArrayList<Integer>();
		List<TreeSet<String>> props = new ArrayList<TreeSet<String>>();
		List<int[]> transitions = new ArrayList<int[]>(); // {source index, target index}
		List<String> labels = new ArrayList<String>();
	}

	List<Automaton> automata = new ArrayList<Automaton>();
	boolean diagonal, green;
	/** Operators of the formula in order of first use, with how often each occurs. */
	Map<String, Integer> operators = new LinkedHashMap<String, Integer>();
	String formula = "";
	private Object tree;

	final BoundedReach reach = new BoundedReach();
	int targets;

	static final int MAX_STATES = 200000;

	// ---------------------------------------------------------------- tokens

	private List<String> tok = new ArrayList<String>();
	private List<Integer> lineOf = new ArrayList<Integer>();
	private int pos;

	private void tokenize(String text, int firstLine, boolean kronos) throws SyntaxError {
		tok.clear();
		lineOf.clear();
		pos = 0;
		int line = firstLine;
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			int j = i + 1;
			if (c == '\n') {
				line++;
				i++;
				continue;
			}
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			if (kronos && c == '%' && (j == text.length() || (text.charAt(j) != '!' && text.charAt(j) != '@'))) {
				while (j < text.length() && text.charAt(j) != '\n')
					j++;
				i = j;
				continue;
			}
			if (kronos && c == '%')
				j++; // %! or %@
			else if (word(c, kronos) || kronos && c == '#')
				while (j < text.length() && word(text.charAt(j), kronos))
					j++;
			else if (!kronos && c == '[') {
				j = text.indexOf(']', i) + 1;
				if (j == 0)
					throw new SyntaxError(line, "\"]\" missing");
			} else if (j < text.length() && (text.substring(i, j + 1).matches("=>|<=|>=|==|&&|\\|\\|")))
				j++;
			else if ((kronos ? "<>=:;{}()[],-+" : "()&|+*!~<>=,").indexOf(c) < 0)
				throw new SyntaxError(line, "unexpected character '" + c + "'");
			tok.add(text.substring(i, j));
			lineOf.add(line);
			i = j;
		}
	}

	/** Name characters: in Kronos text also [ ] ! ? as in GREEN[0]; in a formula [ ] hold agents. */
	private static boolean word(char c, boolean kronos) {
		return Character.isLetterOrDigit(c) || (kronos ? "_[].!?$'" : "_.$'").indexOf(c) >= 0;
	}

	private String peek() {
		return pos < tok.size() ? tok.get(pos) : "";
	}

	private int line() {
		return lineOf.isEmpty() ? 1 : lineOf.get(Math.min(pos, tok.size() - 1));
	}

	private boolean isWord() {
		return pos < tok.size() && word(tok.get(pos).charAt(0), true) && !tok.get(pos).startsWith("[");
	}

	private String expect(String t) throws SyntaxError {
		if (!peek().equals(t))
			throw new SyntaxError(line(), "\"" + t + "\" expected" + found());
		return tok.get(pos++);
	}

	private String found() {
		return pos < tok.size() ? ", found \"" + tok.get(pos) + "\"" : " at the end";
	}

	private String name(String what) throws SyntaxError {
		if (!isWord())
			throw new SyntaxError(line(), what + " expected" + found());
		return tok.get(pos++);
	}

	private int number() throws SyntaxError {
		try {
			return Integer.parseInt(peek());
		} catch (NumberFormatException e) {
			throw new SyntaxError(line(), "number expected" + found());
		} finally {
			pos++;
		}
	}

	// ---------------------------------------------------------------- Kronos text

	/** Reads the automata of a Kronos text whose first line is line firstLine. */
	void readAutomata(String text, int firstLine) throws SyntaxError {
		tokenize(text, firstLine, true);
		do
			automaton();
		while (pos < tok.size());
	}

	private void automaton() throws SyntaxError {
		Automaton a = new Automaton();
		automata.add(a);
		if (peek().equals("%!")) {
			pos++;
			do
				a.name += name("automaton name");
			while (isWord());
		}
		if (peek().equals("#automaton")) {
			pos++;
			number();
		}
		expect("#states");
		number();
		expect("#trans");
		number();
		expect("#clocks");
		while (isWord())
			pos++;
		expect("#sync");
		while (isWord() && !peek().equals("state"))
			pos++;
		List<int[]> gotos = new ArrayList<int[]>(); // {transition, state number, line}
		do
			state(a, gotos);
		while (peek().equals("state") || peek().equals("%@"));
		for (int[] g : gotos) {
			int t = a.states.indexOf(g[1]);
			if (t < 0)
				throw new SyntaxError(g[2], "goto " + g[1] + ": no such state in this automaton");
			a.transitions.get(g[0])[1] = t;
		}
		if (a.name.isEmpty())
			a.name = "A" + automata.size();
	}

	private void state(Automaton a, List<int[]> gotos) throws SyntaxError {
		if (peek().equals("%@")) {
			pos++;
			name("state name");
			while (isWord() && !peek().equals("state"))
				pos++;
		}
		expect("state");
		expect(":");
		int l = line();
		int n = number();
		if (a.states.contains(n))
			throw new SyntaxError(l, "state " + n + " declared twice");
		a.states.add(n);
		int s = a.states.size() - 1;
		if (peek().equals("green")) {
			pos++;
			green = true;
		}
		expect("prop");
		expect(":");
		TreeSet<String> props = new TreeSet<String>();
		while (isWord() && !peek().equals("invar"))
			props.add(tok.get(pos++));
		a.props.add(props);
		expect("invar");
		expect(":");
		condition();
		expect("trans");
		expect(":");
		while (isWord() && !peek().equals("state")) {
			condition();
			expect("=>");
			String label = name("transition name");
			expect(";");
			if (peek().equals("reset")) {
				pos++;
				expect("{");
				while (isWord())
					pos++;
				expect("}");
			}
			expect(";");
			expect("goto");
			l = line();
			gotos.add(new int[] { a.transitions.size(), number(), l });
			a.transitions.add(new int[] { s, -1 });
			a.labels.add(label);
		}
	}

	/** true, or constraints x [- y] op n joined by "and". */
	private void condition() throws SyntaxError {
		do {
			if (name("clock constraint").equalsIgnoreCase("true"))
				continue;
			if (peek().equals("-")) {
				pos++;
				name("clock");
				diagonal = true;
			}
			if (!peek().matches("<|<=|>|>=|=|=="))
				throw new SyntaxError(line(), "comparison expected" + found());
			pos++;
			number();
		} while (peek().equals("and") && ++pos > 0);
	}

	// ---------------------------------------------------------------- formula

	private static final String OPERATORS = "EF EG EX AF AG AX K NK P cK eK dK NcK NdK NeK kk EF_ EG_ AF_ AG_";
	private static final String BINARY = "EU AU EU_ AU_ ER ER_ AR AR_";

	/** Reads the formula, whose text starts at line firstLine. */
	void readFormula(String text, int firstLine) throws SyntaxError {
		formula = text.trim().replaceAll("\\s+", " ");
		tokenize(text, firstLine, false);
		if (tok.isEmpty())
			throw new SyntaxError(firstLine, "empty formula");
		tree = or();
		if (pos < tok.size())
			throw new SyntaxError(line(), "unexpected \"" + peek() + "\"");
	}

	private void count(String op) {
		Integer n = operators.get(op);
		operators.put(op, n == null ? 1 : n + 1);
	}

	private Object or() throws SyntaxError {
		Object l = and();
		while (peek().matches("\\||\\|\\||\\+")) {
			pos++;
			count("+");
			l = new Object[] { "+", l, and() };
		}
		return l;
	}

	private Object and() throws SyntaxError {
		Object l = unary();
		while (peek().matches("&|&&|\\*")) {
			pos++;
			count("&");
			l = new Object[] { "&", l, unary() };
		}
		return l;
	}

	private Object unary() throws SyntaxError {
		String t = peek();
		if (t.equals("!") || t.equals("~")) {
			pos++;
			count("!");
			return new Object[] { "!", unary() };
		}
		if (t.equals("(")) {
			pos++;
			Object e = or();
			expect(")");
			return e;
		}
		if ((" " + OPERATORS + " ").contains(" " + t + " ")) {
			pos++;
			count(t);
			arguments(t);
			return unary();
		}
		if ((" " + BINARY + " ").contains(" " + t + " ")) {
			pos++;
			count(t);
			arguments(t);
			expect("(");
			or();
			expect(",");
			Object r = or();
			expect(")");
			return r;
		}
		if (!isWord())
			throw new SyntaxError(line(), "proposition or operator expected" + found());
		pos++;
		if (t.equals("true") || t.equals("false"))
			return Boolean.valueOf(t);
		return t;
	}

	/** Agent lists [1,2] (any number of them) and, for a timed operator, a bound such as <= 5. */
	private void arguments(String op) throws SyntaxError {
		while (peek().startsWith("[")) {
			String list = tok.get(pos++);
			if (!list.matches("\\[[0-9,]*\\]"))
				throw new SyntaxError(line(), "agent numbers expected in " + list + " after " + op);
		}
		if (op.endsWith("_") && peek().matches("<|<=|>|>=|=")) {
			pos++;
			number();
		}
	}

	private boolean holds(Object e, TreeSet<String> v) {
		if (e instanceof Boolean)
			return (Boolean) e;
		if (e instanceof String)
			return v.contains(e);
		Object[] o = (Object[]) e;
		if (o[0].equals("!"))
			return !holds(o[1], v);
		if (o[0].equals("&"))
			return holds(o[1], v) && holds(o[2], v);
		return holds(o[1], v) || holds(o[2], v);
	}

	// ---------------------------------------------------------------- files and product

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()));
	}

	/** The file name with ".in" added unless it is there already. */
	static File in(String path) {
		return new File(path.endsWith(".in") ? path : path + ".in");
	}

	/** The file name without a trailing ".in". */
	static String base(String path) {
		return path.endsWith(".in") ? path.substring(0, path.length() - 3) : path;
	}

	/** Reads MMCCONV's two files and builds the graph of global locations. */
	static KronosNetwork load(String model, String form) throws IOException, SyntaxError {
		KronosNetwork n = new KronosNetwork();
		n.readAutomata(read(in(model)), 1);
		n.readFormula(read(in(form)), 1);
		n.build();
		return n;
	}

	void build() throws SyntaxError {
		List<int[]> states = new ArrayList<int[]>();
		Map<String, Integer> index = new HashMap<String, Integer>();
		int[] init = new int[automata.size()];
		for (int a = 0; a < init.length; a++)
			init[a] = Math.max(0, automata.get(a).states.indexOf(0));
		add(states, index, init);
		reach.addInitial(0);
		// every transition name and the automata that use it
		Map<String, List<Integer>> users = new LinkedHashMap<String, List<Integer>>();
		for (int a = 0; a < automata.size(); a++)
			for (String l : automata.get(a).labels) {
				if (!users.containsKey(l))
					users.put(l, new ArrayList<Integer>());
				if (!users.get(l).contains(a))
					users.get(l).add(a);
			}
		for (int s = 0; s < states.size(); s++) {
			int[] st = states.get(s);
			TreeSet<String> v = new TreeSet<String>();
			for (int a = 0; a < st.length; a++)
				v.addAll(automata.get(a).props.get(st[a]));
			if (holds(tree, v)) {
				reach.addTarget(s);
				targets++;
			}
			for (Map.Entry<String, List<Integer>> u : users.entrySet())
				moves(states, index, s, st, u.getKey(), u.getValue(), 0, st.clone());
		}
	}

	/** All joint moves on label l of the automata in who, from position i on. */
	private void moves(List<int[]> states, Map<String, Integer> index, int s, int[] st, String l,
			List<Integer> who, int i, int[] next) throws SyntaxError {
		if (i == who.size()) {
			reach.addEdge(s, add(states, index, next));
			return;
		}
		Automaton a = automata.get(who.get(i));
		for (int t = 0; t < a.transitions.size(); t++)
			if (a.labels.get(t).equals(l) && a.transitions.get(t)[0] == st[who.get(i)]) {
				int[] n = next.clone();
				n[who.get(i)] = a.transitions.get(t)[1];
				moves(states, index, s, st, l, who, i + 1, n);
			}
	}

	private int add(List<int[]> states, Map<String, Integer> index, int[] st) throws SyntaxError {
		StringBuilder b = new StringBuilder("(");
		for (int a = 0; a < st.length; a++)
			b.append(a == 0 ? "" : ",").append(automata.get(a).states.get(st[a]));
		String name = b.append(')').toString();
		Integer n = index.get(name);
		if (n != null)
			return n;
		if (states.size() >= MAX_STATES)
			throw new SyntaxError(0, "more than " + MAX_STATES + " global states");
		n = reach.addLocation(name);
		index.put(name, n);
		states.add(st.clone());
		return n;
	}

	/**
	 * What every checker does: reads MMCCONV's files model(.in) and form(.in), and writes the CNF
	 * for depth k to cnf, and next to it the lock file (.lck) naming the variables.
	 */
	static KronosNetwork check(String model, String form, String cnf, int k) throws IOException, SyntaxError {
		KronosNetwork n = load(model, form);
		n.reach.write(new File(cnf), k);
		n.reach.writeLock(new File(cnf.substring(0, cnf.length() - 4) + ".lck"), k);
		return n;
	}

	static long memoryKB() {
		Runtime rt = Runtime.getRuntime();
		return (rt.totalMemory() - rt.freeMemory()) / 1024;
	}

	static String seconds(long startNanos) {
		return String.format(java.util.Locale.ROOT, "%.2f", (System.nanoTime() - startNanos) / 1e9);
	}
}
