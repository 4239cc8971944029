/*
 * Stand-in for the outside bounded model checker BMCKD (networks of automata, formulas with
 * knowledge and deontic operators). Called as BMCKD <model.in> <form.in> <k> <paths> with the
 * files MMCCONV wrote; writes <model>k<k>.cnf (".in" dropped) and .lck through KronosNetwork and
 * BoundedReach: is a global location where the formula's propositions hold reached within k
 * steps? The number of paths is only reported.
 */
package standin;

public class BMCKD {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			int k = Integer.parseInt(args[2].trim());
			KronosNetwork n = KronosNetwork.check(args[0], args[1], KronosNetwork.base(args[0]) + "k" + k + ".cnf", k);
			System.out.println("Paths: " + args[3]);
			System.out.println("Nodes: " + n.reach.locations());
			System.out.println("Edges: " + n.reach.edges());
			System.out.println("Memory used: " + KronosNetwork.memoryKB() + " kB");
			System.out.println("Time: " + KronosNetwork.seconds(start) + " sec");
		} catch (KronosNetwork.SyntaxError e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (Exception e) {
			System.out.println("error " + e);
			System.exit(1);
		}
	}
}
