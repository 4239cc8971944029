/*
 * Plugin module that puts a KronosEditor and a BMCDialog in a bottom-tabbed pane and turns the
 * application's timed-automata project into Kronos code. Each export path writes the project to
 * XML with kxml into a byte buffer, reads that buffer back and runs VXML2KExtractor over it. The
 * paths differ only in where the result goes: a .ta file, a given Writer, or an InputStream for
 * the editor. initialize must run before the other methods, because it creates the editor, dialog
 * and tab they use.
 */
package cyvalia.gui.plugins.tatools;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.kxml.io.XmlWriter;
import org.kxml.kdom.Document;

import cyvalia.gui.ImpExpData;
import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.verification.BMCDialog;

public class TA_Tools extends Module {

    private Sidekick sidekick;

    private KronosEditor editor;

    private JTabbedPane tab;

    /**
     * Returned to KronosEditor, which checks its MAS list after each translation.
     */
    private BMCDialog bmc;

    public BMCDialog getBMCDialog() {
        return bmc;
    }

    public String getCodename() {
        return "TATools";
    }

    public String getName() {
        return "TA Tools";
    }

    public String getVendor() {
        return "Jane Doe";
    }

    public float getVersion() {
        return 0.8f;
    }

    public int getType() {
        return PLUGIN;
    }

    /**
     * Declares a dependency on the module with the codename TimeAuto.
     */
    public String[] getDependencies() {
        String[] deps = { "TimeAuto" };
        return deps;
    }

    /**
     * The editor tab is added first, so Verification sits at index 1, the tab KronosEditor's
     * Verification button selects. A project that is already open is translated at once, with a
     * prompt only if the editor has content.
     */
    public boolean initialize(Sidekick sidekick) {

        this.sidekick = sidekick;
        editor = new KronosEditor(this, this.sidekick);
        tab = new JTabbedPane();
        bmc = new BMCDialog(this, this.sidekick);
        tab.setTabPlacement(JTabbedPane.BOTTOM);
        tab.addTab("Editor", editor);
        tab.addTab("Verification", bmc);
        tab.setSelectedComponent(editor);

        if (CyvaliaGUI.application.getProject() != null)
            editor.translateCurrentProject(false);

        return true;
    }

    public JComponent getComponent() {
        return tab;
    }

    /**
     * Forces a retranslation without prompting, which replaces any editor edits, then passes the
     * property to the verification dialog.
     */
    public void projectChange(String property) {

        editor.translateCurrentProject(true);
        bmc.setProperty(property);
    }

    public void formulaChange(String property) {

        bmc.setProperty(property);
    }

    /**
     * Offers a single export entry, TA, using the same .ta filter as the editor.
     */
    public Vector<ImpExpData> getExportList() {
        Vector<ImpExpData> ret = new Vector<ImpExpData>();
        ImpExpData export = new ImpExpData();
        export.desciptor = "TA";
        export.export = true;
        export.filter = new TA_FFilter();
        ret.add(export);
        return ret;
    }

    /**
     * Appends .ta when it is missing, so "model" becomes "model.ta", then writes the extractor's
     * text straight into that file. Failures are shown in info dialogs, including the
     * NullPointerException raised when no project is open.
     */
    public void vExport(File file) {

        try {
            String fName = file.getAbsolutePath();
            if (!fName.endsWith(".ta"))
                file = new File(fName + ".ta");

            BufferedReader in = null;
            PrintWriter out = null;

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            PrintWriter wo = new PrintWriter(stream);

            Document xml = CyvaliaGUI.application.getProject().toXML();
            XmlWriter xmlw = new XmlWriter(wo);

            xml.write(xmlw);
            // xmlw is closed before stream.toByteArray() is read, so the buffered PrintWriter
            // output has reached stream.
            xmlw.close();

            in = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(stream.toByteArray())));

            FileWriter fw = new FileWriter(file);

            try {
                VXML2KExtractor xmlreader = new VXML2KExtractor(in, fw);
                xmlreader.parse();
                xmlreader.printResult();
            } finally {
                // The file writer is closed whether or not parsing and printing succeed.
                fw.close();
            }
        } catch (IOException exc) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO,
                    "I/O Error while saving !!! " + exc.getLocalizedMessage());

            exc.printStackTrace();
        } catch (Exception exc) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO,
                    "Error while saving !!! " + exc.getLocalizedMessage());

            exc.printStackTrace();
        }

    }

    /**
     * Unlike vExport, this reads the project outside the try, so a missing project throws
     * NullPointerException to the caller. Other failures are shown in dialogs.
     */
    public void exportToWriter(Writer out) {

        Document xml = CyvaliaGUI.application.getProject().toXML();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintWriter wo = new PrintWriter(stream);

        XmlWriter xmlw = new XmlWriter(wo);

        try {
            xml.write(xmlw);
            xmlw.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(stream.toByteArray())));

            VXML2KExtractor xmlreader = new VXML2KExtractor(in);

            // The caller keeps ownership of out: it is wrapped here but not closed.
            xmlreader.setOutput(new PrintWriter(out));
            xmlreader.parse();
            xmlreader.printResult();

        } catch (IOException e) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO,
                    "I/O Error while exporting!!! " + e.getLocalizedMessage());

            e.printStackTrace();
        } catch (Exception e) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_INFO,
                    "Error while exporting !!! " + e.getLocalizedMessage());

            e.printStackTrace();
        }
    }

    /**
     * Returns the extractor's result stream for the chosen modes, or null after a reported parse
     * or I/O error. The project lookup sits outside the try, so a missing project surfaces as
     * NullPointerException, which KronosEditor turns into its "No TA project" message.
     */
    public InputStream getExportStream(boolean fullMode, boolean deonticMode)
            throws NullPointerException {

        Document xml;

        xml = CyvaliaGUI.application.getProject().toXML();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        PrintWriter wo = new PrintWriter(stream);

        XmlWriter xmlw = new XmlWriter(wo);

        try {
            xml.write(xmlw);
            xmlw.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(
                    new ByteArrayInputStream(stream.toByteArray())));

            VXML2KExtractor xmlreader = new VXML2KExtractor(in);
            xmlreader.parse();

            return xmlreader.getResultStream(fullMode, deonticMode);

        } catch (IOException exc) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                    "I/O Error while exporting!!! " + exc.getLocalizedMessage());

            exc.printStackTrace();
        } catch (Exception exc) {

            CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                    "Error while exporting !!! " + exc.getLocalizedMessage());

            exc.printStackTrace();
        }

        return null;
    }

    public KronosEditor getEditor() {

        return editor;
    }
}
