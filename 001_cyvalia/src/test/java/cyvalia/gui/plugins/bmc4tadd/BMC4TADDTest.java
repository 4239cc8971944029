/*
 * Runs BMC4TADD and Promela jobs through their panels and checks verdicts, result rows, witness
 * text and an independent witness reconstruction. start records the current CyvaliaGUI.dialog in
 * previous before posting the press. waitDone then polls until a different dialog has appeared and
 * stopped being busy, and hides it, so every job must go through start and then waitDone, in that
 * order. This file has its own find, which also matches combo-box items and, for JTextField,
 * ignores subclasses.
 */
package cyvalia.gui.plugins.bmc4tadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.FileInputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import cyvalia.client.HTTPClient;
import cyvalia.client.SATResult;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.FilePreviewDialog;
import cyvalia.gui.GuiFixture;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.plugins.PetriNetModulesTest;
import cyvalia.gui.plugins.Promela.PromelaModule;
import cyvalia.verification.ReconWit;

/**
 * The BMC4TADD and Promela jobs through the plugins' own panels, on the local server the GUI
 * starts (stand-ins BMC4TADD, RECWIT_TADD_RSAT2, PROMELA and the RSAT2 solver).
 */
public class BMC4TADDTest {

	@Test(timeout = 120000)
	public void handshakeIsUnsatAtDepthOneAndSatWithWitnessLater() throws Exception {
		BMC4TADDControls c = open();
		c.getEditor().readFromStream(new FileInputStream("examples/handshake.tadd"));
		onEdt(c, "Refresh list");
		// The handshake model lists two propositions once the list is refreshed.
		assertEquals(2, find(c, JComboBox.class, null).getItemCount());
		// Clear fires "tadd", which the module answers by refreshing the list
		onEdt(c, "Clear");
		assertEquals(0, find(c, JComboBox.class, null).getItemCount());
		c.getEditor().readFromStream(new FileInputStream("examples/handshake.tadd"));

		c.setFormula("EF(p1 & p2)");
		// Depth 1 without "search until SAT" is UNSAT, so no witness preview is expected even
		// though witness reconstruction is on.
		run(c, 1, false, true);
		waitDone();
		assertEquals(SATResult.UNSAT, c.res.satResult.getSatResult());

		run(c, 1, true, true);
		// The witness preview appears while the job still runs. waitFor has no limit of its own,
		// so only the test timeout bounds it.
		Window w = waitFor(FilePreviewDialog.class);
		String witness = find((Container) w, JTextComponent.class, null).getText();
		// The preview is hidden before waitDone, so the job can go on to finish.
		hide(w);
		waitDone();
		assertEquals(SATResult.SAT, c.res.satResult.getSatResult());
		// The search runs from depth 1 to the SAT depth 3, which gives three rows; this matches
		// the "3 steps" in the witness.
		assertEquals(3, c.res.tmod.getRowCount());
		assertTrue(witness, witness.contains("3 steps") && witness.contains("step 3: (2,2) {p1 p2}"));
		// the project's own reconstruction reads the same lock file and model
		HTTPClient client = CyvaliaGUI.application.getHtClient();
		// The lock file written by the run is fetched into the client's local temp directory, so
		// ReconWit can read it next to the solver's solution.
		client.fileDownload("localhost", "tadd.taddk3.lck", null, true);
		ReconWit wit = new ReconWit(client.getLocalTempFile("tadd.taddk3.lck").getPath(), c.res.satResult.getSolution());
		assertTrue(wit.checkLCKFile());
		wit.reconstruct();
		String last = (String) wit.getOutput().lastElement();
		assertTrue(last, last.startsWith("step 3:") && last.contains("(2,2)"));
	}

	@Test(timeout = 60000)
	public void checkerRefusesABrokenFormula() throws Exception {
		BMC4TADDControls c = open();
		c.getEditor().readFromStream(new FileInputStream("examples/handshake.tadd"));
		c.setFormula("EF(p1 &)");
		run(c, 2, false, false);
		// the error box comes while the run is still going
		String msg = PetriNetModulesTest.message(30000);
		waitDone();
		assertTrue(msg, msg.contains("Formula error"));
		// A refused formula leaves the module without a SAT result.
		assertNull(c.res.satResult);
	}

