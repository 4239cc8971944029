/*
 * Drives the Estelle, IL, ProTok and Examples modules of the shared GUI and reuses the Petri-net
 * test's static helpers for lookup, clicks and message boxes. A job's button is posted from the
 * test thread. job then polls CyvaliaGUI.dialog until the progress dialog exists, is no longer
 * busy, and is either hidden or showing a result label; an error box on the way fails the test.
 * The results are then read where the jobs put them: in the IL module's editor, and in the TA
 * Tools module's editor and BMC dialog. answer handles Examples buttons by clicking Yes on every
 * question box.
 */
package cyvalia.gui.plugins;

import static cyvalia.gui.plugins.PetriNetModulesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.GuiFixture;
import cyvalia.gui.TextEditor2;
import cyvalia.gui.plugins.tatools.TA_Tools;

/**
 * ProTok, Estelle, IL and Examples as a user runs them: text in the module's editor, its button,
 * and the result in the next module (IL, TA Tools), with the local server the GUI starts.
 */
public class TranslatorModulesTest {

	/**
	 * Two bodies in which the sender's delay(3) transition is the only timed one; that is why the
	 * expected automaton declares the single clock x_SenderBody.
	 */
	static final String EST = "specification AltBit;\nbody SenderBody for Sender;\n state idle, waiting;\n"
			+ " initialize to idle begin end;\n trans\n  from idle to waiting name send: begin output U.frame end;\n"
			+ "  from waiting to idle when U.ack begin end;\n  from waiting to same delay(3) begin output U.frame end;\nend;\n"
			+ "body ReceiverBody for Receiver;\n state ready, got;\n initialize to ready begin end;\n trans\n"
			+ "  from ready to got when L.frame begin end;\n  from got to ready begin output L.ack end;\nend;\nend.\n";
	/** one process whose locations a breadth-first and a depth-first search number differently */
	static final String IL = "system S\nprocess P\nlocation a\nlocation b\nlocation c\nlocation d\nlocation e\ninitial a\n"
			+ "from a to b label x\nfrom a to c label y\nfrom b to d label z\nfrom c to e label w\nendprocess\nendsystem\n";

	@Test(timeout = 120000)
	public void estelleToILToTimedAutomata() throws Exception {
		JComponent est = module("Estelle");
		set(editor(est), EST);
		job(find(est, AbstractButton.class, "Translate to IL"));
		TextEditor2 il = editor(module("IL"));
		waitFor(il, "endsystem");
		assertTrue(il.getText(), il.getText().contains("process ReceiverBody\nlocation ready\nlocation got\ninitial ready\n"
				+ "from ready to got label frame\nfrom got to ready label ack\n"));
		// Breadth-first search and the global automaton; the result is read from the TA Tools
		// editor.
		String ta = translateIL(false, false);
		assertTrue(ta, ta.startsWith("#states 2\n#trans 2\n#clocks x_SenderBody\n"));
		assertTrue(ta, ta.contains("prop: SenderBody_waiting ReceiverBody_got\ninvar: true\ntrans:\n"
				+ "true => ack ; reset { x_SenderBody } ; goto 0"));
	}

	@Test(timeout = 120000)
	public void ilSearchOrderAndNetwork() throws Exception {
		set(editor(module("IL")), IL);
		// Index 3 is checked as the target of z under breadth-first search and as the target of w
		// under depth-first search. This works because the two searches number the locations d and
		// e differently.
		assertTrue(translateIL(false, false).contains("z ; reset { } ; goto 3"));
		assertTrue(translateIL(true, false).contains("w ; reset { } ; goto 3"));
		// The network output has its own header, naming the automaton of process P.
		assertTrue(translateIL(true, true).startsWith("%! P\n#automaton 1\n#states 5\n#trans 4\n"));
	}

