/*
 * Stand-in for the outside translator PROMELA (Promela specification -> TADD network). Called as
 * PROMELA -i <spec.pro> -o <out> [-vs|-vo] [-dg] [-c<0..2>[v]]; writes <out>, a network in the TADD
 * text format (one automaton per process, a location at each point between statements, a
 * transition per statement in the order of the source), and <out>_form.in, the formula made
 * from the specification's ltl claim ("<> e" gives EF(e), "[] e" gives EF(!(e)), a remote
 * reference Proc@label gives the proposition of that labelled location).
 * Handled: global and local bool/bit/byte/short/int/mtype variables, mtype, chan (rendezvous
 * send/receive pairs synchronise on a shared label; buffered channels are local steps), active
 * [N] proctype, init with run, labels, goto, if/do with :: options, else, break, skip, atomic and
 * d_step, assignments, ++/--, guards, printf/assert. Simple guards and assignments become cond and
 * assign lines; other data is left as a comment.
 * Options: -vs every location gets a proposition, -vo (observable) only labelled locations;
 * -dg disables the generator tags (then an atomic sequence is not merged into one transition);
 * -c<n> comment verbosity 0..2, with "v" only variables are commented.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PROMELA {

	static class Refused extends Exception {
		Refused(int line, String msg) {
			super("line " + line + ": " + msg);
		}
	}

	static class Tok {
		String s;
		int line;

		Tok(String s, int line) {
			this.s = s;
			this.line = line;
		}
	}

	static final int BASIC = 0, IF = 1, DO = 2, ATOMIC = 3, GOTO = 4, BREAK = 5, SEQ = 6, DECL = 7;

	static class Stmt {
		int kind, line;
		List<String> labels = new ArrayList<String>();
		List<Tok> toks = new ArrayList<Tok>();
		List<List<Stmt>> options = new ArrayList<List<Stmt>>();
		List<Stmt> body;
		String target;
	}

	static class Proctype {
		String name;
		int active;
		List<Stmt> body;
		int line;
	}

	static class Trans {
		int src, dst, line;
		String gotoLabel, chan, comment;
		boolean send;
		List<String> data = new ArrayList<String>();
	}

	static class Process {
		String name;
		int locations = 1;
		List<Trans> trans = new ArrayList<Trans>();
		Map<String, Integer> labels = new LinkedHashMap<String, Integer>();
		Map<String, Integer> locals = new HashMap<String, Integer>();
	}

	// the specification
	private final List<Tok> toks = new ArrayList<Tok>();
	private int pos;
	private final List<String> varNames = new ArrayList<String>();
	private final List<Integer> varInit = new ArrayList<Integer>();
	private final Map<String, Integer> globals = new HashMap<String, Integer>();
	private final Map<String, Integer> consts = new HashMap<String, Integer>();
	private final Map<String, Integer> chans = new HashMap<String, Integer>();
	private final Map<String, Proctype> proctypes = new LinkedHashMap<String, Proctype>();
	private final List<Process> processes = new ArrayList<Process>();
	private List<Tok> ltl;
	private int ltlLine;

	// options
	private String valuation = "none";
	private boolean generatorTags = true;
	private int verbosity = 1;
	private boolean varsOnly = false;

	// while compiling a process
	private Process cur;
	private final List<Integer> breaks = new ArrayList<Integer>();

	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(\"(?:[^\"\\\\]|\\\\.)*\"|'.'|[A-Za-z_][A-Za-z0-9_]*|[0-9]+|::|->|==|!=|<=|>=|&&|\\|\\||\\+\\+|--|<>|\\[\\]|<<|>>|\\S)");
	private static final List<String> TYPES = java.util.Arrays.asList("bit", "bool", "byte", "short", "int", "unsigned", "mtype", "pid");

	public static void main(String[] args) {
		String in = null, out = null;
		PROMELA t = new PROMELA();
		try {
			for (int i = 0; i < args.length; i++) {
				String a = args[i].trim();
				if (a.equals("-i") && i + 1 < args.length)
					in = args[++i].trim();
				else if (a.equals("-o") && i + 1 < args.length)
					out = args[++i].trim();
				else if (a.equals("-vs"))
					t.valuation = "standard";
				else if (a.equals("-vo"))
					t.valuation = "observable";
				else if (a.equals("-dg"))
					t.generatorTags = false;
				else if (a.matches("-c[0-2]v?")) {
					t.verbosity = a.charAt(2) - '0';
					t.varsOnly = a.endsWith("v");
				} else
					throw new Refused(0, "unknown option " + a + " (use -i in -o out [-vs|-vo] [-dg] [-c<0..2>[v]])");
			}
			if (in == null || out == null)
				throw new Refused(0, "usage: PROMELA -i <spec.pro> -o <network> [options]");
			t.tokenize(new String(Files.readAllBytes(new File(in).toPath())));
			t.parse();
			t.instantiate();
			t.write(new File(out), new File(out + "_form.in"));
			System.out.println("Translated " + t.processes.size() + " processes into " + out);
		} catch (Refused e) {
			System.out.println((in == null ? "" : new File(in).getName() + ": ") + e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("input/output error: " + e.getMessage());
			System.exit(1);
		}
	}

	// ---------------------------------------------------------------- reading

	private void tokenize(String text) throws Refused {
		String[] lines = text.replace("\r", "").split("\n", -1);
		boolean comment = false;
		for (int n = 0; n < lines.length; n++) {
			String l = lines[n];
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < l.length(); i++) {
				if (comment) {
					if (l.startsWith("*/", i)) {
						comment = false;
						i++;
					}
				} else if (l.startsWith("/*", i)) {
					comment = true;
					i++;
				} else if (l.startsWith("//", i))
					break;
				else
					b.append(l.charAt(i));
			}
			if (b.toString().trim().startsWith("#"))
				continue; // preprocessor lines
			Matcher m = TOKEN.matcher(b);
			while (m.find())
				toks.add(new Tok(m.group(1), n + 1));
		}
		if (comment)
			throw new Refused(lines.length, "comment not closed");
	}

	private String peek() {
		return pos < toks.size() ? toks.get(pos).s : "";
	}

	private int line() {
		return pos < toks.size() ? toks.get(pos).line : (toks.isEmpty() ? 1 : toks.get(toks.size() - 1).line);
	}

	private String take() throws Refused {
		if (pos >= toks.size())
			throw new Refused(line(), "unexpected end of file");
		return toks.get(pos++).s;
	}

	private void expect(String s) throws Refused {
		int l = line();
		String t = take();
		if (!t.equals(s))
			throw new Refused(l, "\"" + s + "\" expected instead of \"" + t + "\"");
	}

	private String name() throws Refused {
		int l = line();
		String t = take();
		if (!t.matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new Refused(l, "name expected instead of \"" + t + "\"");
		return t;
	}

	private int number() throws Refused {
		int l = line();
		String t = take();
		if (!t.matches("[0-9]+"))
			throw new Refused(l, "number expected instead of \"" + t + "\"");
		return Integer.parseInt(t);
	}

	private void parse() throws Refused {
		while (pos < toks.size()) {
			String t = peek();
			int l = line();
			if (t.equals(";"))
				pos++;
			else if (t.equals("mtype") && pos + 1 < toks.size()
					&& (toks.get(pos + 1).s.equals("=") || toks.get(pos + 1).s.equals("{"))) {
				pos++;
				if (peek().equals("="))
					pos++;
				expect("{");
				do {
					String c = name();
					consts.put(c, consts.size() + 1);
				} while (take().equals(","));
			} else if (TYPES.contains(t)) {
				declaration(globals, "");
			} else if (t.equals("chan")) {
				pos++;
				do {
					String c = name();
					expect("=");
					expect("[");
					chans.put(c, number());
					expect("]");
					expect("of");
					expect("{");
					while (!take().equals("}"))
						;
				} while (peek().equals(",") && take().equals(","));
			} else if (t.equals("active") || t.equals("proctype")) {
				Proctype p = new Proctype();
				p.line = l;
				if (take().equals("active")) {
					p.active = 1;
					if (peek().equals("[")) {
						pos++;
						p.active = number();
						expect("]");
					}
					expect("proctype");
				}
				p.name = name();
				expect("(");
				while (!take().equals(")"))
					;
				p.body = block();
				proctypes.put(p.name, p);
			} else if (t.equals("init")) {
				pos++;
				Proctype p = new Proctype();
				p.line = l;
				p.name = "init";
				p.active = 1;
				p.body = block();
				proctypes.put(p.name, p);
			} else if (t.equals("ltl")) {
				pos++;
				if (!peek().equals("{"))
					name();
				expect("{");
				ltl = new ArrayList<Tok>();
				ltlLine = l;
				while (!peek().equals("}"))
					ltl.add(toks.get(pos++));
				pos++;
			} else
				throw new Refused(l, "unexpected \"" + t + "\" at the top level");
		}
		if (proctypes.isEmpty())
			throw new Refused(line(), "no proctype");
	}

	/** type name [= value] {, name [= value]} ; registering the variables in scope. */
	private void declaration(Map<String, Integer> scope, String prefix) throws Refused {
		pos++;
		if (peek().equals("unsigned") || peek().equals("int"))
			pos++;
		do {
			int l = line();
			String v = name();
			if (scope.containsKey(v))
				throw new Refused(l, "variable " + v + " declared twice");
			int init = 0;
			if (peek().equals("=")) {
				pos++;
				String val = take();
				if (val.equals("-"))
					init = -number();
				else if (val.matches("[0-9]+"))
					init = Integer.parseInt(val);
				else if (val.equals("true") || val.equals("false"))
					init = val.equals("true") ? 1 : 0;
				else if (consts.containsKey(val))
					init = consts.get(val);
				else
					throw new Refused(l, "constant initial value expected for " + v);
			}
			scope.put(v, varNames.size());
			varNames.add(prefix + v);
			varInit.add(init);
		} while (peek().equals(",") && take().equals(","));
		if (!peek().equals(";") && !peek().equals("}"))
			throw new Refused(line(), "\";\" expected after a declaration");
	}

	private List<Stmt> block() throws Refused {
		expect("{");
		List<Stmt> s = sequence();
		expect("}");
		return s;
	}

	private boolean ends(String t) {
		return t.equals("}") || t.equals("::") || t.equals("fi") || t.equals("od") || t.isEmpty();
	}

	private List<Stmt> sequence() throws Refused {
		List<Stmt> seq = new ArrayList<Stmt>();
		while (true) {
			while (peek().equals(";") || peek().equals("->"))
				pos++;
			if (ends(peek()))
				return seq;
			seq.add(statement());
		}
	}

	private Stmt statement() throws Refused {
		Stmt s = new Stmt();
		while (pos + 1 < toks.size() && toks.get(pos + 1).s.equals(":") && peek().matches("[A-Za-z_][A-Za-z0-9_]*")) {
			s.labels.add(take());
			pos++;
		}
		s.line = line();
		String t = peek();
		if (ends(t)) {
			s.kind = BASIC; // a label before the end of a block: a skip
			s.toks.add(new Tok("skip", s.line));
		} else if (t.equals("if") || t.equals("do")) {
			pos++;
			s.kind = t.equals("if") ? IF : DO;
			String close = t.equals("if") ? "fi" : "od";
			while (peek().equals("::")) {
				pos++;
				List<Stmt> o = sequence();
				if (o.isEmpty())
					throw new Refused(s.line, "empty option");
				s.options.add(o);
			}
			if (s.options.isEmpty())
				throw new Refused(s.line, "\"::\" expected after " + t);
			expect(close);
		} else if (t.equals("atomic") || t.equals("d_step")) {
			pos++;
			s.kind = ATOMIC;
			s.body = block();
		} else if (t.equals("{")) {
			s.kind = SEQ;
			s.body = block();
		} else if (t.equals("goto")) {
			pos++;
			s.kind = GOTO;
			s.target = name();
		} else if (t.equals("break")) {
			pos++;
			s.kind = BREAK;
		} else if (TYPES.contains(t)) {
			s.kind = DECL;
			s.body = null;
			s.target = "" + pos; // parsed again for each instance
			int depth = 0;
			while (depth > 0 || !(peek().equals(";") || ends(peek()))) {
				depth += peek().equals("(") ? 1 : peek().equals(")") ? -1 : 0;
				pos++;
			}
		} else {
			s.kind = BASIC;
			int depth = 0;
			while (depth > 0 || !(peek().equals(";") || peek().equals("->") || ends(peek()))) {
				String x = take();
				depth += x.equals("(") ? 1 : x.equals(")") ? -1 : 0;
				s.toks.add(toks.get(pos - 1));
			}
		}
		return s;
	}

	// ---------------------------------------------------------------- compiling

	private void instantiate() throws Refused {
		List<String[]> runs = new ArrayList<String[]>();
		Proctype init = proctypes.get("init");
		boolean initOnlyRuns = init != null;
		if (init != null)
			for (Stmt s : init.body) {
				if (s.kind == BASIC && s.toks.get(0).s.equals("run")) {
					if (s.toks.size() < 2 || !proctypes.containsKey(s.toks.get(1).s))
						throw new Refused(s.line, "run of an unknown proctype");
					runs.add(new String[] { s.toks.get(1).s });
				} else if (s.kind != ATOMIC || !onlyRuns(s.body, runs))
					initOnlyRuns = false;
			}
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (Proctype p : proctypes.values())
			count.put(p.name, p.name.equals("init") ? (initOnlyRuns ? 0 : 1) : p.active);
		for (String[] r : runs)
			count.put(r[0], count.get(r[0]) + 1);
		for (Proctype p : proctypes.values())
			for (int i = 0; i < count.get(p.name); i++)
				compile(p, count.get(p.name) == 1 ? p.name : p.name + "[" + i + "]");
		if (processes.isEmpty())
			throw new Refused(1, "no process is started (use active proctype or run in init)");
	}

	private boolean onlyRuns(List<Stmt> body, List<String[]> runs) throws Refused {
		for (Stmt s : body)
			if (s.kind != BASIC || !s.toks.get(0).s.equals("run"))
				return false;
		for (Stmt s : body) {
			if (s.toks.size() < 2 || !proctypes.containsKey(s.toks.get(1).s))
				throw new Refused(s.line, "run of an unknown proctype");
			runs.add(new String[] { s.toks.get(1).s });
		}
		return true;
	}

	private void compile(Proctype p, String name) throws Refused {
		cur = new Process();
		cur.name = name;
		processes.add(cur);
		int end = cur.locations++;
		sequence(p.body, 0, end);
		for (Trans t : cur.trans)
			if (t.gotoLabel != null) {
				Integer l = cur.labels.get(t.gotoLabel);
				if (l == null)
					throw new Refused(t.line, "goto to an unknown label " + t.gotoLabel);
				t.dst = l;
			}
	}

	private void sequence(List<Stmt> seq, int from, int to) throws Refused {
		List<Stmt> ss = new ArrayList<Stmt>();
		for (Stmt s : seq)
			if (s.kind == DECL) {
				int save = pos;
				pos = Integer.parseInt(s.target);
				declaration(cur.locals, cur.name + ".");
				pos = save;
			} else
				ss.add(s);
		if (ss.isEmpty() && from != to)
			trans(from, to, null, seq.isEmpty() ? 0 : seq.get(0).line);
		for (int i = 0; i < ss.size(); i++) {
			int target = i == ss.size() - 1 ? to : cur.locations++;
			statement(ss.get(i), from, target);
			from = target;
		}
	}

	private void statement(Stmt s, int from, int to) throws Refused {
		for (String l : s.labels) {
			if (cur.labels.containsKey(l))
				throw new Refused(s.line, "label " + l + " defined twice");
			cur.labels.put(l, from);
		}
		switch (s.kind) {
		case IF:
			for (List<Stmt> o : s.options)
				sequence(o, from, to);
			break;
		case DO:
			breaks.add(to);
			for (List<Stmt> o : s.options)
				sequence(o, from, from);
			breaks.remove(breaks.size() - 1);
			break;
		case SEQ:
			sequence(s.body, from, to);
			break;
		case ATOMIC:
			boolean straight = generatorTags && !s.body.isEmpty();
			for (Stmt b : s.body)
				straight &= b.kind == BASIC && b.labels.isEmpty() && channel(b) == null;
			if (!straight) {
				sequence(s.body, from, to);
				break;
			}
			Trans t = trans(from, to, null, s.line);
			for (Stmt b : s.body)
				data(t, b);
			break;
		case GOTO:
			trans(from, -1, null, s.line).gotoLabel = s.target;
			break;
		case BREAK:
			if (breaks.isEmpty())
				throw new Refused(s.line, "break outside a do loop");
			trans(from, breaks.get(breaks.size() - 1), null, s.line);
			break;
		default:
			data(trans(from, to, channel(s), s.line), s);
		}
	}

	/** The rendezvous channel a send or receive uses, or null. */
	private String channel(Stmt s) {
		if (s.toks.size() > 1 && chans.containsKey(s.toks.get(0).s) && chans.get(s.toks.get(0).s) == 0
				&& (s.toks.get(1).s.equals("!") || s.toks.get(1).s.equals("?")))
			return s.toks.get(0).s;
		return null;
	}

	private Trans trans(int from, int to, String chan, int line) {
		Trans t = new Trans();
		t.src = from;
		t.dst = to;
		t.chan = chan;
		t.line = line;
		cur.trans.add(t);
		return t;
	}

	/** Adds the cond/assign lines of a basic statement to a transition. */
	private void data(Trans t, Stmt s) throws Refused {
		List<String> x = new ArrayList<String>();
		for (Tok k : s.toks)
			x.add(k.s);
		String text = String.join(" ", x);
		t.comment = t.comment == null ? text : t.comment + "; " + text;
		String h = x.get(0);
		if (channel(s) != null) {
			t.send = x.get(1).equals("!");
			check(x.subList(2, x.size()), s.line);
			return;
		}
		if (h.equals("skip") || h.equals("printf") || h.equals("else") || h.equals("run"))
			return;
		if (h.equals("assert")) {
			check(x.subList(1, x.size()), s.line);
			return;
		}
		if (chans.containsKey(h) && x.size() > 1 && (x.get(1).equals("!") || x.get(1).equals("?"))) {
			check(x.subList(2, x.size()), s.line); // buffered: a local step, data left aside
			return;
		}
		if (x.size() == 2 && (x.get(1).equals("++") || x.get(1).equals("--"))) {
			String v = operand(h, s.line, true);
			t.data.add("assign " + v + (x.get(1).equals("++") ? " + c1" : " - c1") + " to " + v);
			return;
		}
		if (x.size() > 2 && x.get(1).equals("=")) {
			String v = operand(h, s.line, true);
			List<String> e = x.subList(2, x.size());
			check(e, s.line);
			if (e.size() == 1)
				t.data.add("assign " + operand(e.get(0), s.line, false) + " + c0 to " + v);
			else if (e.size() == 3 && "+-*/%".contains(e.get(1)) && e.get(1).length() == 1)
				t.data.add("assign " + operand(e.get(0), s.line, false) + " " + e.get(1) + " "
						+ operand(e.get(2), s.line, false) + " to " + v);
			return;
		}
		// a guard
		check(x, s.line);
		List<String> e = x;
		while (e.size() > 2 && e.get(0).equals("(") && e.get(e.size() - 1).equals(")"))
			e = e.subList(1, e.size() - 1);
		if (e.size() == 3 && e.get(1).matches("==|!=|<|<=|>|>=")) {
			String op = e.get(1).equals("==") ? "=" : e.get(1).equals("!=") ? "<>" : e.get(1);
			t.data.add("cond " + operand(e.get(0), s.line, false) + " " + op + " " + operand(e.get(2), s.line, false));
		} else if (e.size() == 1 && !e.get(0).equals("true") && !e.get(0).matches("[0-9]+"))
			t.data.add("cond " + operand(e.get(0), s.line, false) + " <> c0");
		else if (e.size() == 2 && e.get(0).equals("!"))
			t.data.add("cond " + operand(e.get(1), s.line, false) + " = c0");
	}

	/** Every name in an expression must be a variable, a constant or a channel. */
	private void check(List<String> e, int line) throws Refused {
		for (String w : e)
			if (w.matches("[A-Za-z_][A-Za-z0-9_]*") && !w.equals("true") && !w.equals("false")
					&& !chans.containsKey(w) && !w.equals("_pid"))
				operand(w, line, false);
	}

	private String operand(String w, int line, boolean variable) throws Refused {
		if (cur.locals.containsKey(w))
			return "z" + cur.locals.get(w);
		if (globals.containsKey(w))
			return "z" + globals.get(w);
		if (!variable && w.matches("[0-9]+"))
			return "c" + w;
		if (!variable && (w.equals("true") || w.equals("false")))
			return w.equals("true") ? "c1" : "c0";
		if (!variable && consts.containsKey(w))
			return "c" + consts.get(w);
		throw new Refused(line, (variable ? "undeclared variable " : "undeclared name ") + w);
	}

	// ---------------------------------------------------------------- writing

	private void write(File out, File form) throws IOException, Refused {
		Map<String, Integer> props = new HashMap<String, Integer>();
		List<Map<Integer, Integer>> vals = new ArrayList<Map<Integer, Integer>>();
		List<Map<Integer, String>> valNames = new ArrayList<Map<Integer, String>>();
		int next = 1;
		for (Process p : processes) {
			Map<Integer, Integer> v = new TreeMap<Integer, Integer>();
			Map<Integer, String> n = new HashMap<Integer, String>();
			if (valuation.equals("standard"))
				for (int l = 0; l < p.locations; l++)
					v.put(l, next++);
			for (Map.Entry<String, Integer> l : p.labels.entrySet()) {
				if (valuation.equals("observable") && !v.containsKey(l.getValue()))
					v.put(l.getValue(), next++);
				if (v.containsKey(l.getValue())) {
					props.put(p.name + "@" + l.getKey(), v.get(l.getValue()));
					n.put(l.getValue(), (n.containsKey(l.getValue()) ? n.get(l.getValue()) + ", " : "") + p.name + "@" + l.getKey());
				}
			}
			vals.add(v);
			valNames.add(n);
		}
		String formula = formula(props);

		PrintWriter w = new PrintWriter(out);
		w.println("network\n");
		w.println("variables " + varNames.size());
		StringBuilder init = new StringBuilder();
		for (int i = 0; i < varNames.size(); i++) {
			if (verbosity != 0)
				w.println("# z" + i + " = " + varNames.get(i) + "(" + varInit.get(i) + ")");
			init.append(i == 0 ? "" : " ").append(varInit.get(i));
		}
		if (!varNames.isEmpty())
			w.println(init);
		w.println("end\n");
		boolean comments = verbosity != 0 && !varsOnly;
		Map<String, Integer> labelNums = new HashMap<String, Integer>();
		int nextLabel = 0;
		for (int pi = 0; pi < processes.size(); pi++) {
			Process p = processes.get(pi);
			if (verbosity != 0)
				w.println("# " + p.name);
			w.println("automaton");
			for (int l = 0; l < p.locations; l++)
				w.println("location " + l + "\nend\n");
			for (Trans t : p.trans) {
				List<String> keys = new ArrayList<String>();
				if (t.chan == null)
					keys.add(null);
				else
					// one copy for each partner process that uses the channel the other way
					for (Process q : processes)
						if (q != p)
							for (Trans u : q.trans)
								if (t.chan.equals(u.chan) && u.send != t.send) {
									String key = t.chan + " " + (t.send ? p.name + " " + q.name : q.name + " " + p.name);
									if (!keys.contains(key))
										keys.add(key);
								}
				if (keys.isEmpty() && comments)
					w.println("# line " + t.line + ": " + t.comment + " has no partner and is left out\n");
				for (String key : keys) {
					int num;
					if (key == null)
						num = nextLabel++;
					else {
						if (!labelNums.containsKey(key))
							labelNums.put(key, nextLabel++);
						num = labelNums.get(key);
					}
					if (comments)
						w.println("# line " + t.line + (verbosity == 2 && t.comment != null ? ": " + t.comment : "")
								+ (key == null ? "" : " (rendezvous " + key + ")"));
					w.println("transition " + t.src + " " + t.dst + " " + num);
					w.println("reset");
					for (String d : t.data)
						w.println(d);
					w.println("end\n");
				}
			}
			w.println("valuation");
			for (Map.Entry<Integer, Integer> v : vals.get(pi).entrySet()) {
				if (comments && valNames.get(pi).containsKey(v.getKey()))
					w.println("# p" + v.getValue() + " = " + valNames.get(pi).get(v.getKey()));
				w.println(v.getKey() + " " + v.getValue());
			}
			w.println("end\n");
			w.println("end automaton\n");
		}
		w.println("end network");
		w.close();
		w = new PrintWriter(form);
		w.println(formula);
		w.println("end");
		w.close();
	}

	/** The BMC4TADD formula of the ltl claim, or an empty EF when there is none. */
	private String formula(Map<String, Integer> props) throws Refused {
		if (ltl == null)
			return "EF(  )";
		if (ltl.isEmpty() || !(ltl.get(0).s.equals("<>") || ltl.get(0).s.equals("[]")))
			throw new Refused(ltlLine, "only ltl claims <> e and [] e are translated");
		pos = 1;
		List<Tok> all = new ArrayList<Tok>(toks);
		toks.clear();
		toks.addAll(ltl);
		String e = implication(props);
		if (pos != toks.size())
			throw new Refused(ltlLine, "unexpected \"" + peek() + "\" in the ltl claim");
		boolean always = ltl.get(0).s.equals("[]");
		toks.clear();
		toks.addAll(all);
		return always ? "EF(!(" + e + "))" : "EF(" + e + ")";
	}

	private String implication(Map<String, Integer> props) throws Refused {
		String l = or(props);
		if (peek().equals("->")) {
			pos++;
			return "!(" + l + ") | " + implication(props);
		}
		return l;
	}

	private String or(Map<String, Integer> props) throws Refused {
		String l = and(props);
		while (peek().equals("||")) {
			pos++;
			l = l + " | " + and(props);
		}
		return l;
	}

	private String and(Map<String, Integer> props) throws Refused {
		String l = unary(props);
		while (peek().equals("&&")) {
			pos++;
			l = l + " & " + unary(props);
		}
		return l;
	}

	private String unary(Map<String, Integer> props) throws Refused {
		String t = peek();
		if (t.equals("!")) {
			pos++;
			return "!" + unary(props);
		}
		if (t.equals("(")) {
			pos++;
			String e = implication(props);
			expect(")");
			return "(" + e + ")";
		}
		if (t.equals("true") || t.equals("false")) {
			pos++;
			return t;
		}
		if (t.equals("<>") || t.equals("[]") || t.equals("U") || t.equals("X"))
			throw new Refused(ltlLine, "nested temporal operator " + t + " is not translated");
		String proc = name();
		if (peek().equals("[")) {
			pos++;
			proc += "[" + number() + "]";
			expect("]");
		}
		expect("@");
		String ref = proc + "@" + name();
		if (!props.containsKey(ref))
			throw new Refused(ltlLine, "no proposition for " + ref
					+ (valuation.equals("none") ? " (choose a valuation, -vs or -vo)" : " (unknown process or label)"));
		return "p" + props.get(ref);
	}
}
