/*
 * Editor panel for AZ text with a column of buttons on its east side. Load, Save and Clear call
 * the editor's own load, save and clear. Translate writes the sidekick's current TPN project as AZ
 * text through Tpn2az and loads it into the editor. Tina Export and Romeo Export convert the
 * editor text with Az2Tina or Az2Romeo and show the result in a modal preview dialog. The
 * Parametric Romeo checkbox is checked by default and is read each time Romeo Export runs.
 */
package cyvalia.gui.plugins.tpntools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import cyvalia.gui.FilePreviewDialog;
import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.types.petri.Project;

public class AZEditor extends TextEditor2 {

    private JButton load;
    private JButton save;
    private JButton clear;
    private JButton translate;
    private JButton tina;
    private JButton romeo;
    private JCheckBox parametric;
    private Module owner;
    private Sidekick sidekick;

    public void setOwner(Module owner) {
        this.owner = owner;
    }

    public void setSidekick(Sidekick sidekick) {
        this.sidekick = sidekick;
    }

    /**
     * This constructor leaves owner and sidekick null, so setSidekick must be called before
     * translateCurrentProject can find a project.
     */
    public AZEditor() {
        super();
        prepareControls();
        txt.setContentType("text/python");
    }

    public AZEditor(Module owner, Sidekick sidekick) {
        super();
        this.owner = owner;
        this.sidekick = sidekick;
        prepareControls();
        txt.setContentType("text/python");
    }

    private void prepareControls() {
        load = new JButton("Load");
        load.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                load();
            }
        });

        save = new JButton("Save");
        save.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                save();
            }
        });

        clear = new JButton("Clear");
        clear.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                clear();
            }
        });

        translate = new JButton("Translate");
        translate.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                translateCurrentProject();
            }
        });

        // Both export buttons refuse to run on blank text, where trim leaves nothing, and show an
        // error box instead of opening an empty preview.
        tina = new JButton("Tina Export");
        tina.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (getText().trim().length() == 0) {
                    CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Nothing to translate!");
                    return;
                }

                // The converter reads the editor text through a reader from getReader, and its
                // output fills a modal preview dialog with no parent.
                Az2Tina az2tina = new Az2Tina(AZEditor.this.getReader());
                FilePreviewDialog fpd = new FilePreviewDialog(null, true);
                fpd.setText(az2tina.translate());
                fpd.setVisible(true);
            }
        });

        parametric = new JCheckBox("Parametric Romeo", true);
        romeo = new JButton("Romeo Export");
        romeo.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (getText().trim().length() == 0) {
                    CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Nothing to translate!");
                    return;
                }

                // The checkbox state is read at click time, so toggling it changes the next export
                // without rebuilding anything.
                Az2Romeo az2romeo = new Az2Romeo(AZEditor.this.getReader(), parametric.isSelected());
                FilePreviewDialog fpd = new FilePreviewDialog(null, true);
                fpd.setText(az2romeo.translate());
                fpd.setVisible(true);
            }
        });

        JPanel controls = new JPanel();
        controls.setLayout(new BoxLayout(controls, BoxLayout.PAGE_AXIS));
        controls.add(load);
        controls.add(save);
        controls.add(clear);
        controls.add(translate);
        controls.add(tina);
        controls.add(romeo);
        controls.add(parametric);
        add(controls, BorderLayout.EAST);

        // BoxLayout on the page axis lets each component grow up to its maximum size, so giving
        // Load, Save and Clear the Translate button's preferred size lets them widen to match it.
        Dimension prefSize = translate.getPreferredSize();
        load.setMaximumSize(prefSize);
        save.setMaximumSize(prefSize);
        clear.setMaximumSize(prefSize);
    }

    /**
     * Nothing happens if ask returns false. A null sidekick or project ends in a
     * NullPointerException, and a project that is not a Petri-net Project ends in a
     * ClassCastException; both show the same error box.
     */
    public void translateCurrentProject() {
        try {
            if (ask()) {
                ByteArrayOutputStream aout = new ByteArrayOutputStream();
                PrintWriter out = new PrintWriter(aout);
                Project p = (Project) sidekick.getProject();
                Tpn2az tpn2az = new Tpn2az(out, p);
                tpn2az.translate();

                // The AZ text written by Tpn2az into the byte buffer replaces the editor content.
                readFromStream(new ByteArrayInputStream(aout.toByteArray()));
            }
        } catch (NullPointerException ex) {
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "No TPN project available !!!");
            System.out.println("!!Null TPN project!!");
        } catch (ClassCastException ex) {
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "No TPN project available !!!");
            System.out.println("!!Probably TA project!!");
        }
    }

    /**
     * Returns true without asking when the editor is empty; otherwise the user's answer to the
     * replace prompt decides.
     */
    private boolean ask() {
        if (!isEmpty()) {
            return CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK, "Replace existing AZ code with current TPN project content ?");
        }

        return true;
    }
}
