/*
 * Stand-in for the outside witness rebuilder RECWIT_TADD_RSAT2. Called as
 * RECWIT_TADD_RSAT2 <base> in the directory where BMC4TADD ran, e.g. base = tadd.taddk3. It reads
 * <base>.lck (lines "variable step location", as BoundedReach.writeLock writes them) and
 * <base>.out (the solver's model, "v 1 -2 ... 0"), decodes the locations the model sets at each
 * step, rebuilds the product of the network the checker read (<model>.in and <model>_form.in
 * beside it) and prints the path from the initial state to the first step where the formula
 * holds, with the label taken at each step.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RECWIT_TADD_RSAT2 {

	public static void main(String[] args) {
		try {
			if (args.length != 1 || !args[0].matches(".*k[0-9]+"))
				throw new BMC4TADD.Refused("usage: RECWIT_TADD_RSAT2 <model>k<depth>");
			String base = args[0];
			String model = base.substring(0, base.lastIndexOf('k'));
			int k = Integer.parseInt(base.substring(base.lastIndexOf('k') + 1));
			// the locations the model sets true, per step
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
			BMC4TADD.Product p = BMC4TADD.build(new File(model + ".in"), new File(model + "_form.in"));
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
				throw new BMC4TADD.Refused("the model sets no state where " + p.formula + " holds");
			// walk back along edges between locations the model sets
			int[] path = new int[step + 1];
			int[] label = new int[step + 1];
			path[step] = end;
			for (int i = step; i > 0; i--) {
				path[i - 1] = -1;
				for (int[] e : p.edgeInfo)
					if (e[1] == path[i] && at.get(i - 1).contains(p.reach.name(e[0]))) {
						path[i - 1] = e[0];
						label[i] = e[2];
						break;
					}
				if (path[i - 1] < 0)
					throw new BMC4TADD.Refused("no predecessor of " + p.reach.name(path[i]) + " at step " + (i - 1));
			}
			System.out.println("Witness for " + p.formula + ", " + step + " steps");
			System.out.println("(locations of automata 0.." + (p.automata.size() - 1) + ")");
			for (int i = 0; i <= step; i++) {
				if (i > 0)
					System.out.println("  -- label " + label[i] + " -->");
				int[] st = p.states.get(path[i]);
				System.out.println("step " + i + ": " + p.reach.name(path[i]) + " " + props(p, st));
			}
		} catch (BMC4TADD.Refused e) {
			System.out.println("Witness error: " + e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("Witness error: " + e.getMessage());
			System.exit(1);
		}
	}

	private static String props(BMC4TADD.Product p, int[] st) {
		StringBuilder b = new StringBuilder("{");
		for (int v : BMC4TADD.valuation(p, st))
			b.append(b.length() > 1 ? " " : "").append('p').append(v);
		return b.append('}').toString();
	}
}