	@Test(timeout = 120000)
	public void refusedInputsAreReported() throws Exception {
		JComponent est = module("Estelle");
		set(editor(est), EST.replace("to same", "to lost"));
		job(find(est, AbstractButton.class, "Translate to IL"));
		// The error shows as a label in the progress dialog, not as a message box, so the dialog
		// is polled for it.
		while (find(CyvaliaGUI.dialog, JLabel.class, "error: line 8: state lost is not declared") == null)
			Thread.sleep(50);
		close(CyvaliaGUI.dialog);
		set(editor(module("IL")), IL.replace("label z", "lable z"));
		SwingUtilities.invokeLater(buttonPress(find(translator(), AbstractButton.class, "Translate")));
		String msg = message(30000);
		assertTrue(msg, msg.contains("syntax error at line 11 near from"));
		// The test waits for the job to end so that the next test does not start while this dialog
		// is still busy.
		while (CyvaliaGUI.dialog.busy())
			Thread.sleep(50);
	}

	@Test(timeout = 120000)
	public void protokGeneratesAutomataAndFormula() throws Exception {
		JComponent pt = module("ProTok");
		// The second tab is a second editor, with its own Generate Network button.
		TextEditor2 hl = (TextEditor2) ((JTabbedPane) pt).getComponentAt(1);
		click(find(pt, AbstractButton.class, "Clear editor"));
		// Generate on a cleared editor opens a modal box, so the press is posted and the box is
		// read by message.
		SwingUtilities.invokeLater(buttonPress(find(pt, AbstractButton.class, "Generate")));
		assertEquals("Nothing to do, sorry...", message(10000));

		set(editor(pt), "protocol NSPK\nA -> B : {Na, A}Kb\nB -> A : {Na, Nb}Ka\nA -> B : {Nb}Kb\n");
		// Network output is selected before Generate, so the TA Tools editor is expected to hold a
		// network of two automata.
		click(find(pt, AbstractButton.class, "Generate Network"));
		job(find(pt, AbstractButton.class, "Generate"));
		assertTrue(tools().getEditor().getText().contains("%! B1\n#automaton 2\n#states 4\n#trans 6\n#clocks\n#sync m1_1 f1_1 m2_1 c2_1 m3_1 f3_1\n"));
		assertEquals("EF(B1_end & !A1_end)", tools().getBMCDialog().getProperty());

		set(hl, "role alice(A, B: agent, Kb: public_key, SND, RCV: channel(dy)) played_by A def=\n"
				+ "transition\n 1. RCV(start) =|> SND({Na'}_Kb)\n 2. RCV(Na) =|> SND(done)\nend role\n"
				+ "role bob(A, B: agent, Kb: public_key, SND, RCV: channel(dy)) played_by B def=\n"
				+ "transition\n 1. RCV({Na'}_Kb) =|> SND(Na')\n 2. RCV(done) =|> State' := 2\nend role\n");
		click(find(hl, AbstractButton.class, "Generate Network"));
		// The Receiver option is set before generating from the second editor's roles.
		click(find(pt, AbstractButton.class, "Receiver"));
		job(find(pt, AbstractButton.class, "Generate"));
		assertTrue(tools().getEditor().getText().contains("%! alice1\n#automaton 1\n#states 4\n#trans 6\n"));
		assertEquals("EF(alice1_end & !bob1_end)", tools().getBMCDialog().getProperty());
	}

	@Test(timeout = 120000)
	public void examplesLoadProjectsFormulasAndAgents() throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		JComponent ex = module("Examples");
		// answer accepts the questions about replacing the project and about a new MAS panel
		// before the counts are checked.
		answer(find(ex, AbstractButton.class, "Generate CDC"));
		assertEquals(10, gui.getProject().getContent().size());
		assertEquals(5, tools().getBMCDialog().getMAS().getAgentComponents("cryptographer2").size());

