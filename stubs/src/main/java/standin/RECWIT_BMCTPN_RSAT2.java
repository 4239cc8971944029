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

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RECWIT_BMCTPN_RSAT2 {

	public static void main(String[] args) {
		try {
			Matcher m = Pattern.compile("(le-)?(.+)k([0-9]+)(c(-?[0-9]+))?").matcher(args.length == 1 ? args[0] : "");
			if (!m.matches() || (m.group(1) == null) != (m.group(4) == null))
				throw new BMC4TADD.Refused("usage: RECWIT_BMCTPN_RSAT2 <net>k<depth> | le-<net>k<depth>c<bound>");
			String base = args[0];
			String net = m.group(2);
			int k = Integer.parseInt(m.group(3));
			int bound = m.group(5) == null ? BMCTPN.NONE : Integer.parseInt(m.group(5));
			BMCTPN.Product p = BMCTPN.build(new File(net + ".tpn"), new File(net + "_form.tpn"), bound);
			int[][] run = p.reach.run(base, k);
			int step = run.length - 1;
			System.out.println("Witness for " + p.formula + ", " + step + " steps");
			System.out.println("(places of processes 0.." + (p.net.processes.size() - 1) + ")");
			int time = 0;
			for (int i = 0; i <= step; i++) {
				if (i > 0) {
					int fired = p.edgeInfo.get(run[i][1])[2];
					int[] tm = p.net.times.get(fired);
					time += tm[0];
					System.out.println("  -- transition " + fired + " [" + tm[0] + "," + (tm[1] < 0 ? "inf" : "" + tm[1])
							+ "] fires at time " + time + " -->");
				}
				System.out.println("step " + i + ": " + BMC4TADD.stateName(p.states.get(run[i][0])) + " "
						+ props(p, p.states.get(run[i][0])));
			}
			System.out.println("Time of the witness: " + time);
			FileWriter w = new FileWriter(base + ".tmc");
			w.write("" + time);
			w.close();
		} catch (BMC4TADD.Refused e) {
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
