/*
 * Parses a two-automaton Kronos text with k2v into project XML, loads that XML into the GUI on the
 * event thread, and checks the first diagram's states, transitions and gears. It then launches the
 * TATools module and captures the editor's text three times: after an explicit translation, after
 * the green/red checkbox is toggled, and after the additional-info checkbox is toggled. The texts
 * are gathered in a StringBuilder, separated by "@@", and asserted only after the event-thread
 * block returns. Last, it groups both automata under one agent in the multi-agent panel.
 */
package cyvalia.gui.plugins.tatools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JCheckBox;

import org.junit.Test;

import cyvalia.gui.Block;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.Diagram;
import cyvalia.gui.GuiFixture;
import cyvalia.k2v.k2v;
import cyvalia.types.timed.Gear;
import cyvalia.types.timed.State;
import cyvalia.types.timed.Transition;
import cyvalia.verification.MASPanel;
import cyvalia.verification.Struct;

/**
 * TA Tools in the GUI: Kronos text becomes a timed project (Visualization), the project is
 * translated back into the editor (Translate, and again on each checkbox), and the multi-agent
 * panel groups its automata.
 */
public class TAToolsTest {

	/**
	 * P1 has two states linked both ways and P2 a single self-looping state; neither header has an
	 * "#automaton" line, which the translated text is expected to add.
	 */
	static final String TA = "%! P1\n#states 2\n#trans 2\n#clocks x\n#sync go\n"
			+ "%@ idle\nstate: 0\nprop: p\ninvar: true\ntrans:\nx >= 1 => go ; reset { x } ; goto 1\n"
			+ "%@ busy\nstate: 1\nprop: q\ninvar: x <= 5\ntrans:\ntrue => back ; reset { } ; goto 0\n"
			+ "%! P2\n#states 1\n#trans 1\n#clocks x\n#sync go\n%@ only\nstate: 0\nprop: r\ninvar: true\ntrans:\ntrue => go ; ; goto 0\n";

	/**
	 * Walks the whole component tree depth-first and clicks every matching checkbox, not just the
	 * first; if no box has the text, nothing happens.
	 */
	private static void click(Container c, String text) {
		for (Component x : c.getComponents()) {
			if (x instanceof JCheckBox && ((JCheckBox) x).getText().equals(text))
				((JCheckBox) x).doClick();
			if (x instanceof Container)
				click((Container) x, text);
		}
	}

	@Test
	public void kronosTextBecomesAProjectAndTranslatesBack() throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		final StringWriter xml = new StringWriter();
		// The parser writes into the StringWriter, so TranslationUnit must run before printResult
		// for the XML to be complete.
		k2v parser = new k2v(new StringReader(TA), xml);
		parser.TranslationUnit();
		parser.printResult();
		final StringBuilder texts = new StringBuilder();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				gui.loadProject(new StringReader(xml.toString()));
				Vector<Diagram> pages = gui.getProject().getContent();
				assertEquals(2, pages.size());
				assertEquals("P1", pages.get(0).getTitle());
				// the states, and the transitions with the gears that draw them between those states
				HashSet<String> states = new HashSet<String>();
				// The counters are incremented inside the if conditions; "++n > 0" is always true,
				// so every transition and gear is both counted and asserted.
				int transitions = 0, gears = 0;
				for (int i = 0; i < pages.get(0).blockCount(); i++) {
					Block b = pages.get(0).getBlockN(i);
					if (b instanceof State)
						states.add("" + b.ID());
					// A transition's link.a and link.b must be ids of states already seen, so this
					// holds only if states precede their transitions in block order.
					if (b instanceof Transition && ++transitions > 0)
						assertTrue(states.contains(b.getAttribs().get("link.a")) && states.contains(b.getAttribs().get("link.b")));
					if (b instanceof Gear && ++gears > 0)
						assertNotNull(((Gear) b).master);
				}
				// P1 expects 2 states, 2 transitions and 2 gears, one gear per transition.
				assertEquals(Arrays.asList(2, 2, 2), Arrays.asList(states.size(), transitions, gears));

				gui.launchPlugin("TATools");
				TA_Tools tools = (TA_Tools) gui.getConfig().getModule("TATools");
				tools.getBMCDialog().newMASPanel();
				KronosEditor editor = tools.getEditor();
				// Clearing first makes each captured text contain only what the following step
				// wrote.
				editor.clear();
				editor.translateCurrentProject(false);
				texts.append(editor.getText()).append("@@");
				editor.clear();
				// The toggle is expected to retranslate by itself; t[1] must then show a "green"
				// line after "state: 0".
				click(editor, "Recognize green/red");
				texts.append(editor.getText()).append("@@");
				editor.clear();
				// Green/red is still on here, so t[2] is expected to keep the green line while
				// dropping every "%!" and "%@" line.
				click(editor, "Additional info");
				texts.append(editor.getText());
				editor.clear();
				// Clicking each box a second time, in reverse order, returns both to their earlier
				// state.
				click(editor, "Additional info");
				editor.clear();
				click(editor, "Recognize green/red");

				MASPanel mas = tools.getBMCDialog().getMAS();
				// Struct indices 0 and 1 for P1 and P2 are expected back as components 1 and 2.
				mas.setAgents(new Object[][] { { "both", new Vector<Struct>(Arrays.asList(new Struct("P1", 0), new Struct("P2", 1))) } });
				assertEquals(new HashSet<Integer>(Arrays.asList(1, 2)), mas.getAgentComponents("both"));
			}
		});
		// The two "@@" separators yield three texts: plain, green/red, and green/red with
		// additional info.
		String[] t = texts.toString().split("@@");
		assertTrue(t[0], t[0].contains("%! P1\n#automaton 1\n#states 2\n#trans 2\n") && t[0].contains("%@ busy\nstate: 1\nprop: q\ninvar: x <= 5\n"));
		assertTrue(t[0].contains("x >= 1 => go ; reset { x } ; goto 1\n") && !t[0].contains("green"));
		assertTrue(t[1], t[1].contains("state: 0\ngreen\nprop: p"));
		assertFalse(t[2], t[2].contains("%!") || t[2].contains("%@"));
		assertTrue(t[2].contains("state: 0\ngreen\nprop: p"));
	}
}
