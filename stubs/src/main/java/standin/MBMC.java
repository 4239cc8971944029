/*
 * Stand-in for the outside bounded model checker MBMC (networks of timed automata). Called as
 * MBMC <model> <form> <k> <paths> with the paths MMCCONV wrote, less their ".in"; writes
 * <model>k<k>.cnf and .lck through KronosNetwork and BoundedReach: is a global location where the
 * formula's propositions hold reached within k steps? The number of paths is only reported. The
 * CPU time is printed as a line of its own, shorter than five characters.
 */
package standin;

public class MBMC {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			int k = Integer.parseInt(args[2].trim());
			KronosNetwork n = KronosNetwork.check(args[0], args[1], args[0] + "k" + k + ".cnf", k);
			System.out.println("Paths: " + args[3]);
			System.out.println("Nodes: " + n.reach.locations());
			System.out.println("Edges: " + n.reach.edges());
			System.out.println(KronosNetwork.seconds(start));
		} catch (KronosNetwork.SyntaxError e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (Exception e) {
			System.out.println("error " + e);
			System.exit(1);
		}
	}
}
