/*
 * Builds a two-tab panel: the first tab holds the model text editor, the second a verification
 * form with a formula field, a proposition picker, a path-length spinner, a solver choice and two
 * options. Proposition names are scraped from the editor text by refreshProps. It runs on the
 * Refresh button, on each switch to the second tab, and through the owning module when the editor
 * loads or clears text. Run verification starts a background worker that calls runBMC4TADD, which
 * passes the editor text and the formula to the sidekick's client and can deepen the check one
 * step at a time. The shared result res is filled there and shown again by the worker's finished
 * callback.
 */
package cyvalia.gui.plugins.bmc4tadd;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.BadLocationException;

import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.ReconwitTADD_RSAT2Result;
import cyvalia.client.SATResult;
import cyvalia.gui.FilePreviewDialog;
import cyvalia.gui.Module;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.tools.SwingWorker;

/**
 * BMC4TADDModule creates one instance in initialize and returns it as the plugin's only control.
 */
public class BMC4TADDControls extends javax.swing.JPanel {

    private static final long serialVersionUID = 1L;

    /** Creates new form BMC4TADDControls */
    public BMC4TADDControls() {
        initComponents();
    }

    public void setFormula(String s) {
        formula.setText(s);
    }

    /**
     * Returns the editor built in initComponents; BMC4TADDModule takes it from here and registers
     * itself as its owner, and runBMC4TADD reads the model text from it.
     */
    TADDEditor getEditor() {
        return tADDEditor1;
    }
    /**
     * Set by BMC4TADDModule.initialize right after construction.
     */
    private Module owner;
    /**
     * Replaced by a new result at the start of each run on the worker thread, filled by the client
     * calls, then displayed by finished(); it stays null until the first run.
     */
    BMCCumulativeResult res;

