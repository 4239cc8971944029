/*
 * Stand-in for the outside unbounded model checkers UMC (networks of automata, untimed formulas)
 * and UMCK (formulas with knowledge, whose knowledge operators are left aside). Called as
 * UMC|UMCK <model.in> <form.in> <out> with the files MMCCONV wrote; writes <out>.cnf (and
 * <out>.lck) through KronosNetwork and BoundedReach for a depth no shorter path can exceed, the
 * number of global locations less one: is a global location where the formula's propositions
 * hold reachable at all?
 */
package standin;

public class UMC {

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			KronosNetwork n = KronosNetwork.load(args[0], args[1]);
			long cnf = System.nanoTime();
			int clauses = n.reach.write(new java.io.File(args[2] + ".cnf"), n.reach.locations() - 1);
			n.reach.writeLock(new java.io.File(args[2] + ".lck"), n.reach.locations() - 1);
			System.out.println("Global locations: " + n.reach.locations() + ", transitions: " + n.reach.edges());
			System.out.println("Creating clauses...:" + clauses);
			System.out.println("cnf time: " + KronosNetwork.seconds(cnf) + " s");
			System.out.println("total translation size: " + clauses + " clauses");
			System.out.println("total translation time: " + KronosNetwork.seconds(start) + " s");
			System.out.println("total time: " + KronosNetwork.seconds(start) + " s");
		} catch (KronosNetwork.SyntaxError e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (Exception e) {
			System.out.println("error " + e);
			System.exit(1);
		}
	}
}
