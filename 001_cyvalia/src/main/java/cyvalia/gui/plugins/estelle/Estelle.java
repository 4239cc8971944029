/*
 * Plugin module whose one visible component is a bottom-tabbed pane holding a single Estelle text
 * editor tab. initialize must run first: it stores the Sidekick, builds the editor with this
 * module as its owner, and creates the pane. getComponent and getControls both hand out that same
 * pane, so before initialize they give null, or a vector holding null.
 */
package cyvalia.gui.plugins.estelle;

import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

public class Estelle extends Module {

    private Sidekick sidekick;
    private EstelleEditor editor;
    private JTabbedPane tab;

    @Override
    public String getCodename() {
        return "Estelle";
    }

    @Override
    public String getName() {
        return "Estelle";
    }

    @Override
    public String getVendor() {
        return "Jan Przykladowy";
    }

    @Override
    public float getVersion() {
        return 0.2f;
    }

    @Override
    public int getType() {
        return PLUGIN;
    }

    @Override
    public String[] getDependencies() {
        return null;
    }

    @Override
    public boolean initialize(final Sidekick sidekick) {

        this.sidekick = sidekick;

        this.editor = new EstelleEditor(this, this.sidekick);
        this.tab = new JTabbedPane();
        this.tab.setTabPlacement(SwingConstants.BOTTOM);

        this.tab.addTab("Editor", this.editor);

        this.tab.setSelectedComponent(this.editor);

        return true;
    }

    /**
     * A raw Vector is filled and returned as Vector<JTabbedPane>; the capacity of one matches the
     * single pane added.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Vector<JTabbedPane> getControls() {
        final Vector vec = new Vector(1);

        vec.add(this.tab);

        return vec;
    }

    @Override
    public JComponent getComponent() {
        return this.tab;
    }
}
