/*
 * Registers the BMC4TADD plugin with the GUI framework and joins its two parts. initialize creates
 * the controls panel, takes the editor that panel built and makes this module the editor's owner,
 * which subscribes it to the editor's change events. When the editor fires a tadd change after
 * Load or Clear, propertyChange asks the panel to rescan its propositions. setFormula, getControls
 * and getComponent use the panel, so initialize has to run first.
 */
package cyvalia.gui.plugins.bmc4tadd;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JComponent;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class BMC4TADDModule extends Module implements PropertyChangeListener {

    private Sidekick sidekick;
    private TADDEditor editor;
    private BMC4TADDControls tab;

    public void setFormula(String formula) {
        tab.setFormula(formula);
    }

    public String getCodename() {
        return "BMC4TADD";
    }

    public String getName() {
        return "BMC4TADD Translator";
    }

    public String getVendor() {
        return "AN";
    }

    public float getVersion() {
        return 0.1f;
    }

    public int getType() {
        return PLUGIN;
    }

    public String[] getDependencies() {
        return null;
    }

    public boolean initialize(Sidekick sidekick) {
        this.sidekick = sidekick;
        tab = new BMC4TADDControls();
        tab.setOwner(this);
        // This is the editor the panel created itself; it is given this module as its owner.
        editor = tab.getEditor();
        editor.setOwner(this);
        return true;
    }

    public Vector<Component> getControls() {
        // The panel is the only control, and getComponent returns the same instance.
        Vector<Component> v = new Vector<Component>(1);
        v.add(tab);
        return v;
    }

    public JComponent getComponent() {
        return tab;
    }

    public TADDEditor getEditor() {
        return editor;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("tadd")) {
            tab.refreshProps();
        }
    }
}
