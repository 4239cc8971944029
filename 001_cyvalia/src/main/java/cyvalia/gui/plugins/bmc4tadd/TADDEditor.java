/*
 * Extends the shared text editor with a column of Load, Save, Clear and Verification buttons for
 * model files. Load and Clear record the text before and after their action and fire a tadd
 * property change through pcs. That event reaches the owning BMC4TADDModule once setOwner or the
 * two-argument constructor has registered it; Save fires nothing. Verification switches the
 * enclosing tabbed pane to its next tab.
 */
package cyvalia.gui.plugins.bmc4tadd;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeSupport;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;

public class TADDEditor extends TextEditor2 {

    private static final long serialVersionUID = 1L;

    /** Creates a new instance of TADDEditor */
    public TADDEditor() {
        super();
        prepareControls();
        txt.setContentType("text/bash");
    }

    public TADDEditor(BMC4TADDModule owner, Sidekick sidekick) {
        super();
        this.owner = owner;
        prepareControls();
        txt.setContentType("text/bash");
        pcs.addPropertyChangeListener(this.owner);
    }

    @Override
    public FileFilter getFilter() {
        // The file chooser shows both .tadd and .fadd files.
        FileFilter filter = new FileNameExtensionFilter(
                "tadd files", "tadd", "fadd");
        return filter;
    }

    @Override
    public String getFileExtension() {
        return ".tadd";
    }
    private JButton load, save, clear, translate;

    private void prepareControls() {
        load = new JButton("Load");
        load.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String oldText = txt.getText();
                if (OptionPanel.DEBUG) {
                    System.out.println("@TADD:Load");
                }
                load();
                // PropertyChangeSupport skips the event when the old and new text are equal and
                // non-null, so a load that leaves the text unchanged triggers no rescan.
                pcs.firePropertyChange("tadd", oldText, txt.getText());
            }
        });
        save = new JButton("Save");
        save.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (OptionPanel.DEBUG) {
                    System.out.println("@TADD:Save");
                }
                save();
            }
        });
        clear = new JButton("Clear");
        clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                String oldText = txt.getText();
                if (OptionPanel.DEBUG) {
                    System.out.println("@TADD:Clear");
                }
                clear();
                pcs.firePropertyChange("tadd", oldText, txt.getText());
            }
        });
        translate = new JButton("Verification");
        translate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (OptionPanel.DEBUG) {
                    System.out.println("@TADD:Verify");
                }
                Translate();
            }
        });
        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.PAGE_AXIS));
        controls.add(load);
        controls.add(save);
        controls.add(clear);
        controls.add(translate);
        // The button column sits at the east edge of the editor.
        add(controls, BorderLayout.EAST);
        // Load, Save and Clear take the Verification button's preferred size as their maximum, so
        // BoxLayout can widen them to match it in the column.
        Dimension d = translate.getPreferredSize();
        save.setMaximumSize(d);
        clear.setMaximumSize(d);
        load.setMaximumSize(d);
    }

    // Switches the enclosing tabbed pane to the next tab
    public void Translate() {
        // The cast needs the editor to be a direct child of a JTabbedPane, as it is when
        // BMC4TADDControls adds it with addTab. With two tabs, index 0 goes to 1 and 1 goes back
        // to 0; reaching index 1 makes the panel rescan its propositions.
        JTabbedPane parent = (JTabbedPane) getParent();
        parent.setSelectedIndex((parent.getSelectedIndex() + 1) % parent.getTabCount());
    }
    /** Registers the owner for "tadd" change events, as the owner constructor does. */
    void setOwner(BMC4TADDModule owner) {
        this.owner = owner;
        pcs.addPropertyChangeListener(owner);
    }
    private BMC4TADDModule owner;
    /**
     * Uses this editor as the event source and holds the owner listener that Load and Clear
     * notify.
     */
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
}