	@Test(timeout = 120000)
	public void promelaTranslatesAndTheNetworkVerifies() throws Exception {
		GuiFixture.gui();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				CyvaliaGUI.application.launchPlugin("Promela");
			}
		});
		PromelaModule pm = (PromelaModule) CyvaliaGUI.application.getConfig().getModule("Promela");
		pm.getEditor().readFromStream(new FileInputStream("examples/mutex.pro"));
		// The Promela translation fills the BMC4TADD editor and formula, which are checked once
		// its dialog is done.
		start(find(pm.getComponent(), AbstractButton.class, "Run translation"));
		waitDone();
		BMC4TADDControls c = open();
		assertTrue(c.getEditor().getText().contains("end network"));
		assertEquals("EF(p2)", find(c, JTextField.class, null).getText());
		run(c, 1, true, false);
		waitDone();
		assertEquals(SATResult.SAT, c.res.satResult.getSatResult());
		// Four rows means the search ran through four depths before it ended.
		assertEquals(4, c.res.tmod.getRowCount());
	}

	/**
	 * The dialog seen when the last job started; waitDone compares by identity to tell that job's
	 * new dialog from the old one.
	 */
	private static ProgressDialog previous;

	private static BMC4TADDControls open() throws Exception {
		GuiFixture.gui();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				CyvaliaGUI.application.launchPlugin("BMC4TADD");
			}
		});
		// The panel is the module's component, cast to the controls type so its editor and result
		// fields can be used.
		return (BMC4TADDControls) CyvaliaGUI.application.getConfig().getModule("BMC4TADD").getComponent();
	}

	/** Sets depth, "search until SAT", solver RSAT2 and witness, then presses Run. */
	private static void run(final BMC4TADDControls c, final int depth, final boolean untilSat, final boolean witness)
			throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				find(c, JSpinner.class, null).setValue(depth);
				// The solver combo box is found by its "RSAT2" item rather than by position.
				find(c, JComboBox.class, "RSAT2").setSelectedItem("RSAT2");
				find(c, AbstractButton.class, "search until SAT").setSelected(untilSat);
				find(c, AbstractButton.class, "reconstruct witness").setSelected(witness);
			}
		});
		start(find(c, AbstractButton.class, "Run verification"));
	}

	/** Clicks a button whose action opens a modal progress dialog. */
	private static void start(final AbstractButton b) {
		// previous has to be recorded before the press is posted; otherwise a fast job's new
		// dialog could be mistaken for the old one.
		previous = CyvaliaGUI.dialog;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/** Waits until the worker behind a new progress dialog has finished, then closes the dialog. */
	private static void waitDone() throws Exception {
		// The condition keeps waiting while the dialog is still the one from before start, then
		// while the new one is busy.
		while (CyvaliaGUI.dialog == previous || CyvaliaGUI.dialog.busy())
			Thread.sleep(200);
		hide(CyvaliaGUI.dialog);
	}

	private static Window waitFor(Class<? extends Window> type) throws Exception {
		while (true) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return w;
			Thread.sleep(200);
		}
	}

	private static void hide(final Window w) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The window is only hidden, not disposed.
				w.setVisible(false);
			}
		});
	}

	private static void onEdt(final BMC4TADDControls c, final String button) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				find(c, AbstractButton.class, button).doClick();
			}
		});
	}

	/** The first component of the type (exactly JTextField for that type) with the text or the item. */
	static <T> T find(Container in, Class<T> type, String text) {
		for (Component k : in.getComponents()) {
			// For JTextField only that exact class matches, which skips the spinner's formatted
			// text field.
			if (type.isInstance(k) && (type != JTextField.class || k.getClass() == JTextField.class)) {
				String t = k instanceof AbstractButton ? ((AbstractButton) k).getText() : null;
				boolean item = false;
				// A combo box matches when any item's text equals the text, e.g. "RSAT2" finds the
				// solver box.
				if (k instanceof JComboBox)
					for (int i = 0; i < ((JComboBox) k).getItemCount(); i++)
						item |= ("" + ((JComboBox) k).getItemAt(i)).equals(text);
				// Buttons match by text prefix. A null text matches the first component of the
				// type, and the walk is depth-first, returning the first hit.
				if (text == null || item || (t != null && t.startsWith(text)))
					return type.cast(k);
			}
			if (k instanceof Container) {
				T f = find((Container) k, type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
