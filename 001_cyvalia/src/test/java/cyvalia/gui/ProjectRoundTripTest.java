package cyvalia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The core jobs: a new project of each kind, drawn with the diagram's own tools, saved as .v.xml
 * and loaded back with the same blocks.
 */
public class ProjectRoundTripTest {

	@Test
	public void configurationLoadsEveryModule() throws Exception {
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
				boolean petri = code.equals("PetriNet");
				d.command(petri ? "petri:addst" : "add");
				d.click(1, true, 60, 60);
				d.command(petri ? "petri:addtr" : "add");
				d.click(1, true, 220, 60);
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
		assertEquals(saved, loaded);
	}

	private static void blocks(Diagram d, List<String> into) {
		for (int i = 0; i < d.blockCount(); i++)
			into.add(d.getBlockN(i).getClass().getName().substring("cyvalia.types.".length()));
		Collections.sort(into);
	}
}
