package cyvalia.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.io.StringReader;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import cyvalia.gui.OptionPanel;
import cyvalia.gui.plugins.PetriNetModulesTest;
import cyvalia.verification.CheckVerificationType;

/**
 * The BMC dialog's jobs through HTTPClient on the local server: MMCCONV checks the TA and the
 * formula, then each method encodes the bounded question and a SAT solver answers it.
 */
public class TAVerificationTest {

	/** P2 reaches c two steps after the start, and P1 is busy only after go. */
	static final String TA = "%! P1\n#states 2\n#trans 2\n#clocks x\n#sync go\n"
			+ "state: 0\nprop: idle1\ninvar: true\ntrans:\nx >= 1 => go ; reset { x } ; goto 1\n"
			+ "state: 1\nprop: busy1\ninvar: x <= 5\ntrans:\ntrue => back ; reset { } ; goto 0\n"
			+ "%! P2\n#states 3\n#trans 2\n#clocks y\n#sync go\n"
			+ "state: 0\nprop: a\ninvar: true\ntrans:\ntrue => go ; reset { y } ; goto 1\n"
			+ "state: 1\nprop: b\ninvar: true\ntrans:\ny < 3 => step ; ; goto 2\n"
			+ "state: 2\nprop: c\ninvar: true\ntrans:\n";
	static final String SOLVER = "MINISAT_STATIC";

	@BeforeClass
	public static void startServer() throws Exception {
		LocalServerSolversTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		LocalServerSolversTest.stopServer();
	}

	static HTTPClient client() {
		return LocalServerSolversTest.client;
	}

	/** Check syntax: MMCCONV's description offers the methods that can check the formula. */
	static Object[] check(String formula) {
		String desc = client().mmcCheckSyntax(new StringReader(TA), formula);
		assertNotNull(desc);
		return new CheckVerificationType(desc, false).MetodyWeryfikacji().toArray();
	}

	@Test
	public void checkSyntaxOffersTheMethodsOfTheFormula() {
		assertEquals(Arrays.asList("MBMC", "BMC4DTA", "BMCKD", "UMC", "UMCK"), Arrays.asList(check("EF(busy1 & c)")));
		assertEquals(Arrays.asList("BMC4TECTLK"), Arrays.asList(check("EF_ <= 5 (busy1)")));
	}

	@Test
	public void mmcconvReportsASyntaxError() throws Exception {
		client().fileUpload(LocalServerSolversTest.HOST, null, new StringReader(TA), OptionPanel.TA_FILE_NAME);
		client().sendObject(LocalServerSolversTest.HOST, "EF(busy1 &)", "formula");
		try {
			client().runBinRemote("MMCCONV", new String[] { "-AZ", OptionPanel.TA_FILE_NAME }, new MMCCONVResult());
			fail("no syntax error");
		} catch (Exception e) {
			// the TA has 34 lines, then an empty one, "property", an empty one and the formula
			assertTrue(e.getMessage(), e.getMessage().startsWith("MMCCONV syntax error: Syntax error at line 38"));
		}
	}

	@Test
	public void eachMethodAnswersUnsatBelowTheDepthAndSatAtIt() {
		check("EF(busy1 & c)");
		for (int k = 1; k <= 2; k++) {
			String expected = k == 1 ? SATResult.UNSAT : SATResult.SAT;
			assertEquals(expected, client().MBMCencodeAndCheck(k, 1, SOLVER, new MBMCResult(), new SATResult(SOLVER)));
			assertEquals(expected, client().BMC4DTAencodeAndCheck(k, 1, SOLVER, new BMC4DTAResult(), new SATResult(SOLVER)));
			assertEquals(expected, client().BMC4TECTLKencodeAndCheck(k, 0, SOLVER, new BMC4TECTLKResult(), new SATResult(SOLVER)));
			assertEquals(expected, client().BMCKDencodeAndCheck(k, 1, SOLVER, new BMCKDResult(), new SATResult(SOLVER)));
			// continuous mode: one step of the loop BMCDialog runs
			assertEquals(expected, client().MBMCencodeAndCheckAuto(k, 1, SOLVER, true, new BMCCumulativeResult("MBMC", SOLVER)));
			assertEquals(expected, client().BMC4DTAencodeAndCheckAuto(k, 1, SOLVER, true, new BMCCumulativeResult("BMC4DTA", SOLVER)));
			assertEquals(expected, client().BMC4TECTLKencodeAndCheckAuto(k, 0, SOLVER, true, new BMCCumulativeResult("BMC4TECTLK", SOLVER)));
			assertEquals(expected, client().BMCKDencodeAndCheckAuto(k, 1, SOLVER, true, new BMCCumulativeResult("BMCKD", SOLVER)));
		}
		// UMC and UMCK take no depth: c is reachable, P1 busy while P2 still in a is not
		for (String formula : new String[] { "EF(busy1 & c)", "EF(busy1 & a)" }) {
			check(formula);
			String expected = formula.contains("c") ? SATResult.SAT : SATResult.UNSAT;
			SATResult umc = new SATResult(SOLVER), umck = new SATResult(SOLVER);
			assertEquals("OK", client().UMCencodeAndCheck(SOLVER, new UMCResult(), umc));
			assertEquals(expected, umc.getSatResult());
			assertEquals("OK", client().UMCKencodeAndCheck(SOLVER, new UMCKResult(), umck));
			assertEquals(expected, umck.getSatResult());
			// the encoder's clause count is shown with the solver's result as a bare number
			for (BasicResult out : new BasicResult[] { umc, umck }) {
				String clauses = null;
				for (Component c : out.getResultsContents())
					if (c instanceof JLabel && ((JLabel) c).getText().startsWith("Clauses"))
						clauses = ((JLabel) c).getText();
				assertTrue(clauses, clauses.matches("Clauses: \\d+"));
			}
		}
	}

	@Test
	public void aFailedUmcRunIsShownAndEndsTheCheck() throws Exception {
		// a session of its own whose model the checkers refuse
		final HTTPClient fresh = new HTTPClient(null);
		fresh.openSession(LocalServerSolversTest.HOST);
		for (String file : new String[] { ".in", "_form.in" })
			fresh.fileUpload(LocalServerSolversTest.HOST, null, new StringReader("?\n"), OptionPanel.TA_FILE_NAME + file);
		for (final String method : new String[] { "UMC", "UMCK" }) {
			final String[] out = { "running" };
			Thread job = new Thread() {
				public void run() {
					out[0] = method.equals("UMC") ? fresh.UMCencodeAndCheck(SOLVER, new UMCResult(), new SATResult(SOLVER))
							: fresh.UMCKencodeAndCheck(SOLVER, new UMCKResult(), new SATResult(SOLVER));
				}
			};
			job.start();
			// the run's error is shown, and no solver answers for the empty CNF
			String shown = PetriNetModulesTest.message(20000);
			job.join(5000);
			assertTrue(method + " answered " + out[0] + " after " + shown, shown.startsWith("Error!"));
			assertEquals(null, out[0]);
		}
	}
}