		answer(find(ex, AbstractButton.class, "Generate BTP"));
		assertEquals("Sender", gui.getProject().getContent().get(0).getTitle());
		String ta = tools().getEditor().getText();
		assertTrue(ta, ta.contains("invar: x <= 5") && ta.contains("x >= 2 => sb0") && ta.contains("y >= 3 => ack"));
		assertEquals("EF_<0;7>(recack & bit0 & NK[2] (!bit0))", tools().getBMCDialog().getProperty());

		String[][] samples = { { "Generate Mutex", "Process3", "crit_1 & crit_2" }, { "Generate TGC", "controller", "err" },
				{ "Generate TTC", "Train3", "in_tunnel1" } };
		for (String[] s : samples) {
			answer(find(ex, AbstractButton.class, s[0]));
			// Loading goes on after answer returns, so the test polls until the formula and the
			// page titles show the sample.
			while (!tools().getBMCDialog().getProperty().contains(s[2]) || !titles(gui).contains(s[1]))
				Thread.sleep(50);
		}
	}

	// ---- helpers

	static String titles(CyvaliaGUI gui) {
		// Joins the titles with a trailing space, e.g. "Sender Receiver ", so that contains can
		// search it.
		String t = "";
		for (cyvalia.gui.Diagram d : gui.getProject().getContent())
			t += d.getTitle() + " ";
		return t;
	}

	static TA_Tools tools() {
		return (TA_Tools) CyvaliaGUI.application.getConfig().getModule("TATools");
	}

	static Container translator() throws Exception {
		// The IL module's translator controls are on the second tab of its tabbed pane.
		return (Container) ((JTabbedPane) module("IL")).getComponentAt(1);
	}

	/** The IL module's Translate with the chosen search and output; returns the TA Tools text. */
	static String translateIL(boolean dfs, boolean network) throws Exception {
		Container t = translator();
		click(find(t, AbstractButton.class, dfs ? "DFS" : "BFS"));
		click(find(t, AbstractButton.class, network ? "Network of Time Automata" : "Global Time Automata"));
		job(find(t, AbstractButton.class, "Translate"));
		return tools().getEditor().getText();
	}

	static void set(final TextEditor2 editor, final String text) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				editor.read(new BufferedReader(new StringReader(text)));
			}
		});
	}

	/** Presses a button that runs a job behind a progress dialog and waits for the job's end. */
	static void job(AbstractButton b) throws Exception {
		CyvaliaGUI.dialog = null;
		SwingUtilities.invokeLater(buttonPress(b));
		// Waits while no dialog exists yet, while it is busy, or while it is still showing without
		// a result label. message(-1) fails at once on an error box.
		while (CyvaliaGUI.dialog == null || CyvaliaGUI.dialog.busy() || CyvaliaGUI.dialog.isShowing() && !hasResult()) {
			message(-1);
			Thread.sleep(50);
		}
		// An empty task is run on the event thread so that events the job queued ahead of it are
		// handled before the caller reads the results.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
			}
		});
	}

	static boolean hasResult() {
		// An empty prefix matches any label, so any JLabel in the dialog counts as a result.
		return find(CyvaliaGUI.dialog, JLabel.class, "") != null;
	}

	/** Presses a button and answers Yes to the questions it asks (replace the project, a new MAS panel). */
	static void answer(AbstractButton b) throws Exception {
		SwingUtilities.invokeLater(buttonPress(b));
		// Always polls for the full three seconds. Every question box gets Yes, and any box
		// without a Yes button fails with its message.
		for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(50))
			for (Window w : Window.getWindows()) {
				JOptionPane o = w instanceof JDialog && w.isShowing() ? find(w, JOptionPane.class, null) : null;
				AbstractButton yes = o != null ? find(o, AbstractButton.class, "Yes") : null;
				if (yes != null)
					click(yes);
				else if (o != null)
					throw new AssertionError(o.getMessage());
			}
		GuiFixture.onEdt(new Runnable() {
			public void run() {
			}
		});
	}
}
