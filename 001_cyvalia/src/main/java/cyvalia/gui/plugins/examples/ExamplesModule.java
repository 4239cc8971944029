/*
 * Plugin module that shows two example generators, graphical timed-automata and timed-automata
 * samples, as tabs in a bottom-tabbed pane. It declares TimeAuto as its dependency. initialize
 * builds the pane, passes the Sidekick only to the sample generator and selects the graphical tab
 * first. getComponent returns that pane, which is null before initialize.
 */
package cyvalia.gui.plugins.examples;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class ExamplesModule extends Module {

    private JTabbedPane tab;
    GraphicalTAGenerator graphical;
    TASampleGenerator timeda;

    @Override
    public String getCodename() {
        return "Examples";
    }

    @Override
    public String getName() {
        return "Examples";
    }

    @Override
    public String getVendor() {
        return "Jan Przykladowy";
    }

    @Override
    public float getVersion() {
        return 0.5f;
    }

    @Override
    public int getType() {
        return PLUGIN;
    }

    @Override
    public String[] getDependencies() {
        final String[] dep = { "TimeAuto" };
        return dep;
    }

    @Override
    public boolean initialize(final Sidekick sidekick) {
        this.tab = new JTabbedPane();

        this.graphical = new GraphicalTAGenerator();

        this.tab.setTabPlacement(SwingConstants.BOTTOM);
        this.tab.addTab("Graphical TA Generator", this.graphical);
        this.timeda = new TASampleGenerator(sidekick);
        this.tab.addTab("Timed Automata Generator", this.timeda);

        this.tab.setSelectedComponent(this.graphical);

        return true;
    }

    @Override
    public JComponent getComponent() {
        return this.tab;
    }
}
