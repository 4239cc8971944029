/*
 * Runs k2v and VXML2KConsoleRun as command-line programs: run() calls a class's static main by
 * reflection, with System.out, System.err and, if given, System.in redirected, and returns what
 * main printed. file() writes a temporary input file for those calls. Since block ids keep
 * counting across runs, noIds strips them before outputs from separate runs are compared. The
 * tests cover file and stdin input, gear placement, parse errors, the Kronos–XML–Kronos round
 * trip, and refusal of projects of another kind.
 */
package cyvalia.k2v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import cyvalia.gui.plugins.tatools.VXML2KConsoleRun;

/**
 * The command-line jobs: k2v turns Kronos text into a timed project, VXML2KConsoleRun turns a
 * timed project back into Kronos text, and the two together keep the automata and their names.
 */
public class K2vTest {

	/**
	 * The P1 header declares its clock as "1 x" and carries an "#automaton" line, its first guard
	 * compares a clock difference, and P2's state has no "%@" name and an empty prop.
	 */
	static final String TA = "%! P1\n#automaton 1\n#states 2\n#trans 2\n#clocks 1 x\n#sync go\n"
			+ "%@ idle\nstate: 0\nprop: idle1\ninvar: true\ntrans:\nx >= 1 and x - y < 3 => go ; reset { x } ; goto 1\n"
			+ "%@ busy\nstate: 1\nprop: busy1\ninvar: x <= 5\ntrans:\ntrue => back ; ; goto 0\n"
			+ "%! P2\n#states 1\n#trans 1\n#clocks y\n#sync go\nstate: 0\nprop:\ninvar: true\ntrans:\ntrue => go ; reset { y } ; goto 0\n";

	/** Runs a main method and returns {stdout, stderr}. */
	static String[] run(String cls, String[] args, InputStream in) throws Exception {
		// The original streams are restored in finally, so a main that throws still leaves later
		// tests printing to the real console.
		PrintStream out = System.out, err = System.err;
		InputStream stdin = System.in;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		if (in != null)
			System.setIn(in);
		try {
			// The cast to Object passes the array as main's single argument instead of spreading
			// it over invoke's varargs; the null target works because main is static.
			Class.forName(cls).getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			System.setOut(out);
			System.setErr(err);
			System.setIn(stdin);
		}
		return new String[] { o.toString(), e.toString() };
	}

	static File file(String suffix, String text) throws Exception {
		File f = File.createTempFile("k2v", suffix);
		f.deleteOnExit();
		Files.write(f.toPath(), text.getBytes());
		return f;
	}

	/** Block ids are numbered on through a run, so the same project text differs only in them. */
	static String noIds(String xml) {
		// The word boundary strips id, a and b attributes only as whole names: in <sub …
		// delta="3"> the "a" of delta follows a letter, so delta is kept.
		return xml.replaceAll("\\b(id|a|b)=\"\\d+\"", "");
	}

	@Test
	public void kronosFileAndStdinBecomeTheProjectXml() throws Exception {
		String xml = run("cyvalia.k2v.k2v", new String[] { file(".ta", TA).getPath() }, null)[0];
		// The XML declaration is followed by a CRLF, not a bare newline.
		assertTrue(xml, xml.startsWith("<?xml version=\"1.0\"?>\r\n<Project class=\"timed.Project\">"));
		assertTrue(xml.contains("<clock name=\"x\" />") && xml.contains("<clock name=\"y\" />"));
		assertTrue(xml.contains("title=\"P1\"") && xml.contains("<name tag=\"busy\" />"));
		assertTrue(xml.contains("<sub var1=\"x\" var2=\"y\" op=\"1\" delta=\"3\" />"));
		// every block id is unique, and every gear draws a transition of its own diagram
		HashSet<String> ids = new HashSet<String>();
		// The pattern requires ">" right after the id, so it matches opening Block tags but not
		// <master id="…" />; ids.add returns false on a repeated id.
		Matcher m = Pattern.compile("id=\"(\\d+)\">").matcher(xml);
		while (m.find())
			assertTrue(ids.add(m.group(1)));
		// 3 states, 3 transitions and 3 gears over both diagrams give 9 ids.
		assertEquals(9, ids.size());
		m = Pattern.compile("<master id=\"(\\d+)\" />").matcher(xml);
		int gears = 0;
		// Every master reference must name an existing transition block; the condition counts each
		// match, giving 3 gears, one per transition.
		while (m.find() && ++gears > 0)
			assertTrue(xml.contains("<Block class=\"timed.Transition\" id=\"" + m.group(1) + "\">"));
		assertEquals(3, gears);
		assertTrue(xml.contains("<coord x="));

		// With no arguments k2v reads stdin, and its output must match the file run apart from
		// ids.
		String fromStdin = run("cyvalia.k2v.k2v", new String[0], new ByteArrayInputStream(TA.getBytes()))[0];
		assertEquals(noIds(xml), noIds(fromStdin));
	}

