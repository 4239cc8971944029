/*
 * Stand-in for the outside bounded model checker BMC4PN (Petri nets in the AZ text format the PN
 * tools write: "pn", then per process lines "id from to" and a "valuation" block of lines
 * "place variable", ending "endpn"). Called in the session directory as BMC4PN <net> <formula> <k>;
 * it reads <net>.tpn and <formula>.tpn (the formula in postfix form, e.g. p-7p2&) and writes
 * <net>k<k>.cnf through BoundedReach: is a global state where the formula's propositions hold
 * reached within k firings? The net and the formula are read as BMCTPN reads them, with time
 * left aside.
 */
package standin;

import java.io.File;
import java.io.IOException;

public class BMC4PN {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			if (args.length != 3)
				throw new BMC4TADD.Refused("usage: BMC4PN net formula k - terminate");
			int k = BMCTPN.number(args[2], "depth");
			BMCTPN.Product p = BMCTPN.build(new File(args[0] + ".tpn"), new File(args[1] + ".tpn"), BMCTPN.NONE);
			int clauses = p.reach.write(new File(args[0] + "k" + k + ".cnf"), k);
			Runtime rt = Runtime.getRuntime();
			System.out.println("Formula: " + p.formula);
			System.out.println("Processes: " + p.net.processes.size());
			System.out.println("Places: " + p.net.placeCount());
			System.out.println("Transitions: " + p.net.times.size());
			System.out.println("Global states: " + p.reach.locations());
			System.out.println("Target states: " + p.targets.size());
			System.out.println("Clauses written: " + clauses);
			System.out.println(String.format(java.util.Locale.ROOT, "%.3f", (System.nanoTime() - start) / 1e9) + " sec.");
			System.out.println("Memory used: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " kB");
		} catch (BMC4TADD.Refused e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("I/O error: " + e.getMessage() + " - terminate");
			System.exit(1);
		}
	}
}
