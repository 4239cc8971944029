/*
 * A plugin module named BMC4UML, both as code name and display name, that declares no
 * dependencies. initialize builds a tabbed pane with bottom tabs holding a UMLWitnessPanel,
 * creates the control panel and always reports success. getComponent returns that control panel,
 * which stays null until initialize has run.
 */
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
    private UML2SATControlPanel panel;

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
        return PLUGIN;
    }

    public String getVendor() {
        return "J.Doe";
    }

    public float getVersion() {
        return 0.1F;
    }

    public boolean initialize(Sidekick sidekick) {
        tp = new JTabbedPane();
        tp.setTabPlacement(SwingConstants.BOTTOM);
        tp.add("BMC4UML", new UMLWitnessPanel());
        panel = new UML2SATControlPanel();
        return true;
    }

    public JComponent getComponent() {
        // The panel of this activation, so floating the module keeps its state.
        return panel;
    }
}
