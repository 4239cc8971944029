/*
 * Stand-in for the outside bounded model checker BMC4DTA (networks of timed automata, formulas
 * without timed operators). Called as BMC4DTA <model> <form> <k> -i with the paths MMCCONV wrote,
 * less their ".in"; writes <model>k<k>.cnf and .lck through KronosNetwork and BoundedReach: is a
 * global location where the formula's propositions hold reached within k steps?
 */
package standin;

public class BMC4DTA {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			int k = Integer.parseInt(args[2].trim());
			KronosNetwork n = KronosNetwork.check(args[0], args[1], args[0] + "k" + k + ".cnf", k);
			System.out.println("Automata: " + n.automata.size());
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
