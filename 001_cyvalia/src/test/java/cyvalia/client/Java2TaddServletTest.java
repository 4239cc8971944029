/*
 * Checks the JAVA2TADD translation end to end. The program text goes to the local server through
 * HTTPClient.translateJava, then the translator jar is run directly on the same text in a
 * temporary directory, and the two networks must match byte for byte. A variant with a double
 * field must be refused with the server's exact message. Server and client come from
 * LocalServerSolversTest's static setup, so both tests share one HTTPClient and each opens a new
 * session first.
 */
package cyvalia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Translates a two-thread program through the local server's JAVA2TADD servlet (the jar built by
 * 002_iitis into bin/java2tadd) and compares the network with the one the jar writes when run
 * directly.
 */
public class Java2TaddServletTest {

	/**
	 * Two Worker threads update one shared Counter under synchronized; its fields are int or
	 * object references, so it translates, and the refusal test turns the int field into a double.
	 */
	static final String PROGRAM =
		"class Counter {\n" +
		"	int value;\n" +
		"}\n" +
		"class Worker extends Thread {\n" +
		"	Counter counter;\n" +
		"	Worker(Counter counter) { this.counter = counter; }\n" +
		"	public void run() {\n" +
		"		for (int i = 0; i < 2; i++)\n" +
		"			synchronized (counter) {\n" +
		"				if (counter.value < 3)\n" +
		"					counter.value = counter.value + 1;\n" +
		"			}\n" +
		"	}\n" +
		"}\n" +
		"public class Pair {\n" +
		"	public static void main(String[] args) {\n" +
		"		Counter counter = new Counter();\n" +
		"		new Worker(counter).start();\n" +
		"		new Worker(counter).start();\n" +
		"	}\n" +
		"}\n";

	@BeforeClass
	public static void startServer() throws Exception {
		LocalServerSolversTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		LocalServerSolversTest.stopServer();
	}

	@Test
	public void returnsTheNetworkTheJarWrites() throws Exception {
		// a session of its own: a run's clean-up may come after its client has gone
		LocalServerSolversTest.client.openSession(LocalServerSolversTest.HOST);
		byte[] network = LocalServerSolversTest.client.translateJava(new StringReader(PROGRAM), null, null, null, false);

		// The jar runs in a fresh directory holding the source as java.java and a symbolic link
		// named library; the bin/java2tadd paths are relative to the working directory.
		File dir = Files.createTempDirectory("java2tadd").toFile();
		Files.write(new File(dir, "java.java").toPath(), PROGRAM.getBytes("UTF-8"));
		Files.createSymbolicLink(new File(dir, "library").toPath(), new File("bin/java2tadd/library").getAbsoluteFile().toPath());
		Process p = new ProcessBuilder("java", "-jar", new File("bin/java2tadd/java2tadd.jar").getAbsolutePath(), "java.java")
				.directory(dir).inheritIO().start();
		// A nonzero exit fails here, before any output file is read.
		assertEquals(0, p.waitFor());
		String expected = new String(Files.readAllBytes(new File(dir, "Pair.tadd").toPath()), "UTF-8");
		// Guards against comparing two equally empty or broken outputs.
		assertTrue(expected.contains("automaton"));
		assertEquals(expected, new String(network, "UTF-8"));
	}

	@Test
	public void refusesAnUnsupportedProgram() throws Exception {
		LocalServerSolversTest.client.openSession(LocalServerSolversTest.HOST);
		try {
			LocalServerSolversTest.client.translateJava(new StringReader(PROGRAM.replace("int value", "double value")), null, null, null, false);
			fail("a double field was translated");
		} catch (Exception e) {
			assertEquals("Java2TADD error: could not construct TADDs: only integer types, boolean type and object references are supported", e.getMessage());
		}
	}
}
