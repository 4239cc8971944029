/*
 * Hosts three tabs (an editor, a verification form and an examples generator) and runs the check
 * chosen on the form. The Run button hands runBMCTPN to a SwingWorker under a progress dialog.
 * runBMCTPN sends the editor text and the formula to the sidekick's client, can retry at greater
 * depths until the answer stops being UNSAT, and then either closes the result or, in parametric
 * mode, keeps lowering a time limit while the answer stays SAT. The result object lives in the res
 * field so that the worker's finished step can display it. timeLimit is fed by property change
 * events that this panel receives as a listener. refreshProps rebuilds the variable list from the
 * editor text whenever the verification tab is opened.
 */
package cyvalia.gui.plugins.tpntools;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.text.BadLocationException;

import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.ParametricCumulativeResult;
import cyvalia.client.ReconwitBMCTPN_RSAT2Result;
import cyvalia.client.SATResult;
import cyvalia.gui.FilePreviewDialog;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.bmc4tadd.BMC4TADDControls;
import cyvalia.tools.SwingWorker;

/* TPNVerificationPanel.java
 *  This panel is the main panel of TPNTools. It includes:
 *      - editor
 *      - verification controls
 *      - generator
 */
public class TPNVerificationPanel extends javax.swing.JPanel implements PropertyChangeListener {

    /**
     * Result of the latest run. runBMCTPN replaces it on the worker, and the worker's finished
     * step calls display on whatever it then points to, so a parametric run switches it to the
     * parametric result before ending.
     */
    BMCCumulativeResult res;
    /** Creates new form TPNVerificationPanel */
    public TPNVerificationPanel() {
        // This builds every widget, but the editor and generator tabs learn their owner and
        // sidekick only when connectComponents is called.
        initComponents();
    }

    /**
     * Holds the time limit from the most recent "timeLimit" property change, and stays -1 until
     * the first such event arrives. The parametric loop in runBMCTPN reads it after each witness
     * reconstruction.
     */
    int timeLimit=-1;

    /**
     * Wires the editor and the examples generator to the plugin owner and sidekick. The generator
     * is also handed the editor and this panel.
     */
    void connectComponents(TpnTools owner, Sidekick sidekick) {
        aZEditor1.setOwner(owner);
        aZEditor1.setSidekick(sidekick);
        sampleGenerator1.setOwner(owner);
        sampleGenerator1.setSidekick(sidekick);
        sampleGenerator1.setEditor(aZEditor1);
        sampleGenerator1.setVerifPanel(this);
    }
    public void goToVerificationTab()
    {
        // Selecting this tab fires the change listener, which refreshes the variable list.
        tab.setSelectedIndex(1);
    }
    void setFormula(String f)
    {
        formula.setText(f);
    }
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tab = new javax.swing.JTabbedPane();
        aZEditor1 = new AZEditor();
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
        runButton = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        solver = new javax.swing.JComboBox();
        parametric = new javax.swing.JCheckBox();
        witness = new javax.swing.JCheckBox();
        sampleGenerator1 = new SampleGenerator();

