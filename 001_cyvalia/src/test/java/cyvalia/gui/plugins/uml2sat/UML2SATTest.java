/*
 * Drives the BMC4UML module through its own panels on the example switch-lamp model. open()
 * launches the plugin on the event thread and sets the model, description and timed flag on the
 * input tree; run() sets the parametric box, queues a click on Run, and polls CyvaliaGUI.dialog
 * until a new dialog has appeared and is no longer busy. The verification tests then read the
 * results table and replay the witness in AnimationManager one step at a time. The other tests go
 * to LogicCheck, WitnessXMLLoader with Engine2, and XMILoader directly. Loading a model fills the
 * static VisualizationData maps that the later steps read.
 */
package cyvalia.gui.plugins.uml2sat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.StringReader;

import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import cyvalia.client.SATResult;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.GuiFixture;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.plugins.uml2sat.xmltree.AutomatedXMLTree;

/**
 * The BMC4UML jobs through the module's own panels, on the local server the GUI starts (the
 * BMC4UML stand-in with minisat), with examples/switch-lamp.xmi: a switch and a lamp whose
 * states On and Lit are first reached together after 4 steps.
 */
public class UML2SATTest {

	/**
	 * The path is relative, so the tests must run from a directory that holds examples/.
	 */
	static final File MODEL = new File("examples/switch-lamp.xmi");

