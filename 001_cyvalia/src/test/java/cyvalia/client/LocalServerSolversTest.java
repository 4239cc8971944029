/*
 * Starts one local server per test class from a copy of config.xml whose port, TEMP path and
 * modules section are rewritten by three regular expressions. That configuration becomes
 * Configuration.via, and an HTTPClient session is opened on it; stopServer stops the server and
 * puts back the configuration and port it replaced. Other test classes reuse startServer,
 * stopServer, HOST and client, so they all go through the same static client.
 */
package cyvalia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.StringReader;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cyvalia.common.SessionException;
import cyvalia.gui.Configuration;
import cyvalia.gui.OptionPanel;
import cyvalia.server.LocalServer;

/**
 * Runs the local server from the shipped config.xml and binconfig (tests run in 001_cyvalia) on a
 * free port, and drives it through HTTPClient as the GUI does.
 */
public class LocalServerSolversTest {

	static final String HOST = "localhost";
	static Configuration previous;
	static String previousPort;
	static File temp;
	static HTTPClient client;

	@BeforeClass
	public static void startServer() throws Exception {
		// Binding port 0 makes the system pick a free port; the socket is closed at once so the
		// server can bind that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		File dir = Files.createTempDirectory("cyvalia-test").toFile();
		temp = new File(dir, "temp");
		temp.mkdir();
		// the shipped configuration with a free port and its own TEMP; the modules (GUI) are left out
		String xml = new String(Files.readAllBytes(new File("config.xml").toPath()), "UTF-8")
				.replaceAll("(LOCAL_SERVER_PORT\" value=\")\\d+", "$1" + port)
				.replaceAll("(name=\"TEMP\" path=\")[^\"]*", "$1" + temp.getAbsolutePath())
				.replaceAll("(?s)<modules>.*</modules>", "");
		File cfgFile = new File(dir, "config.xml");
		Files.write(cfgFile.toPath(), xml.getBytes("UTF-8"));
		// Both statics are saved before the new configuration is installed, so stopServer can
		// restore them for later test classes.
		previous = Configuration.via;
		previousPort = OptionPanel.LOCAL_SERVER_PORT;
		Configuration config = new Configuration();
		Configuration.via = config;
		config.load(cfgFile);
		config.loadBinConfig();
		assertTrue(config.isLocalServerNeeded());
		LocalServer.init(null);
		LocalServer.start();
		client = new HTTPClient(null);
		client.openSession(HOST);
	}

	@AfterClass
	public static void stopServer() {
		LocalServer.stop();
		Configuration.via = previous;
		OptionPanel.LOCAL_SERVER_PORT = previousPort;
	}

	/** The arguments HTTPClient.getSolverArgs gives, with the CNF file first. */
	static String[] args(String solver, String cnf) {
		// RSAT2 gets -s and BERKMIN gets s 0 after the file; every other solver gets the file
		// alone.
		if (solver.equals("RSAT2"))
			return new String[] { cnf, "-s" };
		if (solver.equals("BERKMIN"))
			return new String[] { cnf, "s", "0" };
		return new String[] { cnf };
	}

	@Test
	public void everySolverAnswersSatAndUnsat() throws Exception {
		// sat.cnf is (1 or 2), (not 1 or 3), (not 3 or not 2), met by 1 and 3 true and 2 false;
		// unsat.cnf holds all four sign patterns of 1 and 2, so no assignment meets it.
		client.fileUpload(HOST, null, new StringReader("p cnf 3 3\n1 2 0\n-1 3 0\n-3 -2 0\n"), "sat.cnf");
		client.fileUpload(HOST, null, new StringReader("p cnf 2 4\n1 2 0\n-1 2 0\n1 -2 0\n-1 -2 0\n"), "unsat.cnf");
		String[] solvers = { "ZCHAFF", "MINISAT_STATIC", "RSAT", "RSAT2", "PRECOSAT", "BERKMIN" };
		// Exactly six configured solvers are required, so a solver added to or dropped from the
		// configuration fails here instead of going untested.
		assertEquals(solvers.length, Configuration.via.getSolvers().size());
		for (String solver : solvers) {
			SATResult sat = new SATResult(solver);
			assertTrue(solver, client.runBinRemote(solver, args(solver, "sat.cnf"), sat));
			assertEquals(solver, SATResult.SAT, sat.getSatResult());
			// minisat's statistics lines, inside their | border, give the whole numbers
			if (solver.equals("MINISAT_STATIC"))
				assertEquals("3 3", sat.getVars() + " " + sat.getClauses());
			SATResult unsat = new SATResult(solver);
			assertTrue(solver, client.runBinRemote(solver, args(solver, "unsat.cnf"), unsat));
			assertEquals(solver, SATResult.UNSAT, unsat.getSatResult());
		}
		// RSAT2's one v line is the model the witness reconstruction gets
		SATResult rsat2 = new SATResult("RSAT2");
		client.runBinRemote("RSAT2", args("RSAT2", "sat.cnf"), rsat2);
		assertTrue(rsat2.getSolution(), rsat2.getSolution().matches("v -?1 -?2 -?3 0"));

		// Downloading into a stream must give the uploaded text unchanged; with true and no
		// stream, the file is expected in the client's local temp directory instead.
		ByteArrayOutputStream back = new ByteArrayOutputStream();
		client.fileDownload(HOST, "sat.cnf", back, false);
		assertEquals("p cnf 3 3\n1 2 0\n-1 3 0\n-3 -2 0\n", back.toString());
		client.fileDownload(HOST, "sat.cnf", null, true);
		assertTrue(client.getLocalTempFile("sat.cnf").isFile());

		// After remoteCleanUp the session is gone, so the same download must throw
		// SessionException; cleanTemp must then leave the TEMP directory set in startServer empty.
		client.remoteCleanUp();
		try {
			client.fileDownload(HOST, "sat.cnf", back, false);
			fail("the session directory outlived the clean-up");
		} catch (SessionException expected) {
		}
		client.cleanTemp();
		assertEquals(0, temp.list().length);
	}

