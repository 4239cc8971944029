/*
 * Stand-in for the outside witness rebuilder RECWIT_BMCTPN_RSAT2. Called as
 * RECWIT_BMCTPN_RSAT2 <base> in the directory where BMCTPN ran, base = <net>k<k> or
 * le-<net>k<k>c<T>. It reads <base>.lck (lines "variable step state", as BoundedReach.writeLock
 * writes them) and <base>.out (the solver's model, "v 1 -2 ... 0"), decodes the global states the
 * model sets at each step, rebuilds the product BMCTPN built from <net>.tpn and <net>_form.tpn,
 * prints the run from the initial state to the first step where the formula holds, with the
 * transition fired at each step and the time reached (the sum of the earliest firing times), and
 * writes that time to <base>.tmc as a bare integer.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RECWIT_BMCTPN_RSAT2 {

	public static void main(String[] args) {
		try {
			Matcher m = Pattern.compile("(le-)?(.+)k([0-9]+)(c(-?[0-9]+))?").matcher(args.length == 1 ? args[0] : "");
			if (!m.matches() || (m.group(1) == null) != (m.group(4) == null))
				throw new BMCTPN.Refused("usage: RECWIT_BMCTPN_RSAT2 <net>k<depth> | le-<net>k<depth>c<bound>");
			String base = args[0];
			String net = m.group(2);
			int k = Integer.parseInt(m.group(3));
			int bound = m.group(5) == null ? BMCTPN.NONE : Integer.parseInt(m.group(5));
			// the states the model sets true, per step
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
			BMCTPN.Product p = BMCTPN.build(new File(net + ".tpn"), new File(net + "_form.tpn"), bound);
			// the first step at which a target is set
			int end = -1, step = -1;
			for (int i = 0; i <= k && end < 0; i++)
				for (int t : p.targets)
					if (at.get(i).contains(p.reach.name(t))) {
						end = t;
						step = i;
						break;
					}
			if (end < 0)
				throw new BMCTPN.Refused("the model sets no state where " + p.formula + " holds");
			// walk back along edges between states the model sets
			int[] path = new int[step + 1];
			int[] fired = new int[step + 1];
			path[step] = end;
			for (int i = step; i > 0; i--) {
				path[i - 1] = -1;
				for (int[] e : p.edgeInfo)
					if (e[1] == path[i] && at.get(i - 1).contains(p.reach.name(e[0]))) {
						path[i - 1] = e[0];
						fired[i] = e[2];
						break;
					}
				if (path[i - 1] < 0)
					throw new BMCTPN.Refused("no predecessor of " + p.reach.name(path[i]) + " at step " + (i - 1));
			}
			System.out.println("Witness for " + p.formula + ", " + step + " steps");
			System.out.println("(places of processes 0.." + (p.net.processes.size() - 1) + ")");
			int time = 0;
			for (int i = 0; i <= step; i++) {
				if (i > 0) {
					int[] tm = p.net.times.get(fired[i]);
					time += tm[0];
					System.out.println("  -- transition " + fired[i] + " [" + tm[0] + "," + (tm[1] < 0 ? "inf" : "" + tm[1])
							+ "] fires at time " + time + " -->");
				}
				System.out.println("step " + i + ": " + BMCTPN.stateName(p.states.get(path[i])) + " "
						+ props(p, p.states.get(path[i])));
			}
			System.out.println("Time of the witness: " + time);
			FileWriter w = new FileWriter(base + ".tmc");
			w.write("" + time);
			w.close();
		} catch (BMCTPN.Refused e) {
			System.out.println("Witness error: " + e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("Witness error: " + e.getMessage());
			System.exit(1);
		}
	}

	private static String props(BMCTPN.Product p, int[] st) {
		StringBuilder b = new StringBuilder("{");
		for (int v : BMCTPN.valuation(p.net, st))
			b.append(b.length() > 1 ? " " : "").append('p').append(v);
		return b.append('}').toString();
	}
}
