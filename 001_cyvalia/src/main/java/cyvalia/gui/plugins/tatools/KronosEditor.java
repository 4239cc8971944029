/*
 * Swing editor panel that holds Kronos code translated from the open timed-automata project and
 * can turn edited code back into a project. Translation asks the owning TA_Tools module for an
 * export stream built with the two checkbox modes and reads it into the editor. Visualization
 * parses the editor text with k2v and hands the output to the application as a new project. Both
 * checkboxes share one listener that updates the Automaton mode and retranslates, so code that
 * changes a box must detach the listener first, as setDeontic does. The owner must be a TA_Tools
 * whose component is the tabbed pane with the Verification tab at index 1.
 */
package cyvalia.gui.plugins.tatools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

import jsyntaxpane.DefaultSyntaxKit;

import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.k2v.ParseException;
import cyvalia.k2v.k2v;

/**
 * Editor for Kronos code of the current TA project.
 */
public class KronosEditor extends TextEditor implements ItemListener {

    private static final long serialVersionUID = 1L;

    /**
     * Side-panel buttons. Each one logs in debug mode and delegates to one editor action. All of
     * them except visual are capped at visual's preferred size in prepareControls.
     */
    private JButton load, save, clear, translate, visual, verification;

    /**
     * fullCB starts checked and greenCB starts unchecked. Together they supply the fullMode and
     * deonticMode flags passed to both the export stream and Automaton.setMode.
     */
    private JCheckBox fullCB;
    private JCheckBox greenCB;

    /**
     * Cast to TA_Tools whenever the export stream or the BMC dialog is needed, so any other Module
     * type fails with ClassCastException when a translation runs.
     */
    private Module owner;

    /**
     * Reports the green/red checkbox, which is the deonticMode flag used in translation.
     */
    public boolean isDeontic() {

        return greenCB.isSelected();
    }

    public void setDeontic(boolean state) {

        // While the listener is detached, setSelected fires no itemStateChanged, so
        // Automaton.setMode is not called for this change either.
        greenCB.removeItemListener(this);
        greenCB.setSelected(state);
        greenCB.addItemListener(this);
    }

    /**
     * Counts non-overlapping occurrences of "#states" in the whole editor text with repeated
     * indexOf, moving past each match. The loop ends when indexOf returns -1 or start reaches the
     * end. For "#states a #states" the count is 2, and empty text gives 0.
     */
    public int processCount()
    {
        int i = 0;
        String subseq = "#states"; 
        String txt = this.getText();
        int len = txt.length();
                
        for (int start = 0; start >= 0 && start < len;)
        {
            start = txt.indexOf(subseq, start);
                    
            if (start > -1)
            {
                i++;
                start += subseq.length();
            }
        }
                    
        return i;
    }

    public KronosEditor(Module owner, Sidekick sidekick) {

        super();

        // initKit registers the jsyntaxpane syntax kits before the controls are built.
        DefaultSyntaxKit.initKit();

        this.owner = owner;

        prepareControls();
    }

    /**
     * Supplies a filter that accepts .ta files and directories, matching getFileExtension.
     */
    public FileFilter getFilter() {
        return new TA_FFilter();
    }

    public String getFileExtension() {

        return ".ta";
    }

