/*
 * Drives the Petri-net modules of the running GUI from the test thread, step by step as a user
 * would. It draws a net with three places and two transitions on a page, opens a module panel,
 * presses its buttons, and reads the results from the editors, preview dialogs, message boxes and
 * result tables. Ordinary Swing changes go through GuiFixture.onEdt. A press that opens a modal
 * dialog is posted with SwingUtilities.invokeLater instead, so the test thread stays free to poll
 * Window.getWindows, read the dialog and close it. The polling loops call message(-1), so an
 * unexpected error box fails the test at once instead of stalling it until the timeout.
 * TranslatorModulesTest imports these static helpers, and BMC4TADDTest calls message.
 */
package cyvalia.gui.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.ParametricCumulativeResult;
import cyvalia.gui.BasicDiagram;
import cyvalia.gui.Block;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.FilePreviewDialog;
import cyvalia.gui.GuiFixture;
import cyvalia.gui.TextEditor2;
import cyvalia.gui.plugins.petrisim.Player;
import cyvalia.types.petri.StateNode;
import cyvalia.types.petri.TransNode;

/**
 * The Petri-net jobs as a user does them: a net drawn in the GUI (a marked, b, var:c; t1 [1,3]
 * from a to b, t2 [2,4] from b to var:c), then the PN tools, the TPN tools and the simulator,
 * through their own panels and buttons, with the local server the GUI starts.
 */
public class PetriNetModulesTest {

	/**
	 * The process and valuation body that both translations of the drawn net must produce: the PN
	 * text wraps it in "pn" and "endpn", and the TPN text puts a transitions block in front of it.
	 */
	static final String PN = "process\n1 0 1\n2 1 2\nvaluation\n2 1\nendval\nendproc\n";

	@Test(timeout = 120000)
	public void pnToolsTranslateAndVerifyUnsatThenSatByDepth() throws Exception {
		drawNet();
		JComponent panel = module("PNtools");
		// Clear comes first so that the editor holds only what Translate writes, which lets the
		// whole text be compared.
		click(find(panel, AbstractButton.class, "Clear"));
		click(find(panel, AbstractButton.class, "Translate"));
		assertEquals("pn\n\n\n" + PN + "endpn", editor(panel).getText());

		// Depth 1 without "search until SAT" gives a single result row; column 8 is read as the
		// verdict and column 1 as the depth.
		setFormula(panel, "p1", 1, false);
		assertArrayEquals(new String[] { "UNSAT" }, column(run(panel, false, false), 8));
		// With "search until SAT" the search goes on past depth 1 and stops at the first SAT, so
		// it gives two rows: depth 1 UNSAT and depth 2 SAT.
		setFormula(panel, "p1", 1, true);
		BMCCumulativeResult res = run(panel, false, false);
		assertArrayEquals(new String[] { "UNSAT", "SAT" }, column(res, 8));
		assertArrayEquals(new String[] { "1", "2" }, column(res, 1));
	}

	@Test(timeout = 120000)
	public void tpnToolsTranslateExportAndVerifyWithWitnessTime() throws Exception {
		drawNet();
		JComponent panel = module("TPNtools");
		click(find(panel, AbstractButton.class, "Clear"));
		click(find(panel, AbstractButton.class, "Translate"));
		assertEquals("tpn\n\ntransitions\n1 1 3\n2 2 4\nendtrans\n\n" + PN + "endtpn", editor(panel).getText());

		String tina = preview(find(panel, AbstractButton.class, "Tina Export"));
		assertTrue(tina, tina.contains("tr trans_1 [1,3] proc_0_0 -> proc_0_1")
				&& tina.contains("tr trans_2 [2,4] proc_0_1 -> proc_0_2"));
		// The button is looked up before the first export because it is toggled between the two
		// Romeo exports: the first export is expected with parametric bounds (eft and lft 0, with
		// the interval in eft_param and lft_param), the second with concrete bounds.
		AbstractButton parametric = find(panel, AbstractButton.class, "Parametric Romeo");
		String romeo = preview(find(panel, AbstractButton.class, "Romeo Export"));
		assertTrue(romeo, romeo.contains("<transition id=\"1\" label=\"T 1\" eft=\"0\" lft=\"0\" eft_param=\"1\" lft_param=\"3\">"));
		click(parametric);
		romeo = preview(find(panel, AbstractButton.class, "Romeo Export"));
		assertTrue(romeo, romeo.contains("<transition id=\"2\" label=\"T 2\" eft=\"2\" lft=\"4\">"));

		// until SAT from depth 0 by 2: UNSAT at 0, SAT at 2 (t1 then t2), the witness at time 1 + 2
		setFormula(panel, "p1", 0, true);
		// witness is true here, so run requires that a witness preview with time 3 showed up
		// during the job.
		BMCCumulativeResult res = run(panel, true, false);
		assertArrayEquals(new String[] { "UNSAT", "SAT" }, column(res, 8));
		// parametric: SAT within time 3, UNSAT within 2
		res = run(panel, true, true);
		// The parametric run must yield the parametric result class, and its label is searched for
		// inside the result component itself.
		assertTrue(res instanceof ParametricCumulativeResult);
		assertArrayEquals(new String[] { "UNSAT", "SAT", "SAT", "UNSAT" }, column(res, 8));
		assertTrue(find(res, JLabel.class, "Clock value found: 3") != null);
	}

