/*
 * Stand-in for the outside bounded model checker BMC4TECTLK (networks of timed automata, timed
 * epistemic formulas). Called as BMC4TECTLK <model> <form> <k> <unwinding or ""> with the paths
 * MMCCONV wrote, less their ".in"; writes <model>k<k>.cnf and .lck through KronosNetwork and
 * BoundedReach: is a global location where the formula's propositions hold reached within k steps?
 * The unwinding is only reported.
 */
package standin;

public class BMC4TECTLK {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			int k = Integer.parseInt(args[2].trim());
			KronosNetwork n = KronosNetwork.check(args[0], args[1], args[0] + "k" + k + ".cnf", k);
			System.out.println("Unwinding: " + (args.length > 3 && !args[3].isEmpty() ? args[3] : "default"));
			System.out.println("Nodes: " + n.reach.locations());
			System.out.println("Edges: " + n.reach.edges());
			System.out.println("memory used: " + KronosNetwork.memoryKB() + " kB");
			System.out.println(KronosNetwork.seconds(start) + " sec.");
		} catch (KronosNetwork.SyntaxError e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (Exception e) {
			System.out.println("error " + e);
			System.exit(1);
		}
	}
}
