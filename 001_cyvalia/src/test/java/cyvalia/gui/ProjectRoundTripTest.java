/*
 * Drives the one GUI window that GuiFixture shares through the core project jobs, doing the GUI
 * work inside GuiFixture.onEdt. roundTrip builds a two-node diagram with the diagram's own
 * commands and clicks, saves it, loads it back and compares the sorted class names of the blocks
 * before and after. The load test writes a file whose IDs lie ahead of the block counter and
 * checks that ten new states leave every loaded block in place. The detach test checks which page
 * floats after an earlier tab is deleted.
 */
package cyvalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;

import org.junit.Test;

/**
 * The core jobs: a new project of each kind, drawn with the diagram's own tools, saved as .v.xml
 * and loaded back with the same blocks.
 */
public class ProjectRoundTripTest {

	@Test
	public void configurationLoadsEveryModule() throws Exception {
		// Each of these fifteen module codes must be found in the loaded configuration.
		Configuration c = GuiFixture.gui().getConfig();
		for (String code : new String[] { "PetriNet", "TimeAuto", "MoTest", "Arranger", "PNtools", "TPNtools",
				"PetriSimulator", "TATools", "BMC4TADD", "Estelle", "IL", "ProTok", "Examples", "Promela", "BMC4UML" })
			assertNotNull(code, c.getModule(code));
	}

	@Test
	public void timedProjectSavesAndLoadsBack() throws Exception {
		roundTrip("TimeAuto", "timed.State", "timed.Transition");
	}

	@Test
	public void petriProjectSavesAndLoadsBack() throws Exception {
		roundTrip("PetriNet", "petri.StateNode", "petri.Link");
	}