	@Test
	public void cancelKillsTheRunningSolver() throws Exception {
		// pigeon-hole formula, 12 pigeons in 11 holes: far longer than the test waits
		int n = 11;
		// Variable p*n+h+1 means pigeon p sits in hole h. With n = 11 there are 12 pigeons and 132
		// variables: 12 clauses put each pigeon in some hole, and 11 * 66 = 726 keep every pair of
		// pigeons out of a shared hole, 738 clauses in all.
		StringBuilder cnf = new StringBuilder();
		int clauses = 0;
		for (int p = 0; p <= n; p++, clauses++) {
			for (int h = 0; h < n; h++)
				cnf.append(p * n + h + 1).append(' ');
			cnf.append("0\n");
		}
		for (int h = 0; h < n; h++)
			for (int a = 0; a <= n; a++)
				for (int b = a + 1; b <= n; b++, clauses++)
					cnf.append(-(a * n + h + 1)).append(' ').append(-(b * n + h + 1)).append(" 0\n");
		client.openSession(HOST);
		client.fileUpload(HOST, null, new StringReader("p cnf " + (n + 1) * n + " " + clauses + "\n" + cnf), "php.cnf");

		for (String solver : new String[] { "MINISAT_STATIC", "PRECOSAT", "RSAT2" }) {
			final SATResult res = new SATResult(solver);
			final String name = solver;
			// run[0] starts true, so it turns false only if runBinRemote returns false; an
			// exception leaves it true and fails the check after Cancel.
			final boolean[] run = { true };
			Thread job = new Thread() {
				public void run() {
					try {
						run[0] = client.runBinRemote(name, args(name, "php.cnf"), res);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			job.start();
			// After 1.5 seconds the solver must still be busy, or Cancel would have nothing to
			// stop.
			Thread.sleep(1500);
			assertTrue(job.isAlive());
			// a second user's quick run on the same solver meanwhile leaves this Cancel to this run
			if (solver.equals("MINISAT_STATIC")) {
				HTTPClient other = new HTTPClient(null);
				other.openSession(HOST);
				other.fileUpload(HOST, null, new StringReader("p cnf 1 1\n1 0\n"), "one.cnf");
				SATResult quick = new SATResult(solver);
				assertTrue(other.runBinRemote(solver, args(solver, "one.cnf"), quick));
				assertEquals(SATResult.SAT, quick.getSatResult());
			}
			client.currentHost = HOST;
			client.killCurrentJob();
			// The cancelled run must end within five seconds, return false and leave the result
			// UNKNOWN.
			job.join(5000);
			assertFalse(solver + " still runs after Cancel", job.isAlive());
			assertFalse(run[0]);
			assertEquals(SATResult.UNKNOWN, res.getSatResult());
		}
	}

	@Test
	public void theConfigurationLoadsAgain() throws Exception {
		// Loading twice into one Configuration must not fail, and font 2 must still be there
		// afterwards.
		Configuration config = new Configuration();
		config.load(new File("config.xml"));
		config.load(new File("config.xml"));
		assertTrue(config.getFont(2) != null);
	}

	@Test
	public void sentObjectsAreStringsOnly() throws Exception {
		// A string is accepted as an object to send, while a Date must raise an exception.
		client.sendObject(HOST, "EF(a)", "formula");
		try {
			client.sendObject(HOST, new java.util.Date(), "formula");
			fail("a Date was taken");
		} catch (Exception expected) {
		}
	}
}