    void setOwner(Module module) {
        owner = module;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        tab = new javax.swing.JTabbedPane();
        tADDEditor1 = new cyvalia.gui.plugins.bmc4tadd.TADDEditor();
        verificationPanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        formula = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        refeshButton = new javax.swing.JButton();
        prop = new javax.swing.JComboBox();
        addButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        depth = new javax.swing.JSpinner();
        untilSAT = new javax.swing.JCheckBox();
        witness = new javax.swing.JCheckBox();
        runButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        solver = new javax.swing.JComboBox();

        tab.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        tab.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });
        // The editor is added first, so it sits at index 0; TADDEditor.Translate moves from it to
        // the next index.
        tab.addTab("Editor", tADDEditor1);

        jLabel1.setText("Formula:");

        formula.setFont(new java.awt.Font("Dialog", 1, 18)); // NOI18N
        formula.setText("EF(  )");
        // With the text EF(  ) the caret at 4 lies between the two spaces, so a first Add of p1
        // yields EF( p1 ).
        formula.setCaretPosition(4);

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder(javax.swing.BorderFactory.createEtchedBorder(), "Propositional variables"));

        refeshButton.setText("Refresh list");
        refeshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                refeshButtonActionPerformed(evt);
            }
        });

        addButton.setText("Add");
        addButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                addButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(prop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(addButton)
                .addGap(18, 18, 18)
                .addComponent(refeshButton)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(addButton)
                    .addComponent(refeshButton)
                    .addComponent(prop, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        jLabel2.setText("Symbolic path length:");

        depth.setToolTipText("The length of the symbolic path tested");
        depth.setName(""); // NOI18N

        // Both options start ticked; solverActionPerformed may later untick and disable the
        // witness box.
        untilSAT.setSelected(true);
        untilSAT.setText("search until SAT");
        untilSAT.setToolTipText("Begin the symbolic path with the initial state of the system");

        witness.setSelected(true);
        witness.setText("reconstruct witness");
        witness.setToolTipText("Visualize witness");

        runButton.setText("Run verification");
        runButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("SAT Solver:");

        // The solver list comes from the sidekick configuration. RSAT2 is preselected before the
        // listener is attached, so this selection does not run solverActionPerformed and the
        // witness box stays enabled.
        solver.setModel(new javax.swing.DefaultComboBoxModel(CyvaliaGUI.getSidekick().getConfig().getSolvers()));
        solver.setSelectedItem("RSAT2");
        solver.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                solverActionPerformed(evt);
            }
        });

        // k starts at 1 and the spinner allows 1 to 999 in steps of 1; the search-until-SAT loop
        // works on its own copy of k, so it is not held to 999.
        depth.setModel(new javax.swing.SpinnerNumberModel(1, 1, 999, 1));

        javax.swing.GroupLayout verificationPanelLayout = new javax.swing.GroupLayout(verificationPanel);
        verificationPanel.setLayout(verificationPanelLayout);
        verificationPanelLayout.setHorizontalGroup(
            verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(verificationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(untilSAT)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, verificationPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(6, 6, 6)
                        .addComponent(formula, javax.swing.GroupLayout.DEFAULT_SIZE, 375, Short.MAX_VALUE))
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addComponent(witness)
                        .addGap(18, 18, 18)
                        .addComponent(runButton))
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addComponent(jLabel2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(depth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(solver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        verificationPanelLayout.setVerticalGroup(
            verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(verificationPanelLayout.createSequentialGroup()
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(formula, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(depth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(solver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(untilSAT)
                .addGap(6, 6, 6)
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(witness)
                    .addComponent(runButton))
                .addContainerGap())
        );

        // Added second, so the Verification tab has index 1, the index tabStateChanged tests.
        tab.addTab("Verification", verificationPanel);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 464, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
        );
    }

    private void refeshButtonActionPerformed(java.awt.event.ActionEvent evt) {
        refreshProps();
    }

    /**
     * Inserts the chosen proposition at the formula's caret rather than appending it, so the name
     * lands where the user is typing, such as inside the parentheses. A caret outside the document
     * raises BadLocationException, which is only logged.
     */
    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            String str = (String) prop.getSelectedItem();
            formula.getDocument().insertString(formula.getCaretPosition(), str, null);
        } catch (BadLocationException ex) {
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
}

    private void tabStateChanged(javax.swing.event.ChangeEvent evt) {
        // Each switch to the Verification tab rescans the editor text, so the proposition list
        // follows the current model.
        if (tab.getSelectedIndex() == 1) {
            refreshProps();
        }
}

    /**
     * Runs runBMC4TADD off the event thread inside the project's SwingWorker, then shows a
     * progress dialog bound to that worker. The dialog is kept in CyvaliaGUI.dialog, whose title
     * runBMC4TADD changes before witness reconstruction.
     */
    private void runButtonActionPerformed(java.awt.event.ActionEvent evt) {
        SwingWorker w = new SwingWorker("EncodeAndCheck") {

            @Override
            public Object construct() {
                runBMC4TADD();
                return null;
            }

            @Override
            public void finished() {
                super.finished();
                res.display();
            }
        };
        w.start();
        CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, w);
        CyvaliaGUI.dialog.setVisible(true);
}

    private void solverActionPerformed(java.awt.event.ActionEvent evt) {
        // Witness reconstruction is only available for RSAT2
        if (!((String) solver.getSelectedItem()).equals("RSAT2")) {
            witness.setSelected(false);
            witness.setEnabled(false);
        } else {
            witness.setEnabled(true);
        }
    }
    /**
     * Runs one bounded check at depth k and, with search until SAT ticked, repeats it at k+1, k+2
     * and so on while the answer is UNSAT. Only the first call passes the editor and formula
     * readers and true; later calls pass null readers and false. Example: starting at k=3 with
     * answers UNSAT, UNSAT, SAT cumulates 3 and 4, then calls cumulateLast(5).
     */
    private void runBMC4TADD() {
        int k = ((Number) depth.getValue()).intValue();
        String satSolverModuleName = ((String) solver.getSelectedItem()).toUpperCase();
        String satResult, satUnsat = SATResult.UNSAT;
        res = new BMCCumulativeResult("BMC4TADD", satSolverModuleName);
        StringBuilder sb = new StringBuilder();
        // The property text is the formula followed by a closing end line, so EF( p1 ) is sent as
        // EF( p1 ) then end on the next line.
        sb.append(formula.getText());
        sb.append("\nend");
        StringReader propReader = new StringReader(sb.toString());
        satResult = CyvaliaGUI.getSidekick().getHtClient().BMC4TADDCumulativeCheck(
                getEditor().getReader(), propReader,
                k, satSolverModuleName, true, res);
        if (untilSAT.isSelected()) {
            // The loop ends only when a check returns something other than UNSAT, SAT or ERROR
            // alike; the depth spinner does not cap it.
            while (satResult.equals(satUnsat)) {
                res.cumulate(k);
                k++;
                satResult = CyvaliaGUI.getSidekick().getHtClient().BMC4TADDCumulativeCheck(
                        null, null,
                        k, satSolverModuleName, false, res);
            }
        }
        // Cancelled before any solver ran, or a step failed: the rows so far are shown by finished().
        if (res.satResult == null || satResult.equals("ERROR")) return;
        // k is now the depth of the last check: the one that ended the loop, or the only one when
        // search until SAT is off.
        res.cumulateLast(k);
        res.display();
        // Reconstruction needs a SAT answer and the ticked box, which solverActionPerformed keeps
        // unticked unless RSAT2 is chosen.
        if (witness.isSelected() && satResult.equals(SATResult.SAT)) {
            CyvaliaGUI.dialog.setTitle("Waiting for witness reconstruction...");
            try {
                ReconwitTADD_RSAT2Result reconwitResult = new ReconwitTADD_RSAT2Result();
                // The last check's solution and its depth k go to the client, which fills
                // reconwitResult. A false return shows an error box before the preview opens. The
                // preview dialog is modal, so this worker thread waits until the user closes it.
                if (!CyvaliaGUI.getSidekick().getHtClient().reconstructWitnessTADD_RSAT2(
                        res.satResult.getSolution(), k, reconwitResult)) {
                    CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Reconwit ERROR!");
                }
                FilePreviewDialog fr = new FilePreviewDialog(CyvaliaGUI.application, true);
                fr.setText(reconwitResult.getWitness());
                fr.setVisible(true);
            } catch (Exception e) {
                // Any exception from reconstruction or the preview is reported to the user and
                // logged.
                CyvaliaGUI.ExceptionHandle(e, "Witness reconstruction error! ");
                Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, e);
            }
        }
    }

    /**
     * Scans the editor text for valuation blocks and fills the proposition combo with sorted,
     * unique names. Inside a block, a line whose trimmed text splits on single whitespace
     * characters into exactly two tokens gives p plus the second token, so 3 7 gives p7. A line
     * with a double space splits into more tokens and is skipped. A line is treated as a comment
     * only when # is its very first character.
     */
    public void refreshProps() {
        try {
            BufferedReader reader = new BufferedReader(tADDEditor1.getReader());
            String line;
            HashSet<String> set = new HashSet<String>();
            // True between a valuation line and the next end line. Neither of those two lines is
            // parsed as an entry, because end is checked before parsing and valuation only after
            // it.
            Boolean shouldRead = false;

            // Collect proposition names from the lines of "valuation" ... "end" blocks
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("#")) {
                    continue;
                }
                if (line.trim().equals("end")) {
                    shouldRead = false;
                    continue;
                }
                if (shouldRead) {
                    String toks[] = line.trim().split("\\s");
                    if (toks.length == 2) {
                        // The HashSet drops repeats when several entries name the same variable.
                        set.add("p" + toks[1]);
                    }
                }
                if (line.trim().equals("valuation")) {
                    shouldRead = true;
                }
            }
            Object[] arr = set.toArray();
            // Sorting is by string, so p10 comes before p2.
            Arrays.sort(arr);
            // The old items are replaced by a new model; an empty set leaves the combo empty.
            prop.removeAllItems();
            prop.setModel(new javax.swing.DefaultComboBoxModel(arr));
        } catch (IOException ex) {
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    private javax.swing.JButton addButton;
    private javax.swing.JSpinner depth;
    private javax.swing.JTextField formula;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JComboBox prop;
    private javax.swing.JButton refeshButton;
    private javax.swing.JButton runButton;
    private javax.swing.JComboBox solver;
    private cyvalia.gui.plugins.bmc4tadd.TADDEditor tADDEditor1;
    private javax.swing.JTabbedPane tab;
    private javax.swing.JCheckBox untilSAT;
    private javax.swing.JPanel verificationPanel;
    private javax.swing.JCheckBox witness;
}
