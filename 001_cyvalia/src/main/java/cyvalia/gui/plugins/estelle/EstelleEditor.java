/*
 * Text editor panel for Estelle sources, built on TextEditor2, with a vertical column of Load,
 * Save, Clear and Translate to IL buttons on its east side. The first three call the inherited
 * editor actions. Translation runs in a SwingWorker that asks the Sidekick's translation client to
 * convert the editor text and stores the bytes in arr. The handler then launches the IL plugin
 * and, after the progress dialog's setVisible call returns, loads those bytes into the IL editor.
 */
package cyvalia.gui.plugins.estelle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.ByteArrayInputStream;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.filechooser.FileFilter;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.il.IL;
import cyvalia.tools.SwingWorker;

public class EstelleEditor extends TextEditor2 implements ItemListener {

    private static final long serialVersionUID = 1L;
    private JButton load; // wczytaj
    private JButton save; // zapisz
    private JButton clear; // wyczysc
    private JButton translate; // toIL
    private Module owner;
    private Sidekick sidekick;
    /**
     * Latest translation result, written from the worker's construct and read by the Translate
     * handler when it fills the IL editor; until a translation has stored bytes here it holds its
     * initial placeholder text.
     */
    byte[] arr = "EMPTY YET".getBytes();

    /**
     * Konstruktor panelu Edytora
     * @param theOwner wlasciciel panelu
     * @param sidekick dostep do uslug aplikacji
     */
    public EstelleEditor(final Module theOwner, final Sidekick sidekick) {

        super();

        this.owner = theOwner;
        this.sidekick = sidekick;

        prepareControls();

        this.txt.setContentType("text/javascript");
    }

    public Module getOwner() {
        return this.owner;
    }

    /**
     * @return the filter
     */
    @Override
    public FileFilter getFilter() {
        // A new filter on each call; it accepts directories and .est files, matching
        // getFileExtension.
        return new EST_FFilter();
    }

    /**
     * @return the fileExtension
     */
    @Override
    public String getFileExtension() {
        return ".est";
    }

    private void prepareControls() {

        this.load = new JButton("Load");
        this.load.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent event) {

                if (OptionPanel.DEBUG)
                {
                    System.out.println("@EST:" + "Load");
                }

                load();

            }
        });

        this.save = new JButton("Save");
        this.save.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent event) {

                if (OptionPanel.DEBUG)
                {
                    System.out.println("@EST:" + "Save");
                }

                save();

            }
        });

        this.clear = new JButton("Clear");
        this.clear.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent event) {

                if (OptionPanel.DEBUG)
                {
                    System.out.println("@EST:" + "Clear");
                }

                clear();

            }
        });

        this.translate = new JButton("Translate to IL");
        this.translate.addActionListener(new ActionListener() {

            public void actionPerformed(final ActionEvent event) {
                // construct runs off the event thread; its result goes both into arr, which the
                // handler reads later, and into the worker's return value.
                final SwingWorker translateasker = new SwingWorker("E2IL") {

                    public Object construct() {
                        arr = EstelleEditor.this.translate();
                        return arr;
                    }
                };

                // The progress dialog is created around the worker before the worker starts, in
                // unknown-length mode, and is published through the shared CyvaliaGUI.dialog
                // field.
                CyvaliaGUI.dialog = new ProgressDialog("Estelle to IL translation ...", ProgressDialog.UNKNOWN, translateasker);

                translateasker.start(); // Odpala Workera
                
                sidekick.launchPlugin("IL"); // uruchom modul IL

                // The IL plugin is launched before it is looked up and cast to IL; the cast throws
                // ClassCastException if the module registered as IL is of another class.
                final IL il = (IL) Configuration.via.getModule("IL"); // pobierz
                // referencje
                // do modulu
                // IL

                CyvaliaGUI.dialog.setVisible(true); // 'blokujemy' dzialanie
                // aplikacji
                il.getEditor().readFromStream(new ByteArrayInputStream(arr));
            }
        });

        // PAGE_AXIS stacks the four buttons top to bottom in the order they are added.
        final JPanel buttonsTab = new JPanel(); // panel utrzymamjacy wszystkie przyciski
        buttonsTab.setLayout(new BoxLayout(buttonsTab, BoxLayout.PAGE_AXIS));
        buttonsTab.add(this.load);
        buttonsTab.add(this.save);
        buttonsTab.add(this.clear);
        buttonsTab.add(this.translate);

        // The button panel goes in with BorderLayout's EAST constraint, beside the inherited text
        // area.
        this.add(buttonsTab, BorderLayout.EAST); // dodaj panel z przyciskami na panel tek

        // BoxLayout stretches a component up to its maximum size, so capping Load, Save and Clear
        // at the Translate button's preferred size makes all four match it.
        final Dimension dimension = this.translate.getPreferredSize();

        this.load.setMaximumSize(dimension);
        this.save.setMaximumSize(dimension);
        this.clear.setMaximumSize(dimension);
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
    }

    /**
     * Sends the editor's reader to the Sidekick's translation client and returns the bytes it
     * gives. Any exception is passed to CyvaliaGUI.ExceptionHandle, and an error-marker byte array
     * is returned in its place, so the IL editor receives that marker text.
     */
    private byte[] translate() {
        try {
            return this.sidekick.getHtClient().translateEst(getReader());
        } catch (Exception e) {
            CyvaliaGUI.ExceptionHandle(e);
            return "ERROR!".getBytes();
        }
    }
}
