/*
 * Each test writes a small Java program into a fresh temporary folder, runs Main.main on it with
 * options as a command line would, and captures standard output, which must be empty on success.
 * The results are read from the current working directory, where the translator writes
 * TwoThreads.tadd, TwoThreads.xml and the others. The @After method deletes them, so no test sees
 * another's output. Assertions either search the written text or parse the XML with DOM.
 */
package pl.velrano.iitis.java2tadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Runs the translator as a user does, in the module folder, whose ./library it reads.
 */
public class MainTest
{
	/**
	 * A producer and a consumer share one Buffer through synchronized, wait and notify, so the
	 * translation needs a monitor with begin, end, wait and notify; each loops twice.
	 */
	static final String PROGRAM =
		"class Buffer {\n" +
		"	int items;\n" +
		"}\n" +
		"class Producer extends Thread {\n" +
		"	Buffer buffer;\n" +
		"	Producer(Buffer buffer) { this.buffer = buffer; }\n" +
		"	public void run() {\n" +
		"		for (int i = 0; i < 2; i++)\n" +
		"			synchronized (buffer) {\n" +
		"				while (buffer.items > 0)\n" +
		"					buffer.wait();\n" +
		"				buffer.items = buffer.items + 1;\n" +
		"				buffer.notify();\n" +
		"			}\n" +
		"	}\n" +
		"}\n" +
		"class Consumer extends Thread {\n" +
		"	Buffer buffer;\n" +
		"	Consumer(Buffer buffer) { this.buffer = buffer; }\n" +
		"	public void run() {\n" +
		"		for (int i = 0; i < 2; i++)\n" +
		"			synchronized (buffer) {\n" +
		"				while (buffer.items == 0)\n" +
		"					buffer.wait();\n" +
		"				buffer.items = buffer.items - 1;\n" +
		"				buffer.notify();\n" +
		"			}\n" +
		"	}\n" +
		"}\n" +
		"public class TwoThreads {\n" +
		"	public static void main(String[] args) {\n" +
		"		Buffer buffer = new Buffer();\n" +
		"		new Producer(buffer).start();\n" +
		"		new Consumer(buffer).start();\n" +
		"	}\n" +
		"}\n";

	/**
	 * Temporary folder of the latest run; only the source file is put there.
	 */
	File dir;

	@After
	public void clean() throws Exception
	{
		// Outputs land in the working directory, not in dir, so they are removed by name after
		// every test, even a failed one.
		new File("TwoThreads.tadd").delete();
		new File("TwoThreads.xml").delete();
		new File("Recursive.tadd").delete();
		new File("Sleeper.tadd").delete();
		new File("Compare.tadd").delete();
		new File("Twice.tadd").delete();
	}

	// runs Main on the program, returns what it prints
	String run(String name, String program, String... options) throws Exception
	{
		// A new folder per call lets the source be named after its main class.
		dir = Files.createTempDirectory("java2tadd").toFile();
		File source = new File(dir, name + ".java");
		Files.write(source.toPath(), program.getBytes("UTF-8"));
		// deleteOnExit deletes in reverse order of registration, so the file goes before its
		// folder when the JVM exits.
		dir.deleteOnExit();
		source.deleteOnExit();
		// Options come first and the source path last, so run("X", p, "-ox") passes -ox and then
		// the path.
		String[] args = new String[options.length + 1];
		System.arraycopy(options, 0, args, 0, options.length);
		args[options.length] = source.getPath();
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Standard output is swapped for an autoflushing buffer and restored in finally, even if
		// Main throws.
		System.setOut(new PrintStream(printed, true));
		try
		{
			Main.main(args);
		}
		finally
		{
			System.setOut(out);
		}
		return printed.toString();
	}

	/**
	 * Counts whole lines equal to line, so "automaton" counts only lines holding that word alone.
	 */
	static int count(String text, String line)
	{
		int n = 0;
		for (String l : text.split("\n"))
			if (l.equals(line))
				n++;
		return n;
	}

	@Test
	public void writesCyvaliaNetwork() throws Exception
	{
		// An empty print means Main reported no error.
		assertEquals("", run("TwoThreads", PROGRAM, "-vs", "-c0"));
		String tadd = new String(Files.readAllBytes(new File("TwoThreads.tadd").toPath()), "UTF-8");
		// two threads and the lock of the buffer
		assertEquals(3, count(tadd, "automaton"));
		// The file must open with network and close with end network, with trailing whitespace
		// ignored.
		assertTrue(tadd.startsWith("network"));
		assertTrue(tadd.trim().endsWith("end network"));
		// the items field, a counter per thread and the number of threads waiting on the buffer
		assertTrue(tadd.contains("variables 4\n"));
		// These checks match the .tadd text as written, so a change in that writer's layout breaks
		// them.
		assertTrue(tadd.contains("cond z"));
		// a proposition for a location of a thread
		assertTrue(tadd.contains("valuation\n0 1\n"));
	}