	@Test
	public void parallelTransitionsGetGearsOfTheirOwn() throws Exception {
		// Two transitions with labels a and b both run from state 0 to state 1.
		String ta = "%! P\n#states 2\n#trans 2\n#clocks\n#sync\nstate: 0\nprop:\ninvar: true\ntrans:\n"
				+ "true => a ; reset { } ; goto 1\ntrue => b ; reset { } ; goto 1\nstate: 1\nprop:\ninvar: true\ntrans:\n";
		String xml = run("cyvalia.k2v.k2v", new String[] { file(".ta", ta).getPath() }, null)[0];
		// Captures the coordinates that follow each master; two distinct positions mean the
		// parallel gears are not drawn on top of each other.
		Matcher m = Pattern.compile("<master id=\"\\d+\" />\\s*<coord (x=\"-?\\d+\" y=\"-?\\d+\") />").matcher(xml);
		HashSet<String> at = new HashSet<String>();
		while (m.find())
			at.add(m.group(1));
		assertEquals(xml, 2, at.size());
	}

	@Test
	public void syntaxErrorIsReported() throws Exception {
		// Replacing "goto 1" with "goto" leaves a transition without a target, so nothing reaches
		// stdout and stderr holds the parser's message.
		String[] r = run("cyvalia.k2v.k2v", new String[] { file(".ta", TA.replace("goto 1", "goto")).getPath() }, null);
		assertEquals("", r[0]);
		assertTrue(r[1], r[1].contains("Wystapil blad podczas parsowania"));
		try {
			new k2v(new StringReader("#states 1\n#trans 0\nstate: 0\n"), new StringWriter()).TranslationUnit();
			// Thrown outside the catch's type, so it fails the test instead of being caught.
			throw new AssertionError("no ParseException");
		} catch (ParseException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("line 3"));
		}
	}

	@Test
	public void projectTextReadsBackThroughK2v() throws Exception {
		String xml = run("cyvalia.k2v.k2v", new String[] { file(".ta", TA).getPath() }, null)[0];
		// The Kronos output ends lines with CRLF and numbers P2 as automaton 2.
		String kronos = run("cyvalia.gui.plugins.tatools.VXML2KConsoleRun", new String[] { file(".v.xml", xml).getPath() }, null)[0];
		assertTrue(kronos, kronos.contains("%! P2\r\n#automaton 2\r\n#states 1") && kronos.contains("%@ busy\r\nstate: 1"));
		String back = run("cyvalia.k2v.k2v", new String[] { file(".ta", kronos).getPath() }, null)[0];
		// Feeding the generated Kronos text back to k2v must give the first XML again, ids aside.
		assertEquals(noIds(xml), noIds(back));
	}

	@Test
	public void consoleRunRefusesAnotherProjectKind() throws Exception {
		File petri = file(".v.xml", "<?xml version=\"1.0\"?>\n<Project class=\"petri.Project\">\n</Project>\n");
		String[] r = run("cyvalia.gui.plugins.tatools.VXML2KConsoleRun", new String[] { petri.getPath() }, null);
		// A non-timed project is refused with code -100 on stderr, and a missing file argument
		// with code -1.
		assertTrue(r[1], r[1].contains("-100: This file is not valid Cyvalia timed automata project"));
		assertTrue(run("cyvalia.gui.plugins.tatools.VXML2KConsoleRun", new String[0], null)[1].startsWith("-1: Please specify"));
	}
}