        tab.setTabPlacement(javax.swing.JTabbedPane.BOTTOM);
        tab.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                tabStateChanged(evt);
            }
        });
        tab.addTab("Editor", aZEditor1);

        jLabel1.setText("Formula:");

        formula.setFont(new java.awt.Font("Dialog", 1, 18));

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
                .addContainerGap(18, Short.MAX_VALUE))
        );

        jLabel2.setText("Symbolic path length:");

        depth.setToolTipText("The length of the symbolic path tested");
        depth.setName("");

        untilSAT.setSelected(true);
        untilSAT.setText("search until SAT");
        untilSAT.setToolTipText("Begin the symbolic path with the initial state of the system");
        untilSAT.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                untilSATActionPerformed(evt);
            }
        });

        runButton.setText("Run verification");
        runButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                runButtonActionPerformed(evt);
            }
        });

        jLabel3.setText("SAT Solver:");

        // Solver names are read from the sidekick configuration, so the sidekick must be reachable
        // before this panel is built.
        solver.setModel(new javax.swing.DefaultComboBoxModel(CyvaliaGUI.getSidekick().getConfig().getSolvers()));
        // This default is set before the action listener below is attached, so
        // solverActionPerformed does not run for it. The initial checkbox states come from the
        // setSelected calls further down instead.
        solver.setSelectedItem("RSAT2");
        solver.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                solverActionPerformed(evt);
            }
        });

        parametric.setText("parametric checking");

        witness.setSelected(true);
        witness.setText("show witness");

        // The spinner starts at 0 and accepts 0 to 999 in steps of 1. runBMCTPN copies the value
        // and may step its copy beyond 999.
        depth.setModel(new javax.swing.SpinnerNumberModel(0, 0, 999, 1));

        javax.swing.GroupLayout verificationPanelLayout = new javax.swing.GroupLayout(verificationPanel);
        verificationPanel.setLayout(verificationPanelLayout);
        verificationPanelLayout.setHorizontalGroup(
            verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(verificationPanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(witness)
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addComponent(untilSAT)
                        .addGap(18, 18, 18)
                        .addComponent(parametric))
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(runButton))
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, verificationPanelLayout.createSequentialGroup()
                        .addComponent(jLabel1)
                        .addGap(6, 6, 6)
                        .addComponent(formula, javax.swing.GroupLayout.DEFAULT_SIZE, 394, Short.MAX_VALUE))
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
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(runButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(depth, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(solver, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(verificationPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(untilSAT)
                    .addComponent(parametric))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(witness)
                .addContainerGap(30, Short.MAX_VALUE))
        );

        // The order in which tabs are added sets the indexes used elsewhere: Editor is 0,
        // Verification is 1 and Examples Generator is 2.
        tab.addTab("Verification", verificationPanel);

        tab.addTab("Examples Generator", sampleGenerator1);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 483, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(tab, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, 236, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void refeshButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_refeshButtonActionPerformed
        refreshProps();
    }//GEN-LAST:event_refeshButtonActionPerformed

    private void addButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_addButtonActionPerformed
        try{
        String variable = (String)prop.getSelectedItem();
        // The chosen name is inserted at the caret rather than appended, so it can go into the
        // middle of a formula. A bad caret position is only logged.
        formula.getDocument().insertString(formula.getCaretPosition(), variable, null);

     } catch (BadLocationException ex) {
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_addButtonActionPerformed

    private void runButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_runButtonActionPerformed

                // construct runs the whole check. finished then displays whatever res refers to at
                // that moment, which is the parametric result after a parametric run.
                SwingWorker worker = new SwingWorker("EncodeAndCheck") {
            public Object construct() {
                 runBMCTPN();
                return null;
                
            }
            
            public void finished() {
              super.finished();
             res.display();
                    }
        };

            // The worker is started before the progress dialog is created and shown. runBMCTPN
            // reads CyvaliaGUI.dialog to retitle it and to remove the plain result from it.
            worker.start();

        // progress dialog bound to the worker
        CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, worker);
        CyvaliaGUI.dialog.setVisible(true);

    }//GEN-LAST:event_runButtonActionPerformed
  
    private void runBMCTPN()
    {

//**** verification params
              int depth1 = ((Number) depth.getValue()).intValue();
              // The solver name is sent in upper case. The same string labels the result and is
              // passed to every later check in this run.
              String sat = ((String)solver.getSelectedItem()).toUpperCase() ;
//**** result
              res = new BMCCumulativeResult("BMCTPN", sat);

//**** context model
                StringReader context = aZEditor1.getReader();
//**** property
                StringReader proposition = new StringReader(formula.getText().trim());
                    // Only this first call carries the editor text and the formula, with the flag
                    // set to true. Every later call passes null readers and false. This call also
                    // passes no option and -1 for both trailing numbers, whereas the parametric
                    // calls pass "--less-or-equal", the time limit and 0.
                    String result = CyvaliaGUI.getSidekick().getHtClient().BMCTPNCumulativeCheck(context, proposition,
                            depth1, sat, true, res,
                            null, -1, -1);
                     // With search until SAT, each UNSAT answer raises the depth by 2 and repeats
                     // the check. For example, starting at depth 0 with UNSAT at 0 and 2 and SAT
                     // at 4, the loop records cumulate(0) and cumulate(2) and leaves depth1 at 4.
                     // Any answer other than UNSAT, including "ERROR", ends the loop.
                     if(untilSAT.isSelected())
                     {
                  
                
       //******************** Do Until SAT ***********************************
                    while (result.equals(SATResult.UNSAT))
                    {
                         // Each UNSAT depth is recorded before depth1 changes, so the depth stored
                         // matches the check that produced the answer.
                         res.cumulate(depth1);

                        depth1 = depth1 + 2;
                        result = CyvaliaGUI.getSidekick().getHtClient()
                                .BMCTPNCumulativeCheck(null, null, depth1, sat,
                                false, res, null, -1, -1);
                        
                    }
                  }
              // Without parametric checking or a SAT answer, the final depth is closed with cumulateLast and
              // shown. A witness is rebuilt only when the last result is SAT.
              if (res.satResult == null || result.equals("ERROR")) return; // cancelled, or the step failed
              if (!parametric.isSelected() || !result.equals(SATResult.SAT)){
                    res.cumulateLast(depth1);
                    res.display();
                    // The reconstruction below receives -1 as its last argument, where the
                    // parametric loop passes its current limit.
                    if (witness.isSelected()&& result.equals(SATResult.SAT))
                    {
                        // Retitles the progress dialog bound to the worker while the
                        // reconstruction runs.
                        CyvaliaGUI.dialog.setTitle("Waiting for witness reconstruction...");

                        try {
                            ReconwitBMCTPN_RSAT2Result reconwitRes = new ReconwitBMCTPN_RSAT2Result();
                            if (!CyvaliaGUI.getSidekick().getHtClient().reconstructWitnessBMCTPN_RSAT2(res.satResult.getSolution(),
                                    depth1,reconwitRes, this,-1)) {
                                // A false return only raises an info box. The preview below still
                                // opens with whatever witness text reconwitRes holds.
                                CyvaliaGUI.infoBox(JOptionPane.OK_OPTION, "Reconwit ERROR!");
                            }
                            FilePreviewDialog dialog = new FilePreviewDialog(CyvaliaGUI.application, true);
                            dialog.setText(reconwitRes.getWitness());
                            dialog.setVisible(true);
                        } catch (Exception ex) {
                            // Any exception from the reconstruction or the preview is reported to
                            // the user and logged, and the run then ends normally.
                            CyvaliaGUI.ExceptionHandle(ex, "Witness reconstruction error! ");
                            Logger.getLogger(TPNVerificationPanel.class.getName()).log(Level.SEVERE, null, ex);

                        }
                    }

        }else{
            // Parametric mode records the SAT depth with cumulate rather than cumulateLast,
            // because the time-limit search below continues at this same depth. pres wraps res and
            // is also given this panel.
            res.cumulate(depth1);

            //**** parametric tests here
            ParametricCumulativeResult pres = new ParametricCumulativeResult(res,this);
            
             ReconwitBMCTPN_RSAT2Result reconwitRes = new ReconwitBMCTPN_RSAT2Result();
            try {
                // The first reconstruction gets -1 as its limit and this panel as a listener.
                // timeLimit is read right after it, so tlm starts at the last reported value, or
                // at -1 if none has been reported.
                if(!CyvaliaGUI.getSidekick().getHtClient().reconstructWitnessBMCTPN_RSAT2(res.satResult.getSolution(),
                        depth1, reconwitRes, this, -1))
                {
                    CyvaliaGUI.infoBox(JOptionPane.OK_OPTION, "Reconwit ERROR!");
                }

            } catch (Exception ex) {
                CyvaliaGUI.ExceptionHandle(ex, "Reading time limit error! ");
                Logger.getLogger(TPNVerificationPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
            
            // tighten the time limit while the property still holds
            int tlm=timeLimit;
            // Rechecks at the same depth with the "--less-or-equal" option and limit tlm,
            // accumulating into pres.
            String resbmc = CyvaliaGUI.getSidekick().getHtClient()
                                .BMCTPNCumulativeCheck(null, null, depth1,sat,
                                false, pres, "--less-or-equal",tlm,0);
            // Each SAT round records the limit, rebuilds the witness under it, and then checks one
            // below the newly reported timeLimit. Example: the first reconstruction reports 10,
            // and the check at 10 is SAT. Its reconstruction reports 7, so the next check runs at
            // 6. That check is not SAT, so the loop ends with tlm at 6 and cumulateLast receives
            // 7.
            while (resbmc.equals(SATResult.SAT)){
                pres.cumulate(depth1, tlm);
                // A fresh object is made each round, so after the loop reconwitRes holds the
                // witness from the last SAT round.
                reconwitRes = new ReconwitBMCTPN_RSAT2Result();
                try {
                    if(!CyvaliaGUI.getSidekick().getHtClient().reconstructWitnessBMCTPN_RSAT2(pres.satResult.getSolution(),
                            depth1,reconwitRes, this,tlm))
                    {
                        CyvaliaGUI.infoBox(JOptionPane.OK_OPTION, "Reconwit ERROR!");
                    }
                } catch (Exception ex) {
                    CyvaliaGUI.ExceptionHandle(ex, "Reading time limit error! ");
                    Logger.getLogger(TPNVerificationPanel.class.getName()).log(Level.SEVERE, null, ex);
                }
               // The next limit is one below the last reported timeLimit, not one below tlm
               // itself.
               tlm=timeLimit;
               tlm--;
               resbmc = CyvaliaGUI.getSidekick().getHtClient()
                                .BMCTPNCumulativeCheck(null, null, depth1,sat,
                                false, pres, "--less-or-equal",tlm,0);
            }

            if (pres.satResult == null) return; // cancelled
            // After at least one SAT round, tlm+1 equals the last reported timeLimit, which is 7
            // in the example above.
            pres.cumulateLast(depth1,tlm+1);
            CyvaliaGUI.dialog.remove(res); // pres takes its place in the dialog
            res = pres; // finished() shows res again, so it must be this result
            pres.display();
                // The witness shown is the last one rebuilt. It comes from the final SAT round, or
                // from the reconstruction before the loop if the first check was not SAT.
                if (witness.isSelected())
                    {
                            FilePreviewDialog dialog = new FilePreviewDialog(null, true);
                            dialog.setText(reconwitRes.getWitness());
                            dialog.setVisible(true);
                    }

        }

    }
    private void tabStateChanged(javax.swing.event.ChangeEvent evt) {//GEN-FIRST:event_tabStateChanged
        // Only a switch to the Verification tab rebuilds the list, so edits made in the Editor tab
        // appear when the user returns to this tab.
        if (tab.getSelectedIndex() == 1) {
            refreshProps();
        }    
    }//GEN-LAST:event_tabStateChanged

    private void untilSATActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_untilSATActionPerformed
        // Checking the box re-enables both options and ticks witness again, while unchecking
        // disables and clears both. The solver choice is not consulted, so whichever of this
        // handler and solverActionPerformed ran last decides the checkbox states.
        if(untilSAT.isSelected()){
                witness.setEnabled(true);
                witness.setSelected(true);

                parametric.setEnabled(true);
        }else{
                witness.setEnabled(false);
                witness.setSelected(false);

                parametric.setEnabled(false);
                parametric.setSelected(false);
            }
    }//GEN-LAST:event_untilSATActionPerformed

    private void solverActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_solverActionPerformed
        // Parametric checking and witnesses are offered only for RSAT2, whose reconstruction call
        // runBMCTPN uses. Any other solver clears and disables both options.
        if(((String) solver.getSelectedItem()).equals("RSAT2")){
               parametric.setEnabled(true);
               witness.setEnabled(true);
               witness.setSelected(true);
        }else{
               parametric.setSelected(false);
               parametric.setEnabled(false);
               witness.setSelected(false);
               witness.setEnabled(false);
        }
       
    }//GEN-LAST:event_solverActionPerformed
    
    /**
     * Rebuilds the variable list from the editor text. Each line between a trimmed "valuation"
     * line and a trimmed "endval" line that splits into exactly two tokens gives "p" plus the
     * second token, so "3 7" gives "p7". "3  7" with two spaces splits into three tokens and is
     * skipped. Lines starting with "#" are skipped even inside the block, unless indented.
     */
    public void refreshProps()
    {
        try {
            BufferedReader context = new BufferedReader(aZEditor1.getReader());
            // The set drops repeats, so a variable listed twice, or in two blocks, appears once.
            HashSet<String> vars = new HashSet<String>();
            String c = ""; //current line
            boolean start = false;
            // The order of the tests matters. The end marker is checked before the parsing step,
            // and the "valuation" line is checked only after it, so neither marker line is read as
            // a variable pair.
            while ((c = context.readLine()) != null) {
                if (c.startsWith("#")) {
                } else if (c.trim().equals("endval")) {
                    start = false;
                } else {
                    if (start) {
                        String p = c.trim();
                        String[] pair = p.split("\\s");
                        if(pair.length==2)
                         vars.add("p" + pair[1]);
                    }
                    
                  if (c.trim().equals("valuation")) {
                        start = true;
                  }
                }
            }
            Object[] o = vars.toArray();
            // Names are sorted as strings, so "p10" comes before "p2".
            Arrays.sort(o);
            // The combo box is replaced only after the whole text has been read, so a read error
            // leaves the old list in place.
            prop.removeAllItems();
            prop.setModel(new DefaultComboBoxModel(o));
        } catch (IOException ex) {
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if(evt.getPropertyName().equals("timeLimit")){
            // Only "timeLimit" events are used, and their new value must be an Integer. runBMCTPN
            // passes this panel to the client and to the parametric result, and reads this field
            // between checks.
            timeLimit=(Integer) evt.getNewValue();
        }

    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private cyvalia.gui.plugins.tpntools.AZEditor aZEditor1;
    private javax.swing.JButton addButton;
    /**
     * Gives the starting depth for runBMCTPN, which reads it once per run.
     */
    private javax.swing.JSpinner depth;
    private javax.swing.JTextField formula;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JCheckBox parametric;
    /**
     * Filled by refreshProps with names prefixed by "p". The Add button inserts the selected name
     * into formula.
     */
    private javax.swing.JComboBox prop;
    private javax.swing.JButton refeshButton;
    private javax.swing.JButton runButton;
    private cyvalia.gui.plugins.tpntools.SampleGenerator sampleGenerator1;
    private javax.swing.JComboBox solver;
    private javax.swing.JTabbedPane tab;
    /**
     * When checked, runBMCTPN keeps increasing the depth after each UNSAT answer.
     */
    private javax.swing.JCheckBox untilSAT;
    private javax.swing.JPanel verificationPanel;
    /**
     * Read only after the final answer. A witness is produced only for a SAT answer.
     */
    private javax.swing.JCheckBox witness;
    // End of variables declaration//GEN-END:variables

}
