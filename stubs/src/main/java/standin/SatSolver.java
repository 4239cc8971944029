/*
 * Stand-in for the SAT solvers zchaff, rsat, rsat2, precosat and berkmin, which no registry
 * serves. It hands the DIMACS CNF to Debian's picosat and prints the answer in the form the
 * named solver prints it, so that the client's parser for that solver reads it.
 * Usage: SatSolver <zchaff|rsat|rsat2|precosat|berkmin> <file.cnf> [the solver's own options]
 * (rsat2 prints the model only with -s). The exit code is picosat's: 10 SAT, 20 UNSAT.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SatSolver {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("usage: SatSolver <zchaff|rsat|rsat2|precosat|berkmin> <file.cnf> [options]");
			System.exit(1);
		}
		String solver = args[0];
		String cnf = args[1];
		boolean printModel = !solver.equals("rsat2");
		for (int i = 2; i < args.length; i++)
			if (args[i].equals("-s"))
				printModel = true;

		// the counts from the problem line, as the solvers report them
		String vars = "0", clauses = "0";
		BufferedReader r = new BufferedReader(new FileReader(cnf));
		for (String l; (l = r.readLine()) != null;) {
			String[] p = l.trim().split("\\s+");
			if (p.length >= 4 && p[0].equals("p") && p[1].equals("cnf")) {
				vars = p[2];
				clauses = p[3];
				break;
			}
		}
		r.close();

		long start = System.currentTimeMillis();
		final Process p = new ProcessBuilder("picosat", cnf).redirectErrorStream(true).start();
		// a kill of this program (Cancel) also ends the solver it started
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				p.destroyForcibly();
			}
		});
		String status = null;
		List<String> model = new ArrayList<String>();
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String l; (l = out.readLine()) != null;) {
			if (l.startsWith("s "))
				status = l.substring(2).trim();
			else if (l.startsWith("v ")) {
				for (String lit : l.substring(2).trim().split("\\s+"))
					if (!lit.equals("0"))
						model.add(lit);
			} else if (l.length() > 0)
				System.err.println(l);
		}
		int exit = p.waitFor();
		double secs = (System.currentTimeMillis() - start) / 1000.0;
		if (status == null || (exit != 10 && exit != 20)) {
			System.err.println("picosat failed on " + cnf + " (exit " + exit + ")");
			System.exit(exit == 0 ? 1 : exit);
		}
		boolean sat = status.equals("SATISFIABLE");
		StringBuilder m = new StringBuilder();
		for (String lit : model)
			m.append(lit).append(' ');
		String assignment = m.append('0').toString();

		if (solver.equals("zchaff")) {
			System.out.println("Z-Chaff Version: stand-in (picosat)");
			System.out.println("Solving " + cnf + " ......");
			if (sat) {
				System.out.println("Instance Satisfiable");
				System.out.println(assignment);
			} else
				System.out.println("Instance Unsatisfiable");
			System.out.println("Original Num Variables\t\t\t" + vars);
			System.out.println("Original Num Clauses\t\t\t" + clauses);
			System.out.println("Total Run Time\t\t\t\t" + secs);
			System.out.println("RESULT:\t" + (sat ? "SAT" : "UNSAT"));
		} else if (solver.equals("rsat")) {
			System.out.println("c CNF stats: (" + vars + " vars " + clauses + " clauses)");
			System.out.println("c Total Time: " + secs + "s");
			System.out.println("s " + status);
		} else if (solver.equals("rsat2")) {
			System.out.println("c CNF stats: (" + vars + " vars, " + clauses + " clauses)");
			System.out.println("c CPU time: " + secs + " s");
			System.out.println("s " + status);
			// one v line only: the client keeps the last v line as the whole model
			if (sat && printModel)
				System.out.println("v " + assignment);
		} else if (solver.equals("precosat")) {
			System.out.println("c found header 'p cnf " + vars + " " + clauses + "'");
			System.out.println("s " + status);
			if (sat)
				System.out.println("v " + assignment);
			System.out.println("c " + secs + " seconds, 0 MB (memory not measured by the stand-in)");
		} else if (solver.equals("berkmin")) {
			System.out.println("number of variables = " + vars);
			System.out.println("number of clauses = " + clauses);
			System.out.println("run time = " + secs + " s");
			if (sat) {
				System.out.println("Satisfiable");
				System.out.println("solution: " + assignment);
			} else
				System.out.println("UNSATISFIABLE");
		} else {
			System.err.println("unknown solver " + solver);
			System.exit(1);
		}
		System.exit(exit);
	}
}
