/*
 * Stand-in for the outside IL-to-timed-automata generator GENERATOR (see README). Command line
 * (as GENERATORServlet builds it): bfs|dfs il.b il.ta il_loc.ta no glob net sizeflag gsize.
 * It reads the IL program il.b that LT writes (system, process, clock, location, initial,
 * "from A to B label L [guard x op n] [reset x]", endprocess, endsystem) and writes Kronos text:
 * with net = 1 one automaton per process into il_loc.ta; with glob = 1 the global automaton into
 * il.ta, its locations found by a breadth- or depth-first search from the initial locations and
 * numbered in that order (processes move together on a label several of them use, alone on the
 * others), with "#states" and "#trans" last, where the real tool writes them (TA Tools moves
 * them to the top). With sizeflag 1 the search stops at gsize global locations, else at 2048.
 * Errors go to stdout as the client reads them ("syntax error ... :", "ERROR ...").
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GENERATOR {

	static class Proc {
		String name;
		List<String> clocks = new ArrayList<String>();
		List<String> locs = new ArrayList<String>();
		String init;
		List<String[]> trans = new ArrayList<String[]>(); // {from, to, label, guard, reset}
	}

	List<Proc> procs = new ArrayList<Proc>();

	public static void main(String[] a) throws IOException {
		GENERATOR g = new GENERATOR();
		String err = g.read(Files.readAllLines(new File(a[1]).toPath()));
		if (err != null) {
			System.out.println(err);
			System.exit(1);
		}
		int limit = a.length > 8 && a[7].equals("1") ? Integer.parseInt(a[8]) : 2048;
		if (a[6].equals("1"))
			write(a[3], g.network());
		if (a[5].equals("1")) {
			String ta = g.global(a[0].equals("dfs"), limit);
			if (ta == null) {
				System.out.println("Global locations reached the maximal number " + limit);
				System.exit(2);
			}
			write(a[2], ta);
		}
	}

	static void write(String file, String text) throws IOException {
		PrintWriter w = new PrintWriter(file);
		w.print(text);
		w.close();
	}

	/** Reads the program; returns the error line the client shows, or null. */
	String read(List<String> lines) {
		Proc p = null;
		for (int n = 1; n <= lines.size(); n++) {
			String[] w = lines.get(n - 1).trim().split("\\s+");
			String k = w[0];
			if (k.isEmpty() || k.equals("system") || k.equals("endsystem"))
				continue;
			if (k.equals("process") && w.length == 2) {
				procs.add(p = new Proc());
				p.name = w[1];
				continue;
			}
			if (p == null)
				return "syntax error at line " + n + " near " + k + " :";
			if (k.equals("endprocess") && w.length == 1) {
				if (p.locs.isEmpty())
					return "ERROR in line " + n + ": process " + p.name + " has no location";
				p = null;
			} else if (k.equals("clock") && w.length == 2)
				p.clocks.add(w[1]);
			else if (k.equals("location") && w.length == 2)
				p.locs.add(w[1]);
			else if (k.equals("initial") && w.length == 2) {
				if (!p.locs.contains(w[1]))
					return "ERROR in line " + n + ": location " + w[1] + " is not declared";
				p.init = w[1];
			} else if (k.equals("from") && w.length >= 6 && w[2].equals("to") && w[4].equals("label")) {
				String guard = "true", reset = "";
				for (int i = 6; i < w.length; i++) {
					if (w[i].equals("guard") && i + 3 < w.length && w[i + 2].matches("<|<=|>|>=|=")
							&& w[i + 3].matches("[0-9]+")) {
						guard = (guard.equals("true") ? "" : guard + " and ") + w[i + 1] + " " + w[i + 2] + " " + w[i + 3];
						i += 3;
					} else if (w[i].equals("reset") && i + 1 < w.length)
						reset += w[++i] + " ";
					else
						return "syntax error at line " + n + " near " + w[i] + " :";
				}
				for (String l : new String[] { w[1], w[3] })
					if (!p.locs.contains(l))
						return "ERROR in line " + n + ": location " + l + " is not declared";
				p.trans.add(new String[] { w[1], w[3], w[5], guard, reset });
			} else
				return "syntax error at line " + n + " near " + k + " :";
		}
		if (p != null)
			return "syntax error at line " + lines.size() + " near the end: endprocess missing :";
		if (procs.isEmpty())
			return "ERROR: the program has no process";
		for (Proc q : procs)
			if (q.init != null) { // the initial location is state 0
				q.locs.remove(q.init);
				q.locs.add(0, q.init);
			}
		return null;
	}

	/** The labels used by more than one process. */
	Set<String> shared() {
		Map<String, Set<Proc>> users = new HashMap<String, Set<Proc>>();
		Set<String> s = new LinkedHashSet<String>();
		for (Proc p : procs)
			for (String[] t : p.trans) {
				if (!users.containsKey(t[2]))
					users.put(t[2], new LinkedHashSet<Proc>());
				users.get(t[2]).add(p);
				if (users.get(t[2]).size() > 1)
					s.add(t[2]);
			}
		return s;
	}

	String network() {
		StringBuilder b = new StringBuilder();
		Set<String> shared = shared();
		for (int a = 0; a < procs.size(); a++) {
			Proc p = procs.get(a);
			b.append("%! ").append(p.name).append("\n#automaton ").append(a + 1).append("\n#states ")
					.append(p.locs.size()).append("\n#trans ").append(p.trans.size()).append("\n#clocks");
			for (String c : p.clocks)
				b.append(' ').append(c);
			b.append("\n#sync");
			Set<String> sync = new LinkedHashSet<String>();
			for (String[] t : p.trans)
				if (shared.contains(t[2]) && sync.add(t[2]))
					b.append(' ').append(t[2]);
			b.append("\n\n");
			for (int s = 0; s < p.locs.size(); s++) {
				b.append("%@ ").append(p.locs.get(s)).append("\nstate: ").append(s).append("\nprop: ")
						.append(p.name).append('_').append(p.locs.get(s)).append("\ninvar: true\ntrans:\n");
				for (String[] t : p.trans)
					if (t[0].equals(p.locs.get(s)))
						b.append(t[3]).append(" => ").append(t[2]).append(" ; reset { ").append(t[4])
								.append("} ; goto ").append(p.locs.indexOf(t[1])).append('\n');
				b.append('\n');
			}
		}
		return b.toString();
	}

	/** The global automaton, or null when it has more than limit locations. */
	String global(boolean dfs, int limit) {
		Map<String, Integer> index = new LinkedHashMap<String, Integer>();
		List<int[]> states = new ArrayList<int[]>();
		Deque<Integer> todo = new ArrayDeque<Integer>();
		List<String> labels = new ArrayList<String>(); // every label, each once, in input order
		for (Proc p : procs)
			for (String[] t : p.trans)
				if (!labels.contains(t[2]))
					labels.add(t[2]);
		int[] init = new int[procs.size()];
		index.put(java.util.Arrays.toString(init), 0);
		states.add(init);
		todo.add(0);
		List<StringBuilder> out = new ArrayList<StringBuilder>();
		out.add(new StringBuilder());
		int count = 0;
		while (!todo.isEmpty()) {
			int s = dfs ? todo.pollLast() : todo.pollFirst();
			int[] st = states.get(s);
			for (String l : labels) {
				List<int[]> next = new ArrayList<int[]>();
				List<String[]> how = new ArrayList<String[]>(); // {guard, reset}
				next.add(st);
				how.add(new String[] { "", "" });
				for (int a = 0; a < procs.size(); a++) {
					List<int[]> n2 = new ArrayList<int[]>();
					List<String[]> h2 = new ArrayList<String[]>();
					boolean uses = false;
					for (String[] t : procs.get(a).trans)
						if (t[2].equals(l)) {
							uses = true;
							if (procs.get(a).locs.indexOf(t[0]) == st[a])
								for (int i = 0; i < next.size(); i++) {
									int[] n = next.get(i).clone();
									n[a] = procs.get(a).locs.indexOf(t[1]);
									n2.add(n);
									String g = how.get(i)[0];
									h2.add(new String[] { t[3].equals("true") ? g : g.isEmpty() ? t[3] : g + " and " + t[3],
											how.get(i)[1] + t[4] });
								}
						}
					if (uses) {
						next = n2;
						how = h2;
					}
				}
				for (int i = 0; i < next.size(); i++) {
					String key = java.util.Arrays.toString(next.get(i));
					Integer target = index.get(key);
					if (target == null) {
						if (states.size() >= limit)
							return null;
						index.put(key, target = states.size());
						states.add(next.get(i));
						out.add(new StringBuilder());
						todo.add(target);
					}
					String g = how.get(i)[0];
					out.get(s).append(g.isEmpty() ? "true" : g).append(" => ").append(l).append(" ; reset { ")
							.append(how.get(i)[1]).append("} ; goto ").append(target).append('\n');
					count++;
				}
			}
		}
		StringBuilder b = new StringBuilder("#clocks");
		for (Proc p : procs)
			for (String c : p.clocks)
				b.append(' ').append(c);
		b.append("\n#sync\n\n");
		for (int s = 0; s < states.size(); s++) {
			b.append("state: ").append(s).append("\nprop:");
			for (int a = 0; a < procs.size(); a++)
				b.append(' ').append(procs.get(a).name).append('_').append(procs.get(a).locs.get(states.get(s)[a]));
			b.append("\ninvar: true\ntrans:\n").append(out.get(s)).append('\n');
		}
		return b.append("#states ").append(states.size()).append("\n#trans ").append(count).append('\n').toString();
	}
}
