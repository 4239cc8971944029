/*
 * Panel that builds a Bit Transmission Protocol project from a template file and opens it for
 * checking. The user picks two delays in spinners and one of two formulas. On Generate, the
 * handler may ask before replacing the current project. It then puts the delays and their sum into
 * the template text, loads the result as the application's project, starts or refreshes the
 * TATools module with the chosen formula, and opens its MAS panel. The wait cursor is set at the
 * start and reset on both the success path and the template-error path.
 */
package cyvalia.gui.plugins.examples;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;

public class BTPGenerator extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Path is relative to the working directory: examples/templates/ followed by this name.
     */
    private static final String TEMPLATE_FILE = "btp.v.xml.template";
    /**
     * Placeholder tokens replaced in each template line: T1 by t1, T2 by t2, and T3 by their sum.
     */
    private static final String T1 = "_t_1";
    private static final String T2 = "_t_2";
    private static final String T3 = "_t_3";
    final JSpinner t1 = new JSpinner();
    final JSpinner t2 = new JSpinner();
    JButton gen = new JButton("Generate BTP");
    JComboBox formula = new JComboBox();
    private File plik;

    public BTPGenerator() {

        final GridBagLayout gbl = new GridBagLayout();
        final GridBagConstraints c = new GridBagConstraints();

        final BTPGenerator panel = this;
        panel.setLayout(gbl);
        panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                "Bit Transmission Protocol Generator"));

        // Both delays range from 0 to 1000 in steps of 1 and default to 2 and 3, so the default
        // value written for T3 is 5.
        t1.setModel(new SpinnerNumberModel(2, 0, 1000, 1));
        t2.setModel(new SpinnerNumberModel(3, 0, 1000, 1));

        formula.addItem("EF_<0;7>(recack & bit0 & NK[2] (!bit0))");
        formula.addItem("EF_<0;7>(recack & bit0 & NK[1] (NK[2] (!bit0)))");

        gen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Replace existing project ?
                if (CyvaliaGUI.getSidekick().getProject() != null
                        && CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK, "Replace existing project ?") != true) {
                	// Stops without any change when a project is open and the user does not
                	// confirm replacing it.
                	return;
                } 

                CyvaliaGUI.waitCursor();

                final int t1spinner = (Integer) t1.getValue();
                final int t2spinner = (Integer) t2.getValue();
                // T3 is derived as t1 + t2; for example, t1 = 4 and t2 = 6 write 10 wherever the
                // template has _t_3.
                final int t3spinner = t1spinner + t2spinner;

                // convert to String
                final String t1Str = "" + t1spinner;
                final String t2Str = "" + t2spinner;
                final String t3Str = "" + t3spinner;

                StringBuilder buf;

                try {
                    String line;
                    plik = new File("examples/templates/" + TEMPLATE_FILE);

                    if (!plik.exists()) {
                        throw new IOException("The template file not found!");
                    }

                    final BufferedReader in = new BufferedReader(new FileReader(plik));
                    // The file length only sets the builder's starting capacity.
                    buf = new StringBuilder((int) plik.length());

                    while ((line = in.readLine()) != null) {
                        // Tokens are matched within a single line, so a token split across lines
                        // is left as is; replace substitutes every occurrence in the line.
                        if (line.contains(T1)) {
                            line = line.replace(T1, t1Str);
                        }
                        if (line.contains(T2)) {
                            line = line.replace(T2, t2Str);
                        }
                        if (line.contains(T3)) {
                            line = line.replace(T3, t3Str);
                        }
                        buf.append(line);
                    }

                    in.close();

                } catch (IOException e1) {
                    // "The template file not found!"
                    CyvaliaGUI.ExceptionHandle(e1);
                    // Any IOException, including the missing-template case thrown above, is
                    // reported and the cursor restored before returning, so no project is loaded.
                    CyvaliaGUI.defaultCursor();
                    return;
                }

                // The generated text reaches loadProject as a reader; nothing is written to disk
                // here.
                StringReader reader = new StringReader(buf.toString());
                
                // Load project
                CyvaliaGUI.application.loadProject(reader);

                final String moduleName = "TATools";

                // Needs a module registered as TATools of class TA_Tools, or the isActive call or
                // the casts below throw.
                final Module module = Configuration.via.getModule(moduleName);
                
                // An inactive module is launched and given the formula through formulaChange; an
                // active one gets the new project and the same formula through projectChange.
                if (!module.isActive()) {
                    CyvaliaGUI.getSidekick().launchPlugin(moduleName);
                    ((TA_Tools) module).formulaChange(formula.getSelectedItem().toString());
                } else {
                	((TA_Tools) module).projectChange(formula.getSelectedItem().toString());
                }
                
                // show MAS panel
                ((TA_Tools) module).getBMCDialog().newMASPanel();
                
                CyvaliaGUI.defaultCursor();
            }
        });

        // Grid: labels in column 0 and controls in column 1, rows 0 to 3; row 3 pairs an empty
        // label with the Generate button.
        c.insets = new Insets(1, 1, 1, 1);
        c.anchor = GridBagConstraints.LINE_START;
        //
        c.gridx = 0;
        c.gridy = 0;
        panel.add(new JLabel("t1"), c);
        //
        c.gridx = 0;
        c.gridy = 1;
        panel.add(new JLabel("t2"), c);
        //
        c.gridx = 0;
        c.gridy = 2;
        panel.add(new JLabel("Tested formula"), c);
        //
        c.gridx = 0;
        c.gridy = 3;
        panel.add(new JLabel(), c);

        // Fill switches to HORIZONTAL only after the labels are placed, so only the column-1
        // controls stretch across their cells.
        c.fill = GridBagConstraints.HORIZONTAL;
        //
        c.gridx = 1;
        c.gridy = 0;
        panel.add(t1, c);
        //
        c.gridx = 1;
        c.gridy = 1;
        panel.add(t2, c);
        //
        c.gridx = 1;
        c.gridy = 2;
        panel.add(formula, c);
        //
        c.gridx = 1;
        c.gridy = 3;
        panel.add(gen, c);
    }
}