	@Test
	public void writesXML() throws Exception
	{
		// Here the result is the XML profile: a network root with one automaton element per
		// automaton and one variable element per non-clock variable.
		assertEquals("", run("TwoThreads", PROGRAM, "-ox"));
		Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("TwoThreads.xml"));
		assertEquals("network", d.getDocumentElement().getTagName());
		assertEquals(3, d.getElementsByTagName("automaton").getLength());
		assertEquals(4, d.getElementsByTagName("variable").getLength());
	}

	@Test
	public void writesUppaal() throws Exception
	{
		assertEquals("", run("TwoThreads", PROGRAM, "-ou", "-cl"));
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// The Uppaal file's DOCTYPE points at a remote DTD; turning off its loading lets the parse
		// work offline.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document d = f.newDocumentBuilder().parse(new File("TwoThreads.xml"));
		assertEquals("nta", d.getDocumentElement().getTagName());
		assertEquals(3, d.getElementsByTagName("template").getLength());
		// The first declaration element in document order is the global one, where the -cl run
		// must have declared at least one urgent channel.
		String declaration = d.getElementsByTagName("declaration").item(0).getTextContent();
		assertTrue(declaration.contains("urgent chan "));
	}

	@Test
	public void libraryCallAfterAnIfAndALoop() throws Exception
	{
		// Only checks that a file is written for a loop holding an if and a sleep, followed by a
		// library print.
		assertEquals("", run("Sleeper",
			"public class Sleeper extends Thread {\n" +
			"	public void run() {\n" +
			"		int y = 3;\n" +
			"		while (y > 0) {\n" +
			"			if (y > 1) y = y - 2; else y = y - 1;\n" +
			"			Thread.sleep(5);\n" +
			"		}\n" +
			"		System.out.println(\"done\");\n" +
			"	}\n" +
			"	public static void main(String[] args) { new Sleeper().start(); }\n" +
			"}\n"));
		assertTrue(new File("Sleeper.tadd").exists());
	}

	@Test
	public void comparisonAssignedAfterASleepStaysInTheDataPart() throws Exception
	{
		assertEquals("", run("Compare",
			"public class Compare extends Thread {\n" +
			"	static boolean b;\n" +
			"	static int g;\n" +
			"	public void run() { Thread.sleep(5); b = g < 5; }\n" +
			"	public static void main(String[] args) { new Compare().start(); }\n" +
			"}\n", "-c0"));
		String tadd = new String(Files.readAllBytes(new File("Compare.tadd").toPath()), "UTF-8");
		// The assertion message is the whole file, so a failure shows what was written.
		assertTrue(tadd, tadd.contains("\nreset\nassign cond z1 < c5 to z0\n"));
	}

	@Test
	public void aMethodCalledOnTwoObjectsRunsEachObjectsOverriding() throws Exception
	{
		// Both calls go through Worker.work on objects of different classes, so each must reach
		// its own inc.
		assertEquals("", run("Twice",
			"class A { int n; void inc() { n = n + 1; } }\n" +
			"class B extends A { void inc() { n = n + 2; } }\n" +
			"class Worker { A item; Worker(A item) { this.item = item; } void work() { item.inc(); } }\n" +
			"public class Twice extends Thread {\n" +
			"	Worker p = new Worker(new A());\n" +
			"	Worker q = new Worker(new B());\n" +
			"	public void run() { p.work(); q.work(); }\n" +
			"	public static void main(String[] args) { new Twice().start(); }\n" +
			"}\n", "-c0"));
		String tadd = new String(Files.readAllBytes(new File("Twice.tadd").toPath()), "UTF-8");
		// The two assigns stand for the +1 and +2 bodies; finding both shows that neither call was
		// bound to the other class's inc.
		assertTrue(tadd, tadd.contains("assign z0 + c1 to z0\n") && tadd.contains("assign z1 + c2 to z1\n"));
	}

	@Test
	public void refusesUnknownOption() throws Exception
	{
		// An unknown option stops the run before translation: only the message is printed and no
		// .tadd is written.
		assertEquals("unknown option -x\n", run("TwoThreads", PROGRAM, "-x"));
		assertFalse(new File("TwoThreads.tadd").exists());
	}

	@Test
	public void refusesRecursion() throws Exception
	{
		// down calls itself, so Main must print the construction error instead of writing a file.
		String printed = run("Recursive",
			"public class Recursive extends Thread {\n" +
			"	int n;\n" +
			"	void down() { if (n > 0) { n = n - 1; down(); } }\n" +
			"	public void run() { down(); }\n" +
			"	public static void main(String[] args) { new Recursive().start(); }\n" +
			"}\n");
		assertTrue(printed, printed.startsWith("could not construct TADDs: "));
		assertTrue(printed, printed.contains("recursive call"));
		assertFalse(new File("Recursive.tadd").exists());
	}
}
