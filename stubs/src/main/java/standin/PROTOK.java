/*
 * Stand-in for the outside security-protocol translator PROTOK (see README). Options, each
 * option and its value a word of its own: -i spec.prt (ProTok text) or -H spec.hlpsl (HLPSL,
 * read as HL reads it), -o network.a, -f form.f, -k ta.a, -a actors, -s sessions, -u role
 * (1 sender, 2 receiver, 3 both).
 * ProTok text: an optional "protocol NAME" line, then one step "X -> Y : message" a line
 * (% starts a comment). The roles are the step's names in order of first use; the first sender
 * and its receiver are the sender and the receiver, and a protocol with more roles than -a is
 * refused. For each session s and role R, an automaton R<s> has a location after each of its
 * steps (props R<s>_j, and R<s>_end at the last); step i of session s is the transition m<i>_<s>
 * of both its roles. The intruder (one location) plays the attacked role(s): it may fake a
 * message the attacked role sends (f<i>_<s>, to the receiver) and catch one sent to it
 * (c<i>_<s>, from the sender). -k gets the network in Kronos text, -o the steps of every
 * session, -f the formula "the other role ends while the attacked one has not". Message contents
 * (keys, nonces, what the intruder can know) are left aside. Errors go to stderr.
 */
package standin;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PROTOK {

	public static void main(String[] args) throws Exception {
		Map<String, String> o = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < args.length; i += 2)
			o.put(args[i], args[i + 1]);
		try {
			List<String[]> steps; // {sender, receiver, message}
			if (o.containsKey("-H"))
				steps = HL.steps(new String(Files.readAllBytes(new File(o.get("-H")).toPath())));
			else
				steps = steps(new String(Files.readAllBytes(new File(o.get("-i")).toPath())));
			write(o, steps, Integer.parseInt(o.get("-a")), Integer.parseInt(o.get("-s")), Integer.parseInt(o.get("-u")));
		} catch (HL.Refused e) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
	}

	/** The steps of a ProTok text. */
	static List<String[]> steps(String text) throws HL.Refused {
		List<String[]> steps = new ArrayList<String[]>();
		String[] lines = text.split("\n");
		for (int n = 1; n <= lines.length; n++) {
			String l = lines[n - 1].replaceAll("%.*", "").trim();
			if (l.isEmpty() || l.matches("protocol\\s+\\w+;?"))
				continue;
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\w+)\\s*->\\s*(\\w+)\\s*:\\s*(.+)").matcher(l);
			if (!m.matches() || m.group(1).equals(m.group(2)))
				throw new HL.Refused(n, "a step \"X -> Y : message\" expected");
			steps.add(new String[] { m.group(1), m.group(2), m.group(3) });
		}
		if (steps.isEmpty())
			throw new HL.Refused(lines.length, "the protocol has no step");
		return steps;
	}

	static void write(Map<String, String> o, List<String[]> steps, int actors, int sessions, int attacked)
			throws Exception {
		List<String> roles = new ArrayList<String>();
		for (String[] st : steps)
			for (int k = 0; k < 2; k++)
				if (!roles.contains(st[k]))
					roles.add(st[k]);
		if (roles.size() > actors)
			throw new HL.Refused(0, "the protocol has " + roles.size() + " actors, more than " + actors);
		String sender = steps.get(0)[0], receiver = steps.get(0)[1];
		List<String> played = new ArrayList<String>(); // by the intruder
		if (attacked != 2)
			played.add(sender);
		if (attacked != 1)
			played.add(receiver);
		StringBuilder ta = new StringBuilder(), net = new StringBuilder(), intruder = new StringBuilder();
		int automata = 0, intruderTrans = 0;
		for (int s = 1; s <= sessions; s++) {
			for (String r : roles) {
				StringBuilder states = new StringBuilder(), sync = new StringBuilder();
				int j = 0, trans = 0;
				for (int i = 1; i <= steps.size(); i++) {
					String[] st = steps.get(i - 1);
					if (!st[0].equals(r) && !st[1].equals(r))
						continue;
					if (r.equals(st[0]))
						net.append("session ").append(s).append(": ").append(st[0]).append(" -> ").append(st[1])
								.append(" : ").append(st[2]).append('\n');
					states.append(state(r + s, j, false)).append("true => m").append(i).append('_').append(s)
							.append(" ; reset { } ; goto ").append(j + 1).append('\n');
					sync.append(" m").append(i).append('_').append(s);
					trans++;
					String other = r.equals(st[1]) && played.contains(st[0]) ? "f" : r.equals(st[0]) && played.contains(st[1]) ? "c" : null;
					if (other != null) {
						states.append("true => ").append(other).append(i).append('_').append(s)
								.append(" ; reset { } ; goto ").append(j + 1).append('\n');
						sync.append(' ').append(other).append(i).append('_').append(s);
						intruder.append("true => ").append(other).append(i).append('_').append(s).append(" ; reset { } ; goto 0\n");
						trans++;
						intruderTrans++;
					}
					states.append('\n');
					j++;
				}
				states.append(state(r + s, j, true)).append('\n');
				ta.append("%! ").append(r).append(s).append("\n#automaton ").append(++automata).append("\n#states ")
						.append(j + 1).append("\n#trans ").append(trans).append("\n#clocks\n#sync").append(sync)
						.append("\n\n").append(states);
			}
		}
		if (intruderTrans > 0)
			ta.append("%! Intruder\n#automaton ").append(++automata).append("\n#states 1\n#trans ").append(intruderTrans)
					.append("\n#clocks\n#sync\n\n%@ Intruder\nstate: 0\nprop: intruder\ninvar: true\ntrans:\n")
					.append(intruder).append('\n');
		String a = played.contains(sender) ? sender + "1" : receiver + "1", b = a.equals(sender + "1") ? receiver + "1" : sender + "1";
		String form = "EF(" + b + "_end & !" + a + "_end)";
		if (played.size() == 2)
			form = "EF((" + receiver + "1_end & !" + sender + "1_end) | (" + sender + "1_end & !" + receiver + "1_end))";
		print(o.get("-k"), ta.toString());
		print(o.get("-o"), net.toString());
		print(o.get("-f"), form + "\n");
	}

	static String state(String automaton, int j, boolean end) {
		return "%@ " + automaton + "_" + j + "\nstate: " + j + "\nprop: " + automaton + "_" + j
				+ (end ? " " + automaton + "_end" : "") + "\ninvar: true\ntrans:\n";
	}

	static void print(String file, String text) throws Exception {
		PrintWriter w = new PrintWriter(file);
		w.print(text);
		w.close();
	}
}
