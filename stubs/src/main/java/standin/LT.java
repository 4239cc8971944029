/*
 * Stand-in for the outside Estelle translator LT (see README): it reads an Estelle specification
 * on stdin and prints the IL program that GENERATOR reads on stdout. Each module body becomes an
 * IL process with a location for each of its states, its "initialize to" state as the initial
 * one, and an IL transition for each "trans" clause in the input's order. A "when ip.m" clause
 * and each "output ip.m" statement become the interaction m, on which processes synchronise; a
 * clause with several of them passes through a location of its own between them. "delay(a)"
 * gives the guard clock >= a, and in a body with a delay every transition resets its clock (the
 * upper bound of delay(a, b) is left aside). Variables, "provided" clauses and the statements
 * other than output are left aside. Errors are printed as "error: line N: ...".
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LT {

	private final List<String> tok = new ArrayList<String>();
	private final List<Integer> lineOf = new ArrayList<Integer>();
	private int pos;
	private final StringBuilder out = new StringBuilder();

	static class Refused extends Exception {
		Refused(int line, String msg) {
			super("error: line " + line + ": " + msg);
		}
	}

	public static void main(String[] args) throws Exception {
		StringBuilder text = new StringBuilder();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String l; (l = in.readLine()) != null;)
			text.append(l).append('\n');
		LT lt = new LT();
		try {
			lt.translate(text.toString());
		} catch (Refused e) {
			System.out.println(e.getMessage());
			System.exit(1);
		}
		System.out.print(lt.out);
	}

	void translate(String text) throws Refused {
		// comments { ... } and (* ... *) are dropped, keeping their line breaks
		Matcher m = Pattern.compile("\\{[^}]*\\}|\\(\\*(?s:.*?)\\*\\)").matcher(text);
		StringBuffer b = new StringBuffer();
		while (m.find())
			m.appendReplacement(b, m.group().replaceAll("[^\n]", " "));
		m.appendTail(b);
		Matcher t = Pattern.compile("\n|[A-Za-z_][A-Za-z0-9_]*|[0-9]+|:=|\\S").matcher(b);
		int line = 1;
		while (t.find())
			if (t.group().equals("\n"))
				line++;
			else {
				tok.add(t.group());
				lineOf.add(line);
			}
		if (!is("specification"))
			throw new Refused(line(), "\"specification\" expected");
		out.append("system ").append(name()).append('\n');
		int bodies = 0;
		while (pos < tok.size()) {
			if (is("body")) {
				body();
				bodies++;
			} else
				pos++;
		}
		if (bodies == 0)
			throw new Refused(line(), "the specification has no module body");
		out.append("endsystem\n");
	}

	private void body() throws Refused {
		String body = name();
		List<String> states = new ArrayList<String>();
		List<String> trans = new ArrayList<String>();
		String init = null, from = null, clock = "x_" + body;
		boolean timed = false;
		int n = 0;
		while (!is("end")) {
			if (pos >= tok.size())
				throw new Refused(line(), "\"end\" of body " + body + " missing");
			if (is("state")) {
				do
					states.add(name());
				while (is(","));
			} else if (is("initialize")) {
				if (is("to"))
					init = declared(states, name());
				block(null);
			} else if (is("from") || is("to") || is("when") || is("delay") || is("name") || is("provided")
					|| is("priority")) {
				pos--;
				String to = null, when = null, label = null, guard = "";
				while (!peek().equalsIgnoreCase("begin")) {
					if (is("from")) {
						from = declared(states, name());
						while (is(","))
							name();
					} else if (is("to"))
						to = is("same") ? null : declared(states, name());
					else if (is("when")) {
						when = name();
						if (is("."))
							when = name();
					} else if (is("delay")) {
						expect("(");
						guard = " guard " + clock + " >= " + number();
						timed = true;
						while (!is(")"))
							pos++;
					} else if (is("name")) {
						label = name();
						expect(":");
					} else if (pos >= tok.size())
						throw new Refused(line(), "\"begin\" expected");
					else
						pos++;
				}
				if (from == null)
					throw new Refused(line(), "transition without \"from\"");
				List<String> acts = new ArrayList<String>();
				if (when != null)
					acts.add(when);
				block(acts);
				if (acts.isEmpty())
					acts.add(label != null ? label : "t" + (n + 1));
				// one IL transition per interaction, through locations of their own
				String a = from;
				for (int i = 0; i < acts.size(); i++) {
					String b = i == acts.size() - 1 ? (to == null ? from : to) : from + "_" + (++n) + "_" + i;
					if (!b.equals(to) && !b.equals(from))
						states.add(b);
					trans.add("from " + a + " to " + b + " label " + acts.get(i) + (i == 0 ? guard : "") + " reset " + clock);
					a = b;
				}
				n++;
			} else
				pos++;
		}
		if (states.isEmpty())
			throw new Refused(line(), "body " + body + " declares no state");
		out.append("process ").append(body).append('\n');
		if (timed)
			out.append("clock ").append(clock).append('\n');
		for (String s : states)
			out.append("location ").append(s).append('\n');
		out.append("initial ").append(init != null ? init : states.get(0)).append('\n');
		for (String s : trans)
			out.append(timed ? s : s.substring(0, s.lastIndexOf(" reset "))).append('\n');
		out.append("endprocess\n");
	}

	/** Skips begin ... end; adds to acts the interactions its output statements send. */
	private void block(List<String> acts) throws Refused {
		if (!is("begin"))
			return;
		for (int depth = 1; depth > 0;) {
			if (pos >= tok.size())
				throw new Refused(line(), "\"end\" missing");
			if (is("begin") || is("case"))
				depth++;
			else if (is("end"))
				depth--;
			else if (is("output") && acts != null) {
				String m = name();
				if (is("."))
					m = name();
				acts.add(m);
			} else
				pos++;
		}
	}

	private String declared(List<String> states, String s) throws Refused {
		if (!states.contains(s))
			throw new Refused(lineOf.get(pos - 1), "state " + s + " is not declared");
		return s;
	}

	private String peek() {
		return pos < tok.size() ? tok.get(pos) : "";
	}

	private boolean is(String word) {
		if (!peek().equalsIgnoreCase(word))
			return false;
		pos++;
		return true;
	}

	private void expect(String s) throws Refused {
		if (!is(s))
			throw new Refused(line(), "\"" + s + "\" expected, found \"" + peek() + "\"");
	}

	private String name() throws Refused {
		if (!peek().matches("[A-Za-z_][A-Za-z0-9_]*"))
			throw new Refused(line(), "name expected, found \"" + peek() + "\"");
		return tok.get(pos++);
	}

	private String number() throws Refused {
		if (!peek().matches("[0-9]+"))
			throw new Refused(line(), "number expected, found \"" + peek() + "\"");
		return tok.get(pos++);
	}

	private int line() {
		return lineOf.isEmpty() ? 1 : lineOf.get(Math.min(pos, tok.size() - 1));
	}
}