	@Test(timeout = 120000)
	public void detachAfterDeletingAnEarlierPageFloatsTheClickedDiagram() throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		final List<String> floating = new ArrayList<String>();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				assertTrue(gui.newProject("PetriNet", "void"));
				gui.newPage(null, "A");
				Diagram b = gui.newPage(null, "B");
				gui.newPage(null, "C");
				// Tab 0 is deleted before B's button is clicked, so the tabs after it shift one
				// place left; only B's own window may then appear, not C's.
				gui.jtp.setSelectedIndex(0);
				gui.deletePage();
				for (Component c : b.getComponents())
					if (c instanceof JButton && ((JButton) c).getActionCommand().startsWith("exp:"))
						((JButton) c).doClick();
				// Every floating B or C frame is recorded and then closed through the GUI's own
				// handler, so no window is left behind for later tests.
				for (Frame f : Frame.getFrames())
					if (f.isVisible() && (f.getTitle().equals("B") || f.getTitle().equals("C"))) {
						floating.add(f.getTitle());
						gui.windowClosing(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
					}
			}
		});
		assertEquals("[B]", floating.toString());
	}

	/** Two states and a transition with its gear, saved in an earlier run with gaps between IDs. */
	private static final String LOADED = "<?xml version=\"1.0\"?>\n<Project class=\"timed.Project\">\n"
			+ "<Attribs><clocks><clock name=\"x\" /></clocks></Attribs>\n<Diagram class=\"timed.Automaton\" title=\"A\">\n"
			+ "<Block class=\"timed.State\" id=\"%1$d\"><name tag=\"s0\" /><boolean label=\"\" /><green value=\"true\" />"
			+ "<coord x=\"40\" y=\"40\" /><invariant on=\"false\" /></Block>\n"
			+ "<Block class=\"timed.State\" id=\"%2$d\"><name tag=\"s1\" /><boolean label=\"\" /><green value=\"false\" />"
			+ "<coord x=\"240\" y=\"40\" /><invariant on=\"false\" /></Block>\n"
			+ "<Block class=\"timed.Transition\" id=\"%3$d\"><name tag=\"t\" /><link a=\"%1$d\" b=\"%2$d\" />"
			+ "<condition on=\"false\" /><resets /></Block>\n"
			+ "<Block class=\"timed.Gear\" id=\"%4$d\"><master id=\"%3$d\" /><coord x=\"140\" y=\"40\" /></Block>\n"
			+ "</Diagram>\n</Project>\n";

	@Test(timeout = 120000)
	public void blocksAddedAfterALoadKeepEveryLoadedBlock() throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		final File f = File.createTempFile("loaded", ".v.xml");
		f.deleteOnExit();
		final List<String> saved = new ArrayList<String>();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				try {
					// IDs ahead of this run's counter, which the new blocks below would reach
					int n = new cyvalia.types.timed.State().ID();
					FileWriter w = new FileWriter(f);
					w.write(String.format(LOADED, n + 10, n + 12, n + 14, n + 15));
					w.close();
					gui.loadProject(new FileReader(f));
					BasicDiagram d = (BasicDiagram) gui.getCurrentDiagram();
					// a state's first paint spawns the belt it made while loading
					d.paintComponent2D(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB).createGraphics());
					// Ten states are added along y = 300, at x = 40, 100, up to 580.
					for (int i = 0; i < 10; i++) {
						d.command("add");
						d.click(1, true, 40 + 60 * i, 300);
					}
					// The project is saved to the same file and read again, so the counts below
					// describe what was written: 2 loaded plus 10 new states, one transition and
					// one gear, 14 blocks.
					gui.getProject().setFileName(f.getAbsolutePath());
					gui.saveProject(false);
					gui.loadProject(new FileReader(f));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				blocks(gui.getCurrentDiagram(), saved);
			}
		});
		assertEquals(14, saved.size());
		assertEquals(12, Collections.frequency(saved, "timed.State"));
		assertTrue(saved.contains("timed.Transition") && saved.contains("timed.Gear"));
	}

	private void roundTrip(final String code, String nodeClass, String linkClass) throws Exception {
		final CyvaliaGUI gui = GuiFixture.gui();
		final File f = File.createTempFile("roundtrip", ".v.xml");
		f.deleteOnExit();
		final List<String> saved = new ArrayList<String>();
		final List<String> loaded = new ArrayList<String>();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				assertTrue(gui.newProject(code, "void"));
				BasicDiagram d = (BasicDiagram) gui.newPage(null, "Untitled_1");
				// A Petri net gets a state and a transition, a timed automaton gets two states, at
				// (60, 60) and (220, 60).
				boolean petri = code.equals("PetriNet");
				d.command(petri ? "petri:addst" : "add");
				d.click(1, true, 60, 60);
				d.command(petri ? "petri:addtr" : "add");
				d.click(1, true, 220, 60);
				// In conn mode the three signal calls, on a, then b, then a, link the two blocks;
				// the later check that the link class was saved catches a failed connection.
				d.command("conn");
				Block a = d.getBlockN(0), b = d.getBlockN(1);
				d.signal(a, 1, true, false, 0, 0);
				d.signal(b, 11, false, false, 0, 0);
				d.signal(a, 1, false, false, 0, 0);
				blocks(d, saved);
				gui.getProject().setFileName(f.getAbsolutePath());
				gui.saveProject(false);
			}
		});
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				try {
					gui.loadProject(new FileReader(f));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				blocks(gui.getCurrentDiagram(), loaded);
			}
		});
		assertTrue(saved.toString(), saved.contains(nodeClass) && saved.contains(linkClass));
		// Both lists are sorted, so the save and the load may order the blocks differently.
		assertEquals(saved, loaded);
	}

	/**
	 * Collects each block's class name without the cyvalia.types. prefix and sorts the whole list.
	 */
	private static void blocks(Diagram d, List<String> into) {
		for (int i = 0; i < d.blockCount(); i++)
			into.add(d.getBlockN(i).getClass().getName().substring("cyvalia.types.".length()));
		Collections.sort(into);
	}
}
