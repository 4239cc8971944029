/*
 * Stand-in for the outside formula converter MMCCONV (Kronos network of timed automata and a
 * formula -> the input files of the timed-automata model checkers). Called as
 * MMCCONV -AZ <file>, where <file> holds the Kronos text, a line "property" and the formula. It
 * checks both and writes <file>.in (the automata), <file>_form.in (the formula) and
 * <file>_form.desc, which describes the input for the client's choice of methods: a line
 * "timed" for a timed operator (EF_ and the like), "diagonal" for a constraint x - y, "deontic"
 * for states marked green, and "operators: OP n;OP n" with each operator and how often it occurs.
 * An error is printed on stdout as "Syntax error at line N : msg"; the line counts through the
 * whole file, so a number past the automata points into the formula.
 */
package standin;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

public class MMCCONV {

	public static void main(String[] args) {
		try {
			if (args.length != 2 || !args[0].equals("-AZ")) {
				System.out.println("error usage: MMCCONV -AZ file");
				System.exit(1);
			}
			String text = KronosNetwork.read(new File(args[1])).replace("\r", "");
			String[] lines = text.split("\n", -1);
			int property = 0;
			while (property < lines.length && !lines[property].trim().equals("property"))
				property++;
			if (property == lines.length)
				throw new KronosNetwork.SyntaxError(lines.length, "\"property\" line missing");
			StringBuilder automata = new StringBuilder(), formula = new StringBuilder();
			for (int i = 0; i < lines.length; i++)
				(i < property ? automata : formula).append(i == property ? "" : lines[i]).append('\n');
			KronosNetwork n = new KronosNetwork();
			n.readAutomata(automata.toString(), 1);
			n.readFormula(formula.toString(), property + 1);

			write(new File(args[1] + ".in"), automata.toString());
			write(new File(args[1] + "_form.in"), n.formula + "\n");
			StringBuilder desc = new StringBuilder();
			for (String op : n.operators.keySet())
				if (op.endsWith("_") && desc.length() == 0)
					desc.append("timed\n");
			if (n.diagonal)
				desc.append("diagonal\n");
			if (n.green)
				desc.append("deontic\n");
			String ops = "";
			for (Map.Entry<String, Integer> e : n.operators.entrySet())
				ops += (ops.isEmpty() ? "" : ";") + e.getKey() + " " + e.getValue();
			desc.append("operators: ").append(ops).append('\n');
			write(new File(args[1] + "_form.desc"), desc.toString());
			System.out.println("Automata: " + n.automata.size());
			System.out.println("Formula: " + n.formula);
		} catch (KronosNetwork.SyntaxError e) {
			System.out.println(e.getMessage());
			System.exit(1);
		} catch (IOException e) {
			System.out.println("error " + e.getMessage());
			System.exit(1);
		}
	}

	private static void write(File f, String text) throws IOException {
		PrintWriter w = new PrintWriter(new FileWriter(f));
		w.print(text);
		w.close();
	}
}