    /**
     * Takes the current TA project and puts the translation as Kronos code into
     * the current editor content.
     * 
     * @param force replace the editor content without asking
     */
    public void translateCurrentProject(boolean force) {

        // force skips the replace prompt. Without it, ask() prompts only when the editor already
        // has content.
        if (force || ask()) {

            // setDeontic selects without the listener, so no second translation runs.
            if (CyvaliaGUI.FORCE_DEONTIC)
                setDeontic(true);

            try {

                // getExportStream throws NullPointerException when no project is open, and the
                // catch below reports that. The two checkboxes pick the translation modes.
                this.readFromStream(((TA_Tools) owner).getExportStream(
                        fullCB.isSelected(), greenCB.isSelected()));
                
                // After a successful load, including a forced one, the user is offered a new MAS
                // panel when the verification dialog has none.
                if (((TA_Tools) owner).getBMCDialog().getMAS().isEmpty())
	               {
		                if (CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK, "Do you want to create a new MAS Panel?"))
		            	   ((TA_Tools) owner).getBMCDialog().newMASPanel();
	                 }
            }
            catch (NullPointerException exc) {

                CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                        "No TA project available !!! ");

                if (OptionPanel.DEBUG)
                    System.out.println("!!Null TA project!!");
            }
        }
    }

    /**
     * Returns true without prompting when the editor is empty; otherwise returns the user's answer
     * to the replace question.
     */
    private boolean ask() {

        if (!isEmpty())
            return CyvaliaGUI
                    .infoBox(
                            CyvaliaGUI.BOX_ASK,
                            "Replace existing editor content (kronos code) with current TA project ?");

        return true;
    }

    /**
     * Builds a vertical column of buttons and checkboxes on the east side of the editor.
     */
    private void prepareControls() {

        load = new JButton("Load");
        load.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Load");

                load();
            }
        });

        save = new JButton("Save");
        save.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Save");

                save();
            }
        });

        clear = new JButton("Clear");
        clear.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Clear");

                clear();
            }
        });

        translate = new JButton("Translate");
        translate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Translate");

                translateCurrentProject(false);

            }
        });

        visual = new JButton("Visualization");

        visual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Visualization");

                performVisualization();
            }
        });

        verification = new JButton("Verification");
        verification.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                if (OptionPanel.DEBUG)
                    System.out.println("@TA:Verification");

                // Index 1 is the Verification tab, which TA_Tools adds right after the Editor tab.
                JTabbedPane tab = (JTabbedPane) owner.getComponent();
                tab.setSelectedIndex(1);
            }
        });

        fullCB = new JCheckBox("Additional info", true);

        // Both checkboxes are registered here, so every user toggle triggers itemStateChanged and
        // a new translation.
        fullCB.addItemListener(this);

        greenCB = new JCheckBox("Recognize green/red", false);

        greenCB.addItemListener(this);

        JPanel p = new JPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));

        p.add(load);
        p.add(save);
        p.add(clear);

        p.add(translate);
        p.add(visual);

        p.add(verification);
        p.add(fullCB);
        p.add(greenCB);

        this.add(p, BorderLayout.EAST);

        // BoxLayout grows each button only up to its maximum size, so capping the others at the
        // Visualization button's preferred size gives the column one common width.
        Dimension dim = visual.getPreferredSize();

        load.setMaximumSize(dim);
        save.setMaximumSize(dim);
        clear.setMaximumSize(dim);
        translate.setMaximumSize(dim);
        verification.setMaximumSize(dim);

    }

    /**
     * Refuses when the editor is empty. Loads at once when no project is open, and asks first
     * before replacing an existing one.
     */
    public void performVisualization() {

        if (!isEmpty()) {
            if (CyvaliaGUI.getSidekick().getProject() == null)
                visualization();
            else if (CyvaliaGUI
                    .infoBox(CyvaliaGUI.BOX_ASK,
                            "Replace existing project with current Kronos code ?"))
                visualization();
        } else
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO, "The editor is empty !!!");
    }

    /**
     * Round-trips the editor text through memory: writeToStream fills b0, k2v reads it and prints
     * its translation into bout, and loadProject reads bout as the new project. Each failure is
     * shown in an error dialog, and the cursor is reset in every case.
     */
    private void visualization() {

        CyvaliaGUI.waitCursor();

        try {

            ByteArrayOutputStream b0 = new ByteArrayOutputStream();
            writeToStream(b0);
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(b0.toByteArray())));
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            PrintWriter outs = new PrintWriter(bout);
            k2v parser = new k2v(in, outs);

            // TranslationUnit parses the whole input and can throw ParseException before anything
            // reaches loadProject. printResult then writes the translation through outs.
            parser.TranslationUnit();
            parser.printResult();
            InputStreamReader in2 = new InputStreamReader(
                    new ByteArrayInputStream(bout.toByteArray()));

            CyvaliaGUI.application.loadProject(in2);
            b0.close();
            bout.close();
            in.close();
            outs.close();

        } catch (ParseException e) {
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                    "Kronos code parse error: " + e.getLocalizedMessage());

            e.printStackTrace();
        } catch (IOException e) {
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "I/O error !!! "
                    + e.getLocalizedMessage());
            e.printStackTrace();
        } catch (Exception e) {
            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Internal error !!! "
                    + e.getLocalizedMessage());
            e.printStackTrace();
        }

        CyvaliaGUI.defaultCursor();
    }

    /**
     * A toggle of either checkbox sets the global Automaton mode from both boxes, then
     * retranslates. That translation asks before replacing non-empty content.
     */
    public void itemStateChanged(ItemEvent e) {

        Automaton.setMode(fullCB.isSelected(), greenCB.isSelected());

        translateCurrentProject(false);
    }

    /**
     * Moves the "#states" and "#trans" lines to the start of the text, with #states first. The
     * scan runs from the last line upward and stops once both have been seen; if either is
     * missing, nothing changes. Example with 10 lines: #trans is at index 9 and #states at index
     * 8. Index 8 is removed, #trans shifts to index 8 and is removed too, then #trans and #states
     * are inserted at offset 0.
     */
    public void setNumberOfStatesAndTransOnStart() {

        int statesFound = 0;
        int transFound = 0;
        String states = "";
        String trans = "";
        int t = 0;
        int s = 0;

        try {
            for (int line = 1; line < txt.getLineCount()
                    && (statesFound == 0 || transFound == 0); line++) {

                // realLine counts down from the last line index to 1.
                int realLine = txt.getLineCount() - line;
                int start = txt.getLineStartOffset(realLine);
                int end = txt.getLineEndOffset(realLine);

                String lineText = txt.getText(start, end - start);
                System.out.println(";;;;" + lineText);

                // Until the other marker is found, a higher line containing the same marker
                // replaces the match found further down.
                if (lineText.contains("#states")) {

                    states = lineText;
                    s = realLine;
                    statesFound = 1;
                }

                if (lineText.contains("#trans")) {
                    trans = lineText;
                    t = realLine;
                    transFound = 1;
                }

            }
            // move the "#states" and "#trans" lines to the top of the text
            if (statesFound != 0 && transFound != 0) {
                // get position of the "#states" line
                int start = txt.getLineStartOffset(s);
                int end = txt.getLineEndOffset(s);
                // replace
                txt.replaceRange("", start, end);

                // Removing the "#states" line shifts every following line up by one, so the
                // "#trans" line is at t - 1 only when it lies below the "#states" line.
                if (t > s)
                    t = t - 1;
                start = txt.getLineStartOffset(t);
                end = txt.getLineEndOffset(t);
                // replace
                txt.replaceRange("", start, end);
                // add the 2 string back.
                txt.replaceRange(trans, 0, 0);
                txt.replaceRange(states, 0, 0);

            }

        } catch (BadLocationException e) {

            e.printStackTrace();
        }

    }

}