	@Test(timeout = 60000)
	public void romeoExportFindsTransitionsListedOutOfOrder() throws Exception {
		JComponent panel = module("TPNtools");
		final TextEditor2 editor = editor(panel);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				editor.read(new BufferedReader(new StringReader("tpn\n\ntransitions\n2 2 4\n1 1 3\nendtrans\n\n" + PN + "endtpn")));
			}
		});
		AbstractButton parametric = find(panel, AbstractButton.class, "Parametric Romeo");
		// The parametric option is turned off only for this export and then restored, so the
		// module panel, which is shared with the other tests, stays in the state it was found in.
		boolean was = parametric.isSelected();
		if (was)
			click(parametric);
		String romeo = preview(find(panel, AbstractButton.class, "Romeo Export"));
		if (was)
			click(parametric);
		assertTrue(romeo, romeo.contains("<transition id=\"1\" label=\"T 1\" eft=\"1\" lft=\"3\">"));
	}

	@Test(timeout = 60000)
	public void examplesFillEditorAndFormulaThatExportReads() throws Exception {
		JComponent panel = module("TPNtools");
		click(find(panel, AbstractButton.class, "Clear"));
		click(find(panel, AbstractButton.class, "Generate Timed Pipeline"));
		// The example fills the editor asynchronously, so the formula field is read only after the
		// editor text ends with "endtpn".
		waitFor(editor(panel), "endtpn");
		assertEquals("p1p2&", field(panel).getText());
		String tina = preview(find(panel, AbstractButton.class, "Tina Export"));
		assertTrue(tina, tina.contains("tr trans_1 [1,4] proc_0_1 -> proc_0_0"));

		panel = module("PNtools");
		click(find(panel, AbstractButton.class, "Clear"));
		click(find(panel, AbstractButton.class, "Generate Mutex"));
		waitFor(editor(panel), "endpn");
		assertEquals("p-10p2QEG(0)&EFqA(2)", field(panel).getText());
	}

	/** The proposition lists end each valuation block at "endval", as every writer ends it. */
	@Test(timeout = 60000)
	public void refreshListsOnlyTheValuationsPropositions() throws Exception {
		String net = "transitions\n1 0 2\n2 1 3\nendtrans\nprocess 1\n1 0 1\nvaluation\n1 1\nendval\nendproc\n"
				+ "process 2\n2 0 1\nvaluation\n1 3\nendval\nendproc\n";
		for (String code : new String[] { "PNtools", "TPNtools" }) {
			final JComponent panel = module(code);
			final TextEditor2 editor = editor(panel);
			final String text = code.equals("PNtools") ? "pn\n" + net + "endpn" : "tpn\n" + net + "endtpn";
			GuiFixture.onEdt(new Runnable() {
				public void run() {
					editor.read(new BufferedReader(new StringReader(text)));
				}
			});
			AbstractButton refresh = find(panel, AbstractButton.class, "Refresh list");
			click(refresh);
			// The proposition combo box is taken from the same container as the Refresh button, so
			// the lookup cannot pick up a different combo box elsewhere in the panel.
			JComboBox<?> prop = find(refresh.getParent(), JComboBox.class, null);
			List<Object> items = new ArrayList<Object>();
			for (int i = 0; i < prop.getItemCount(); i++)
				items.add(prop.getItemAt(i));
			assertEquals(code, "[p1, p3]", items.toString());
		}
	}

	@Test(timeout = 60000)
	public void simulatorFiresResetsAndPlaysWithGlobalTime() throws Exception {
		final List<Block> net = drawNet();
		final CyvaliaGUI gui = GuiFixture.gui();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				gui.launchPlugin("PetriSimulator");
			}
		});
		JLabel time = find(gui.getContentPane(), JLabel.class, "Global Time: ");
		AbstractButton next = find(gui.getContentPane(), AbstractButton.class, "Next firing");
		// The first firing can only be t1, which moves the token from a to b; its time falls in
		// t1's interval [1,3], and the 0.01 slack covers the label's two-decimal rounding.
		click(next);
		assertEquals("[0, 1, 0]", tokens(net));
		double t1 = seconds(time);
		assertTrue(time.getText(), t1 >= 1 && t1 <= 3.01);
		// the second firing leaves nothing enabled: the simulator says the run is over
		SwingUtilities.invokeLater(buttonPress(next));
		assertTrue(message(10000).contains("Simulation is over"));
		assertEquals("[0, 0, 1]", tokens(net));
		double t2 = seconds(time);
		// t2's interval [2,4] is added to the time of the first firing, e.g. t1 = 1.5 allows t2
		// from 3.5 to 5.51.
		assertTrue(time.getText(), t2 >= t1 + 2 && t2 <= t1 + 4.01);

		click(find(gui.getContentPane(), AbstractButton.class, "Reset/Stop"));
		assertEquals("[1, 0, 0]", tokens(net));
		// The comma is replaced because the label formats the time in the default locale.
		assertEquals("Global Time: 0.00", time.getText().replace(',', '.'));

		final JSlider speed = find(gui.getContentPane(), JSlider.class, null);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				speed.setValue(15); // twice as fast
			}
		});
		click(find(gui.getContentPane(), AbstractButton.class, "Play"));
		// the run ends when no transition is left: the player says so and pauses
		String msg = message(20000);
		assertTrue(msg, msg.contains("Simulation is over"));
		// The player is found among all live threads by type; if more than one is alive, the last
		// one seen is kept.
		Player player = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t instanceof Player)
				player = (Player) t;
		while (player.running()) // it pauses once out of its box, which would take the close's interrupt
			Thread.sleep(10);
		click(find(gui.getContentPane(), AbstractButton.class, "Pause"));
		assertEquals("[0, 0, 1]", tokens(net));
		// The smallest possible total is 3, from t1's earliest bound 1 plus t2's earliest bound 2.
		assertTrue(time.getText(), seconds(time) >= 3);
		// closed with its tab's close button, as a user closes it: the player ends with it
		Container tab = next.getParent();
		AbstractButton close = null;
		while (close == null) {
			tab = tab.getParent();
			for (AbstractButton b : all(tab, AbstractButton.class))
				if (b.getActionCommand().startsWith("clo:"))
					close = b;
		}
		click(close);
		// The join is bounded so that a player which does not end still reaches the assertion
		// instead of hanging the test.
		player.join(5000);
		assertFalse("the player outlives its tab", player.isAlive());
	}

	// ---- the net and the panels

	/** Draws the net on a new page of a new Petri-net project; returns places a, b, var:c. */
	static List<Block> drawNet() throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		final List<Block> places = new ArrayList<Block>();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The project has to be created successfully, because the page and blocks below
				// are added to it.
				assertTrue(gui.newProject("PetriNet", "void"));
				BasicDiagram d = (BasicDiagram) gui.newPage(null, "net");
				String[] names = { "a", "b", "var:c", "t1", "t2" };
				for (int i = 0; i < names.length; i++) {
					// The first three blocks (i < 3) are places at y 60, and the last two are
					// transitions at y 200. x is 60 + 120·(i % 3), so t1 (i = 3) lands at x 60 and
					// t2 (i = 4) at x 180.
					d.command(i < 3 ? "petri:addst" : "petri:addtr");
					d.click(1, true, 60 + 120 * (i % 3), i < 3 ? 60 : 200);
					((cyvalia.types.petri.PNode) d.getBlockN(i)).setName(names[i]);
				}
				((StateNode) d.getBlockN(0)).tokens = 1;
				((TransNode) d.getBlockN(3)).vmin = 1;
				((TransNode) d.getBlockN(3)).vmax = 3;
				((TransNode) d.getBlockN(4)).vmin = 2;
				((TransNode) d.getBlockN(4)).vmax = 4;
				// Each pair is a source and target block index: a→t1, t1→b, b→t2, t2→var:c.
				int[][] arcs = { { 0, 3 }, { 3, 1 }, { 1, 4 }, { 4, 2 } };
				for (int[] arc : arcs) {
					// Each arc is made in connect mode by the same three signals in the same
					// order: to the source, then the target, then the source again.
					d.command("conn");
					Block a = d.getBlockN(arc[0]), b = d.getBlockN(arc[1]);
					d.signal(a, 1, true, false, 0, 0);
					d.signal(b, 11, false, false, 0, 0);
					d.signal(a, 1, false, false, 0, 0);
				}
				for (int i = 0; i < 3; i++)
					places.add(d.getBlockN(i));
			}
		});
		return places;
	}

	/**
	 * Gives the marking as a list in the order a, b, var:c, e.g. "[1, 0, 0]" right after drawNet.
	 */
	static String tokens(List<Block> places) {
		List<Integer> t = new ArrayList<Integer>();
		for (Block b : places)
			t.add(((StateNode) b).tokens);
		return t.toString();
	}

	/**
	 * Strips the "Global Time: " prefix and turns a decimal comma into a point, e.g. "Global Time:
	 * 2,50" becomes 2.5.
	 */
	static double seconds(JLabel time) {
		return Double.parseDouble(time.getText().substring("Global Time: ".length()).replace(',', '.'));
	}

	/** Opens the module (once) and returns its panel. */
	static JComponent module(final String code) throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				gui.launchPlugin(code);
			}
		});
		// The panel is taken from the module registered under the code, after the launch has run
		// on the event thread.
		return gui.getConfig().getModule(code).getComponent();
	}

	static TextEditor2 editor(JComponent panel) {
		return find(panel, TextEditor2.class, null);
	}

	static Container verification(JComponent panel) {
		// The verification controls are on the second tab of the panel's first tabbed pane.
		return (Container) find(panel, JTabbedPane.class, null).getComponentAt(1);
	}

	static JTextField field(JComponent panel) {
		// The exact-class test skips subclasses of JTextField, such as the spinner's formatted
		// field, which also lies in the verification tab.
		for (JTextField f : all(verification(panel), JTextField.class))
			if (f.getClass() == JTextField.class)
				return f;
		throw new AssertionError("no formula field");
	}

	static void setFormula(final JComponent panel, final String formula, final int depth, final boolean untilSat)
			throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				field(panel).setText(formula);
				find(verification(panel), JSpinner.class, null).setValue(depth);
				AbstractButton until = find(panel, AbstractButton.class, "search until SAT");
				// The option is toggled with doClick, and only when it differs, so its action
				// listeners run just as they would for a user click.
				if (until.isSelected() != untilSat)
					until.doClick();
			}
		});
	}

	/** Runs the verification; a witness shown on the way is checked for its time. */
	static BMCCumulativeResult run(JComponent panel, boolean witness, boolean parametric) throws Exception {
		AbstractButton p = find(panel, AbstractButton.class, "parametric checking");
		// p is null in a panel that has no parametric option; the run then goes ahead without
		// changing anything.
		if (p != null && p.isSelected() != parametric)
			click(p);
		// Clearing the static dialog makes the loop wait for the dialog of this run rather than
		// find the previous one.
		CyvaliaGUI.dialog = null;
		SwingUtilities.invokeLater(buttonPress(find(panel, AbstractButton.class, "Run verification")));
		boolean shown = false;
		// Loops until a progress dialog exists and is no longer busy. Meanwhile any witness
		// preview is checked for time 3 and closed, and any message box fails the test.
		while (CyvaliaGUI.dialog == null || CyvaliaGUI.dialog.busy()) {
			FilePreviewDialog fpd = preview();
			if (fpd != null) {
				String text = find(fpd, JTextComponent.class, null).getText();
				assertTrue(text, text.contains("Time of the witness: 3"));
				close(fpd);
				shown = true;
			}
			message(-1);
			Thread.sleep(50);
		}
		List<BMCCumulativeResult> all = all(CyvaliaGUI.dialog.getContentPane(), BMCCumulativeResult.class);
		close(CyvaliaGUI.dialog);
		// Exactly one result component must be in the dialog; the witness flag must match whether
		// a preview was seen.
		assertEquals("results shown", 1, all.size());
		assertEquals("witness shown", witness, shown);
		return all.get(0);
	}

	static String[] column(BMCCumulativeResult res, int c) {
		String[] v = new String[res.tmod.getRowCount()];
		for (int i = 0; i < v.length; i++)
			v[i] = "" + res.tmod.getValueAt(i, c);
		return v;
	}

	/** Presses an export button and returns the text its preview dialog shows. */
	static String preview(AbstractButton export) throws Exception {
		SwingUtilities.invokeLater(buttonPress(export));
		FilePreviewDialog fpd;
		// message(-1) fails the test if an error box appears, so the loop only leaves once a
		// preview dialog is showing.
		while ((fpd = preview()) == null && message(-1) == null)
			Thread.sleep(50);
		String text = find(fpd, JTextComponent.class, null).getText();
		close(fpd);
		return text;
	}

	static void waitFor(TextEditor2 editor, String end) throws Exception {
		// The text is trimmed so that trailing whitespace after the end keyword does not stop the
		// wait.
		while (!editor.getText().trim().endsWith(end) && message(-1) == null)
			Thread.sleep(50);
	}

	// ---- Swing helpers

	static Runnable buttonPress(final AbstractButton b) {
		return new Runnable() {
			public void run() {
				// doClick(0) fires the press without the short visual press delay of doClick().
				b.doClick(0);
			}
		};
	}

	static void click(AbstractButton b) throws Exception {
		GuiFixture.onEdt(buttonPress(b));
	}

	static void close(final Window w) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				w.setVisible(false);
				w.dispose();
			}
		});
	}

	/**
	 * Closes a message box and returns its text. With wait &lt; 0 a box fails the test (it
	 * reports an error); otherwise it waits up to wait ms for one.
	 */
	public static String message(long wait) throws Exception {
		// With a negative wait the deadline is now, so the loop makes a single pass.
		long end = System.currentTimeMillis() + Math.max(wait, 0);
		do {
			for (Window w : Window.getWindows()) {
				// Only showing JDialogs that contain an option pane count as message boxes.
				JOptionPane o = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				if (o != null) {
					// no sooner than a user: closed before its thread waits on it, a box shown off
					// the event thread would hold that thread for good
					Thread.sleep(200);
					close(w);
					if (wait < 0)
						fail("" + o.getMessage());
					return "" + o.getMessage();
				}
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
		// The two results differ: a negative wait with no box gives null, and a positive wait that
		// times out gives "".
		return wait < 0 ? null : "";
	}

	static FilePreviewDialog preview() {
		for (Window w : Window.getWindows())
			if (w instanceof FilePreviewDialog && w.isShowing())
				return (FilePreviewDialog) w;
		return null;
	}

	/** The first component of the type whose text (of a button: equals, of a label: starts with) is text. */
	static <T> T find(Container root, Class<T> type, String text) {
		// Matching is depth-first, in the order all returns. An empty text matches any label, and
		// a null text matches the first component of the type.
		for (T c : all(root, type))
			if (text == null || c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())
					|| c instanceof JLabel && ((JLabel) c).getText().startsWith(text))
				return c;
		return null;
	}

	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			// Every Swing component is a Container, so the pre-order walk descends into all of
			// them, e.g. into panels inside tabbed panes.
			if (c instanceof Container)
				found.addAll(all((Container) c, type));
		}
		return found;
	}
}