	/**
	 * Three minutes bounds the polling loops in run() and waitFor(), which have no limit of their
	 * own.
	 */
	@Test(timeout = 180000)
	public void verifiesToSatThenTheWitnessAnimatesInEveryView() throws Exception {
		final UML2SATControlPanel c = open(false);
		run(c, false);
		assertEquals(SATResult.SAT, c.res.satResult.getSatResult());
		// depths 1 to 3 UNSAT, 4 SAT
		assertEquals(4, c.res.tmod.getRowCount());
		// every depth shows the checker's own time, a number the totals add up
		for (int row = 0; row < 4; row++) {
			// Column 2 holds each depth's checker time as text; parsing it as a float also rejects
			// a non-numeric value.
			String time = (String) c.res.tmod.getValueAt(row, 2);
			assertTrue(time, Float.parseFloat(time) > 0);
		}
		assertTrue(find(c, JTabbedPane.class, null).isEnabledAt(2));

		// Deleting the file first means the isFile check below can pass only if closing the
		// animation wrote it.
		new File("examples/switch-lamp.xmi.out").delete();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				for (String view : new String[] { "local", "active", "global" })
					find(c, AbstractButton.class, view).setSelected(true);
				find(c, AbstractButton.class, "Simulate Witness").doClick();
			}
		});
		// Blocks until an AnimationManager window is showing.
		final AnimationManager am = (AnimationManager) waitFor(AnimationManager.class);
		// 5 witness steps: 5 state entries and the 4 transitions between them
		assertEquals(9, am.propath.steps.size());
		final ObjectInstanceClass sw = VisualizationData.objectsbyid.get("O_switch");
		final ObjectInstanceClass lamp = VisualizationData.objectsbyid.get("O_lamp");
		for (int i = 0; i < 9; i++) {
			// The anonymous Runnable captures a final copy of the loop counter.
			final int step = i;
			GuiFixture.onEdt(new Runnable() {
				public void run() {
					am.visualizeStep(step);
				}
			});
		}
		// the entry action of On was parsed
		assertTrue(((ObjectSimpleState) sw.statesbyid.get("S_On")).entrycheck != null);
		// After the final step the switch is in On (status 1) and no longer in Off (status 0).
		assertEquals(1, sw.statesbyid.get("S_On").status);
		assertEquals(0, sw.statesbyid.get("S_Off").status);
		assertEquals(1, lamp.statesbyid.get("S_Lit").status);
		// the last transition is the switch's Off -> On (guard presses < 3)
		assertEquals("T_Press", ((ObjectTransition) am.propath.steps.get(7).activeobject.activetransitions.get(0)).getID());
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// A WINDOW_CLOSING event runs the window's close handling, which is expected to
				// write the .out file beside the model.
				am.dispatchEvent(new WindowEvent(am, WindowEvent.WINDOW_CLOSING));
			}
		});
		assertTrue("window sizes are kept beside the model", new File("examples/switch-lamp.xmi.out").isFile());
		new File("examples/switch-lamp.xmi.out").delete();
	}

	@Test(timeout = 180000)
	public void parametricCheckingFindsTheMinimalGlobalClock() throws Exception {
		UML2SATControlPanel c = open(true);
		run(c, true);
		// the first SAT run (depth 4) reports clock 4, the run asking for at most 3 is UNSAT
		assertEquals(SATResult.UNSAT, c.res.satResult.getSatResult());
		assertEquals(4, c.globalClockValue);
		assertEquals("gClock", c.res.tmod.getColumnName(c.res.tmod.getColumnCount() - 1));
		// The SAT run sits in the second-to-last row and the UNSAT run in the last, so the
		// second-to-last row's gClock cell holds 4.
		assertEquals("4", c.res.tmod.getValueAt(c.res.tmod.getRowCount() - 2, c.res.tmod.getColumnCount() - 1));
	}

	@Test
	public void guardsParseAndEvaluateAndBadOnesAreRefused() throws Exception {
		// Builds by hand an object whose attributes x = 3 and y = 5 are listed and also indexed by
		// name, the two ways the guard code can reach them.
		ObjectInstanceClass o = new ObjectInstanceClass("o", "O", "C", null, "C");
		Variable x = new IntVariable("x", 3), y = new IntVariable("y", 5);
		o.attributes.add(x);
		o.attributes.add(y);
		o.attributesbyid.put("x", x);
		o.attributesbyid.put("y", y);
		// The static syntax tree must be set before LogicCheck is built from its start point.
		LogicCheck.syntac_tree = new LogicTree();
		LogicCheck check = new LogicCheck(LogicCheck.syntac_tree.getStartPoint(), 0, 0);
		// Wyjscie is opened before any guard is parsed and closed in finally, even when an
		// assertion fails.
		Wyjscie.open();
		try {
			// x>0 is true but y<=2 is false, so the conjunction is false.
			assertEquals(false, check.logicCheck("x>0 && y<=2", o).getValue());
			assertEquals(true, check.logicCheck("!!((x<y))", o).getValue());
			// operators of equal precedence fold left to right, and a negated group is negated
			assertEquals(true, check.logicCheck("y-x+1=3", o).getValue());
			assertEquals(true, check.logicCheck("8/2*2=8", o).getValue());
			// With x = 3 and y = 5 both conjuncts hold, so the negation is false.
			assertEquals(false, check.logicCheck("!((x<y && y>0))", o).getValue());
			// -(3+5) = -8 < 0 makes it true; after x = -9, -(-9+5) = 4 is not below 0 and 5%2 is
			// 1, so the same parsed expression turns false, meaning it reads the variables'
			// current values.
			WyrazenieLogiczne sum = check.logicCheck("-(x+y)<0 || y%2=0", o);
			assertEquals(true, sum.getValue());
			x.setValue(-9);
			assertEquals(false, sum.getValue());
			// the animation lists values as the witness sets them, a double with its fraction
			Variable d = new DoubleVariable("d", 0);
			d.setValue("2.5");
			assertEquals("d = 2.5 ", d.toString());
			assertEquals("y = 5 ", y.toString());
			// Each string must throw: a fractional constant, a dotted name, the unknown z, a
			// missing operand and an unclosed bracket; fail() raises an AssertionError, which
			// catch (Exception) does not swallow.
			for (String bad : new String[] { "x>=3.5", "x.y>1", "z>1", "x>", "(x>1" })
				try {
					check.logicCheck(bad, o);
					fail(bad + " was accepted");
				} catch (Exception refused) {
				}
		} finally {
			Wyjscie.close();
		}
	}

	@Test
	public void aWitnessNamingAStateTheModelLacksIsRefused() throws Exception {
		// Loading the model fills VisualizationData.objects, which Engine2 resolves witness states
		// against.
		new NewWItnessPanel().loadUMLFileData(MODEL);
		WitnessXMLLoader good = new WitnessXMLLoader();
		good.loadXML(new StringReader(witness("S_Off")));
		// Two witness steps give 2 entries plus 1 transition, 3 steps in all.
		assertEquals(3, new Engine2(good.path, VisualizationData.objects).propath.steps.size());
		WitnessXMLLoader bad = new WitnessXMLLoader();
		bad.loadXML(new StringReader(witness("S_Nowhere")));
		try {
			// Resolving S_Nowhere must throw NoSuchReferenceFoundInUMLFile while the engine is
			// being built.
			new Engine2(bad.path, VisualizationData.objects);
			fail("the witness names a state the model lacks");
		} catch (NoSuchReferenceFoundInUMLFile refused) {
		}
	}

	@Test
	public void aBrokenModelIsNotLoaded() throws Exception {
		String xmi = new String(java.nio.file.Files.readAllBytes(MODEL.toPath()), "UTF-8");
		File cut = File.createTempFile("cut", ".xmi");
		// Only the first half of the model's characters is written, leaving the XML unclosed; the
		// loader must answer with an IOException.
		java.nio.file.Files.write(cut.toPath(), xmi.substring(0, xmi.length() / 2).getBytes("UTF-8"));
		try {
			new XMILoader().loadXML(cut);
			fail("half a model was loaded");
		} catch (java.io.IOException refused) {
		} finally {
			cut.delete();
		}
	}

	@Test
	public void aOneStepWitnessKeepsItsStep() throws Exception {
		new NewWItnessPanel().loadUMLFileData(MODEL);
		WitnessXMLLoader one = new WitnessXMLLoader();
		one.loadXML(new StringReader("<witness><step><object id=\"O_switch\"><state id=\"S_SwInit\"/></object></step></witness>"));
		// One witness step yields one entry and no transition.
		assertEquals(1, new Engine2(one.path, VisualizationData.objects).propath.steps.size());
	}

	/**
	 * Builds a two-step witness that starts the switch in S_SwInit and names the given state
	 * second.
	 */
	static String witness(String second) {
		return "<witness><step><object id=\"O_switch\"><state id=\"S_SwInit\"/></object></step>"
				+ "<step><object id=\"O_switch\"><state id=\"" + second + "\"/></object></step></witness>";
	}

	/**
	 * Holds the dialog present before a Run click, so the wait loop can tell when a new dialog has
	 * replaced it.
	 */
	private static ProgressDialog previous;

	/** Opens the module and chooses the example model and description on the input tab. */
	private static UML2SATControlPanel open(final boolean timed) throws Exception {
		GuiFixture.gui();
		final UML2SATControlPanel[] c = new UML2SATControlPanel[1];
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				CyvaliaGUI.application.launchPlugin("BMC4UML");
				c[0] = (UML2SATControlPanel) CyvaliaGUI.application.getConfig().getModule("BMC4UML").getComponent();
				AutomatedXMLTree in = find(c[0], AutomatedXMLTree.class, null);
				in.setUmlFile(MODEL);
				in.setDescFile(new File("examples/switch-lamp.desc.xml"));
				in.setTimedSpec(timed);
				// Tab 1 is expected to become enabled once the model and description are set.
				assertTrue(find(c[0], JTabbedPane.class, null).isEnabledAt(1));
			}
		});
		return c[0];
	}

	/** Depth 1, search until SAT, witness, solver minisat, optionally parametric "<=", then Run. */
	private static void run(final UML2SATControlPanel c, final boolean parametric) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				AbstractButton p = find(c, AbstractButton.class, "parametric checking");
				// doClick flips the box, so it is clicked only when its state differs from the one
				// wanted.
				if (p.isSelected() != parametric)
					p.doClick();
			}
		});
		previous = CyvaliaGUI.dialog;
		final AbstractButton b = find(c, AbstractButton.class, "Run verification");
		// The click is queued on the event thread so this thread returns at once and can poll for
		// the dialog.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
		// Waits until a new dialog has replaced the old one and has stopped being busy, checking
		// every 200 ms.
		while (CyvaliaGUI.dialog == previous || CyvaliaGUI.dialog.busy())
			Thread.sleep(200);
		hide(CyvaliaGUI.dialog);
	}

	/**
	 * Returns the first showing window of the type, polling every 200 ms until one appears.
	 */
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
				w.setVisible(false);
			}
		});
	}

	/** The first component of the type (with the text, for buttons). */
	static <T> T find(Container in, Class<T> type, String text) {
		for (Component k : in.getComponents()) {
			// With a text given, the match is cast to AbstractButton, so a text may be passed only
			// when searching for button types.
			if (type.isInstance(k) && (text == null || text.equals(((AbstractButton) k).getText())))
				return type.cast(k);
			if (k instanceof Container) {
				T f = find((Container) k, type, text);
				if (f != null)
					return f;
			}
		}
		return null;
	}
}
