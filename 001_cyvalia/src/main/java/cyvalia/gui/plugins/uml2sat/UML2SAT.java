package cyvalia.gui.plugins.uml2sat;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

/*
 * Klasa dziedzicząca po Module.
 */
public class UML2SAT extends Module {
    private JTabbedPane tp;

    public UML2SAT() {
    }

    public String getCodename() {
        return "BMC4UML";
    }

    public String[] getDependencies() {
        return null;
    }

    public String getName() {
        return "BMC4UML";
    }

    public int getType() {
        return 1112;
    }

    public String getVendor() {
        return "J.Doe";
    }

    public float getVersion() {
        return 0.1F;
    }

    /**
     * The tabbed pane built here is not what getComponent returns.
     */
    public boolean initialize(Sidekick sidekick) {
        tp = new JTabbedPane();
        tp.setTabPlacement(SwingConstants.BOTTOM);
        tp.add("BMC4UML", new UMLWitnessPanel());
        return true;
    }

    public JComponent getComponent() {
        // Each call builds a new panel, so callers get a different instance every time.
        return new UML2SATControlPanel();
    }
}
