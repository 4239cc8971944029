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

import java.io.File;
import java.io.IOException;

public class RECWIT_TADD_RSAT2 {

	public static void main(String[] args) {
		try {
			if (args.length != 1 || !args[0].matches(".*k[0-9]+"))
				throw new BMC4TADD.Refused("usage: RECWIT_TADD_RSAT2 <model>k<depth>");
			String base = args[0];
			String model = base.substring(0, base.lastIndexOf('k'));
			int k = Integer.parseInt(base.substring(base.lastIndexOf('k') + 1));
			BMC4TADD.Product p = BMC4TADD.build(new File(model + ".in"), new File(model + "_form.in"));
			int[][] run = p.reach.run(base, k);
			int step = run.length - 1;
			System.out.println("Witness for " + p.formula + ", " + step + " steps");
			System.out.println("(locations of automata 0.." + (p.automata.size() - 1) + ")");
			for (int i = 0; i <= step; i++) {
				if (i > 0)
					System.out.println("  -- label " + p.edgeInfo.get(run[i][1])[2] + " -->");
				int[] st = p.states.get(run[i][0]);
				System.out.println("step " + i + ": " + p.reach.name(run[i][0]) + " " + props(p, st));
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
