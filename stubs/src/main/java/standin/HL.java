/*
 * Stand-in for the outside HLPSL front end HL of the ProTok translator (see README). Command
 * line: spec.hlpsl. It reads the basic roles of an HLPSL specification ("role name(...)
 * played_by ... def= ... transition ... end role"): in each transition "lhs =|> rhs" a channel
 * (a parameter declared channel(...)) applied in lhs receives its message, one applied in rhs
 * sends it. The roles' events, in transition order, are matched into the protocol's steps (a
 * send goes to the first role whose next event is a receive) and written as ProTok text to
 * spec.hlpsl.if, which stays empty when the input is refused (then the error goes to stderr).
 * PROTOK -H reads HLPSL the same way. Composed roles (session, environment), goals, variables
 * and the message contents are left aside.
 */
package standin;

import java.io.File;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HL {

	static class Refused extends Exception {
		Refused(int line, String msg) {
			super((line > 0 ? "line " + line + ": " : "") + msg);
		}
	}

	public static void main(String[] args) throws Exception {
		PrintWriter w = new PrintWriter(args[0] + ".if");
		try {
			StringBuilder b = new StringBuilder();
			for (String[] st : steps(new String(Files.readAllBytes(new File(args[0]).toPath()))))
				b.append(st[0]).append(" -> ").append(st[1]).append(" : ").append(st[2]).append('\n');
			w.print(b);
		} catch (Refused e) {
			System.err.println(e.getMessage());
			System.exit(1);
		} finally {
			w.close();
		}
	}

	/** The steps {sender, receiver, message} of the protocol the HLPSL text describes. */
	static List<String[]> steps(String text) throws Refused {
		Map<String, List<String[]>> events = new LinkedHashMap<String, List<String[]>>(); // {"s"|"r", msg, line}
		Matcher role = Pattern.compile("(?s)\\brole\\s+(\\w+)\\s*\\(([^=]*?)\\)\\s*played_by(.*?)\\bend\\s+role").matcher(text);
		while (role.find()) {
			if (!role.group(3).contains("transition"))
				continue;
			List<String> channels = new ArrayList<String>();
			// "A, B: agent, SND, RCV: channel(dy)": the word after each colon is the type of the names before it
			String[] seg = role.group(2).split(":");
			for (int k = 1; k < seg.length; k++)
				if (seg[k].trim().startsWith("channel"))
					for (String n : seg[k - 1].replaceFirst(k > 1 ? "^\\s*\\w+(\\s*\\([^)]*\\))?\\s*," : "^", "").split(","))
						channels.add(n.trim());
			List<String[]> ev = new ArrayList<String[]>();
			String body = role.group(3).substring(role.group(3).indexOf("transition"));
			int offset = role.start(3) + role.group(3).indexOf("transition");
			Matcher tr = Pattern.compile("(?s)(.*?)=\\|>(.*?)(?=\\n\\s*\\w+\\s*\\.|\\z)").matcher(body);
			while (tr.find()) {
				String line = "" + (text.substring(0, offset + tr.start(2)).split("\n", -1).length);
				for (int side = 1; side <= 2; side++)
					for (String c : channels)
						for (String msg : applied(tr.group(side), c))
							if (!msg.equals("start"))
								ev.add(new String[] { side == 1 ? "r" : "s", msg, line });
			}
			if (ev.isEmpty())
				throw new Refused(line(text, role.start()), "role " + role.group(1) + " sends and receives nothing");
			events.put(role.group(1), ev);
		}
		if (events.size() < 2)
			throw new Refused(0, "an HLPSL specification with two basic roles (with a transition section) expected");
		List<String[]> steps = new ArrayList<String[]>();
		while (true) {
			String from = null, to = null;
			for (String r : events.keySet())
				if (!events.get(r).isEmpty() && events.get(r).get(0)[0].equals("s") && from == null)
					from = r;
			if (from == null)
				break;
			for (String r : events.keySet())
				if (!r.equals(from) && !events.get(r).isEmpty() && events.get(r).get(0)[0].equals("r") && to == null)
					to = r;
			if (to == null)
				throw new Refused(Integer.parseInt(events.get(from).get(0)[2]), "role " + from
						+ " sends a message no role receives");
			steps.add(new String[] { from, to, events.get(from).remove(0)[1] });
			events.get(to).remove(0);
		}
		for (String r : events.keySet())
			if (!events.get(r).isEmpty())
				throw new Refused(Integer.parseInt(events.get(r).get(0)[2]), "role " + r
						+ " waits for a message no role sends");
		return steps;
	}

	/** The arguments of channel c applied in s, without primes. */
	static List<String> applied(String s, String c) {
		List<String> found = new ArrayList<String>();
		Matcher m = Pattern.compile("\\b" + Pattern.quote(c) + "\\s*\\(").matcher(s);
		while (m.find()) {
			int depth = 1, i = m.end();
			while (i < s.length() && depth > 0) {
				char ch = s.charAt(i++);
				depth += ch == '(' ? 1 : ch == ')' ? -1 : 0;
			}
			found.add(s.substring(m.end(), i - 1).replace("'", "").replaceAll("\\s+", " ").trim());
		}
		return found;
	}

	static int line(String text, int offset) {
		return text.substring(0, offset).split("\n", -1).length;
	}
}
