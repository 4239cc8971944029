/*
 * Part of the stand-ins for the outside bounded model checkers (see README): the one CNF writer
 * they share. It encodes a single bounded question about a graph of locations: within k steps
 * along its edges from an initial location, is a target location reached? Variable
 * var(i, s) = i * n + s + 1 says "at step i the run is in location s".
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoundedReach {

	private final List<String> names = new ArrayList<String>();
	private final List<int[]> edges = new ArrayList<int[]>();
	private final List<Integer> initial = new ArrayList<Integer>();
	private final List<Integer> targets = new ArrayList<Integer>();
	private int clauses;

	/** Adds a location and returns its number. */
	public int addLocation(String name) {
		names.add(name);
		return names.size() - 1;
	}

	public int locations() {
		return names.size();
	}

	public String name(int location) {
		return names.get(location);
	}

	public void addEdge(int from, int to) {
		edges.add(new int[] { from, to });
	}

	public int edges() {
		return edges.size();
	}

	public void addInitial(int location) {
		initial.add(location);
	}

	public void addTarget(int location) {
		targets.add(location);
	}

	public int var(int step, int location) {
		return step * names.size() + location + 1;
	}

	/** Writes the DIMACS CNF for depth k; returns the number of clauses. */
	public int write(File cnf, int k) throws IOException {
		int n = names.size();
		List<String> out = new ArrayList<String>();
		StringBuilder c = new StringBuilder();
		for (int s : initial)
			c.append(var(0, s)).append(' ');
		out.add(c.append('0').toString());
		for (int s = 0; s < n; s++)
			if (!initial.contains(s))
				out.add(-var(0, s) + " 0");
		for (int i = 1; i <= k; i++)
			for (int t = 0; t < n; t++) {
				// a location is taken only when an edge leads to it from the step before
				c = new StringBuilder().append(-var(i, t)).append(' ');
				for (int[] e : edges)
					if (e[1] == t)
						c.append(var(i - 1, e[0])).append(' ');
				out.add(c.append('0').toString());
			}
		c = new StringBuilder();
		for (int i = 0; i <= k; i++)
			for (int s : targets)
				c.append(var(i, s)).append(' ');
		out.add(c.append('0').toString());
		PrintWriter w = new PrintWriter(new FileWriter(cnf));
		w.println("c bounded reachability, depth " + k);
		w.println("p cnf " + (k + 1) * n + " " + out.size());
		for (String l : out)
			w.println(l);
		w.close();
		clauses = out.size();
		return clauses;
	}

	/** Writes the lock file: one line "var step location" for each variable of depth k. */
	public void writeLock(File lck, int k) throws IOException {
		PrintWriter w = new PrintWriter(new FileWriter(lck));
		for (int i = 0; i <= k; i++)
			for (int s = 0; s < names.size(); s++)
				w.println(var(i, s) + " " + i + " " + names.get(s));
		w.close();
	}

	/**
	 * The run that a solver's model (base.out, its "v" lines) sets, read through the lock file
	 * (base.lck): from step 0 to the first step at which a target is set, each location reached
	 * along an edge set at the step before. One {location, edge number} a step, edge -1 at step 0.
	 */
	public int[][] run(String base, int k) throws IOException {
		Set<Integer> truth = new HashSet<Integer>();
		BufferedReader r = new BufferedReader(new FileReader(base + ".out"));
		String line;
		while ((line = r.readLine()) != null)
			for (String t : line.trim().split("\\s+"))
				if (t.matches("[0-9]+") && !t.equals("0"))
					truth.add(Integer.valueOf(t));
		r.close();
		List<Set<String>> at = new ArrayList<Set<String>>();
		for (int i = 0; i <= k; i++)
			at.add(new HashSet<String>());
		r = new BufferedReader(new FileReader(base + ".lck"));
		while ((line = r.readLine()) != null) {
			String[] t = line.trim().split(" ", 3);
			if (t.length == 3 && truth.contains(Integer.valueOf(t[0])))
				at.get(Integer.parseInt(t[1])).add(t[2]);
		}
		r.close();
		int end = -1, step = -1;
		for (int i = 0; i <= k && end < 0; i++)
			for (int t : targets)
				if (at.get(i).contains(names.get(t))) {
					end = t;
					step = i;
					break;
				}
		if (end < 0)
			throw new IOException("the model sets no target location");
		int[][] run = new int[step + 1][];
		run[step] = new int[] { end, -1 };
		for (int i = step; i > 0; i--) {
			for (int e = 0; e < edges.size() && run[i - 1] == null; e++)
				if (edges.get(e)[1] == run[i][0] && at.get(i - 1).contains(names.get(edges.get(e)[0]))) {
					run[i - 1] = new int[] { edges.get(e)[0], -1 };
					run[i][1] = e;
				}
			if (run[i - 1] == null)
				throw new IOException("no predecessor of " + names.get(run[i][0]) + " at step " + (i - 1));
		}
		return run;
	}
}
