/*
 * Holds a tabbed panel with an AZ code editor, a verification form and an example generator, and
 * runs bounded model checking of the editor's Petri net code against the typed formula. The tabs
 * sit at the bottom in the order Editor, Verification, Examples, so index 1 is the verification
 * form. Switching to that tab, by hand or through goToVerifPanel, rebuilds the list of
 * propositional variables from the editor text. Run verification starts a SwingWorker that calls
 * the sidekick's client once with the model and formula; when search until SAT is ticked, it calls
 * again at each greater depth while the answer is UNSAT. The result is kept in res and shown when
 * the worker finishes, unless the run was cancelled or failed.
 */
package cyvalia.gui.plugins.pntools;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.BadLocationException;

import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.SATResult;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.bmc4tadd.BMC4TADDControls;
import cyvalia.tools.SwingWorker;

public class PNVerificationPanel extends javax.swing.JPanel implements PropertyChangeListener{
	
	private static final long serialVersionUID = 1L;

    /** Creates new form PNVerificationPanel */
    public PNVerificationPanel() {
        initComponents();
    }
	
	/**
	 * Called once by PNTools.initialize. Until then the editor's sidekick is null and the
	 * generator's editor and panel are null, so the Generate buttons would fail.
	 */
	void connectComponents(PNTools owner, Sidekick sidekick)
	{
		pNAZEditor1.setOwner(owner);
		pNAZEditor1.setSidekick(sidekick);
		pNSampleGenerator1.setOwner(owner);
		pNSampleGenerator1.setSidekick(sidekick);
		pNSampleGenerator1.setEditor(pNAZEditor1);
		pNSampleGenerator1.setVerifPanel(this);
	}
        
        
        
        /**
         * Index 1 is Verification by the addTab order in initComponents; selecting it also runs
         * refreshProps through the tab listener when the tab actually changes.
         */
        public void goToVerifPanel()
        {
            tab.setSelectedIndex(1);
        }
            
        /**
         * Replaces the whole formula text, rather than inserting at the caret as the Add button
         * does.
         */
        void setFormula(String form)
        {
            formula.setText(form);
        }
        
        /** This method is called from within the constructor to
         * initialize the form.
         */
        @SuppressWarnings("unchecked")
        // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
        private void initComponents() {

                tab = new JTabbedPane();
                // Built with the no-argument constructor, so its owner and sidekick are set later
                // by connectComponents.
                pNAZEditor1 = new PNAZEditor();
                verificationPanel = new JPanel();
                jLabel1 = new JLabel();
                formula = new JTextField();
                jPanel1 = new JPanel();
                refeshButton = new JButton();
                prop = new JComboBox<>();
                addButton = new JButton();
                jLabel2 = new JLabel();
                depth = new JSpinner();
                untilSAT = new JCheckBox();
                runButton = new JButton();
                jLabel3 = new JLabel();
                solver = new JComboBox<>();
                witness = new JCheckBox();
                pNSampleGenerator1 = new PNSampleGenerator();

                tab.setTabPlacement(JTabbedPane.BOTTOM);
                tab.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent evt) {
                        tabStateChanged(evt);
                    }
                });
                tab.addTab("Editor", pNAZEditor1);

                jLabel1.setText("Formula:");

                // Style 1 is Font.BOLD, so the formula shows in 18-point bold Dialog.
                formula.setFont(new Font("Dialog", 1, 18)); // NOI18N

                jPanel1.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					"Propositional variables"));

                refeshButton.setText("Refresh list");
                refeshButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        refeshButtonActionPerformed(evt);
                    }
                });

                addButton.setText("Add");
                addButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        addButtonActionPerformed(evt);
                    }
                });

                GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
                jPanel1.setLayout(jPanel1Layout);
                jPanel1Layout.setHorizontalGroup(
                    jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(prop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(addButton)
                        .addGap(18, 18, 18)
                        .addComponent(refeshButton)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                );
                jPanel1Layout.setVerticalGroup(
                    jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(addButton)
                            .addComponent(refeshButton)
                            .addComponent(prop, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(19, Short.MAX_VALUE))
                );

                jLabel2.setText("Symbolic path length:");

                depth.setToolTipText("The length of the symbolic path tested");
                depth.setName(""); // NOI18N

                untilSAT.setSelected(true);
                untilSAT.setText("search until SAT");
                untilSAT.setToolTipText("Begin the symbolic path with the initial state of the system");
                untilSAT.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        untilSATActionPerformed(evt);
                    }
                });

                runButton.setText("Run verification");
                runButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        runButtonActionPerformed(evt);
                    }
                });

                jLabel3.setText("SAT Solver:");

                solver.setModel(new DefaultComboBoxModel<>(CyvaliaGUI.getSidekick().getConfig().getSolvers()));
                // The model starts with its first solver selected; RSAT2 replaces that only if the
                // name is in the configured list, since a non-editable JComboBox ignores items
                // that are not in its model.
                solver.setSelectedItem("RSAT2");
                solver.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent evt) {
                        solverActionPerformed(evt);
                    }
                });

                witness.setText("show witness");
                // Shown but disabled, and nothing in this panel enables it.
                witness.setEnabled(false);

                // Path length runs from 1 to 999 and starts at 1; the until-SAT loop in runBMC4PN
                // keeps its own count, so it can go past 999.
                depth.setModel(new SpinnerNumberModel(1, 1, 999, 1));

                GroupLayout verificationPanelLayout = new GroupLayout(verificationPanel);
                verificationPanel.setLayout(verificationPanelLayout);
                verificationPanelLayout.setHorizontalGroup(
                    verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(witness)
                            .addComponent(untilSAT)
                            .addGroup(verificationPanelLayout.createSequentialGroup()
                                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addGap(18, 18, 18)
                                .addComponent(runButton))
                            .addGroup(GroupLayout.Alignment.TRAILING, verificationPanelLayout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(6, 6, 6)
                                .addComponent(formula, GroupLayout.DEFAULT_SIZE, 370, Short.MAX_VALUE))
                            .addGroup(verificationPanelLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(depth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(solver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                        .addContainerGap())
                );
                verificationPanelLayout.setVerticalGroup(
                    verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(verificationPanelLayout.createSequentialGroup()
                        .addGroup(verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(formula, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel1))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                            .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(runButton))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(verificationPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel2)
                            .addComponent(depth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel3)
                            .addComponent(solver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(untilSAT)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(witness)
                        .addContainerGap(9, Short.MAX_VALUE))
                );

                // Added after Editor, giving Editor index 0, Verification index 1 and Examples
                // index 2, which goToVerifPanel and tabStateChanged rely on.
                tab.addTab("Verification", verificationPanel);
                tab.addTab("Examples", pNSampleGenerator1);

                GroupLayout layout = new GroupLayout(this);
                this.setLayout(layout);
                layout.setHorizontalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tab, GroupLayout.DEFAULT_SIZE, 459, Short.MAX_VALUE)
                        .addContainerGap())
                );
                layout.setVerticalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(tab, GroupLayout.DEFAULT_SIZE, 216, Short.MAX_VALUE))
                );
        }// </editor-fold>                        

    private void tabStateChanged(ChangeEvent evt) {                                 
        // Fires on every selection change, but rebuilds the list only when the new tab is
        // Verification.
        if(tab.getSelectedIndex() == 1)
            refreshProps();
    }                                

    private void solverActionPerformed(ActionEvent evt) {                                       
    }                                      

    private void runButtonActionPerformed(ActionEvent evt) {                                          
        // construct runs the check and finished displays res, so res is the only state the two
        // steps share.
        SwingWorker worker = new SwingWorker("EncodeAndCheck")
        {
                public Object construct()
                {
                        runBMC4PN();
                        return null;
                }
                        
                public void finished()
                {
                        super.finished();
                    
                        if (res != null) res.display();
                }
        };
                
        
        // The worker starts before the progress dialog is made visible, and the dialog is stored
        // in the static CyvaliaGUI.dialog field, replacing whatever was there.
        worker.start();
        CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, worker);
        CyvaliaGUI.dialog.setVisible(true);
    }                                         

    private void untilSATActionPerformed(ActionEvent evt) {                                         
    }                                        

    private void addButtonActionPerformed(ActionEvent evt) {                                          
        try {
            // The chosen variable is inserted at the caret rather than appended, so it lands where
            // the user is editing the formula.
            String item = (String) prop.getSelectedItem();
            formula.getDocument().insertString(formula.getCaretPosition(), item, null);
        } catch (BadLocationException ex) {
            // Logged under the BMC4TADDControls class name, not under this class.
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
    }                                         

    private void refeshButtonActionPerformed(ActionEvent evt) {                                             
        refreshProps();
    }                                            

    // Variables declaration
    private JButton addButton;
    private JSpinner depth;
    private JTextField formula;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;
    private PNAZEditor pNAZEditor1;
    private PNSampleGenerator pNSampleGenerator1;
    /**
     * Holds the sorted variable names built by refreshProps; its model is replaced on each
     * refresh.
     */
    private JComboBox prop;
    private JButton refeshButton;
    private JButton runButton;
    private JComboBox solver;
    private JTabbedPane tab;
    private JCheckBox untilSAT;
    private JPanel verificationPanel;
    private JCheckBox witness;
    // End of variables declaration                   

    
    private void runBMC4PN(){
        
        // Reading through Number accepts any numeric spinner value; the spinner's model yields
        // Integers between 1 and 999.
        int dep = ((Number)depth.getValue()).intValue();
        // Upper-cased so the solver name reaches the result and the client in one fixed case,
        // whatever case the list holds.
        String solverType = ((String)solver.getSelectedItem()).toUpperCase();
        
        // A fresh result for each run, shared with finished() through the res field.
        res = new BMCCumulativeResult("BMC4PN", solverType);
        
        StringReader formula_SR = new StringReader(formula.getText().trim());
        // Only this first call passes readers for the editor's model and the trimmed formula,
        // together with true; the deepening calls below pass null for both readers and false.
        String ret = CyvaliaGUI.getSidekick().getHtClient().BMC4PNCumulativeCheck(this.pNAZEditor1.getReader(), formula_SR, dep, solverType, true,res);
        
        if(untilSAT.isSelected())
        {
            // deepen the symbolic path until the formula becomes satisfiable
            while(ret.equals(SATResult.UNSAT))
            {
                    // For example, starting at depth 1, if depths 1 and 2 return UNSAT and depth 3
                    // returns SAT, cumulate runs for 1 and 2, and cumulateLast below runs for 3.
                    res.cumulate(dep);
                    dep++;

                    // The loop has no bound of its own; it ends only when a call returns something
                    // other than UNSAT, such as SAT or ERROR.
                    ret = CyvaliaGUI.getSidekick().getHtClient().BMC4PNCumulativeCheck(null, null, dep, solverType, false, res);
            }
        }
        // Clearing res makes finished() skip the display.
        if (res.satResult == null || ret.equals("ERROR")) { res = null; return; } // cancelled, or the step failed
        // Records the depth of the final, non-UNSAT answer, which is the initial spinner depth
        // when the loop did not run.
        res.cumulateLast(dep);
        
        if(witness.isSelected() && ret.equals(SATResult.SAT)){
        }
    }
    
    /**
     * Rebuilds the proposition list from the editor text. Inside a "valuation" ... "endval" block,
     * a line of exactly two tokens yields "p" plus the second token, so "3 1" gives "p1". Split is
     * on single whitespace chars, so a doubled space gives three tokens and the line is skipped.
     * Only a "#" in column 0 marks a comment. Duplicates merge in the set, and the list is sorted.
     */
    public void refreshProps()
    {
        String line;
        try {
            BufferedReader br = new BufferedReader(pNAZEditor1.getReader());
            HashSet l = new HashSet();
            boolean valv = false;
            while ((line = br.readLine()) != null) {
                // Comment lines are skipped before the endval and valuation tests, so a
                // commented-out marker neither opens nor closes a block.
                if(line.startsWith("#"))
                {
                    continue;
                }
                
                // "endval" is tested before the block is read and "valuation" after it, so neither
                // marker line is taken as a valuation.
                if(line.trim().equals("endval")){
                    valv = false;
                    continue;
                }
                if(valv){
                    // Trimming first keeps leading indentation from producing an empty first
                    // token; a tab between tokens counts as one separator, the same as a space.
                    String[] s = line.trim().split("\\s");
                    if(s.length==2)
                        l.add("p"+s[1]);
                }
                
                if(line.trim().equals("valuation")){
                    valv = true;
                }
                
            }
            
            Object[] o = l.toArray();
            // Sorting compares strings, so p10 comes before p2.
            Arrays.sort(o);
            
            // The old items are dropped and a new model is installed, which also selects the first
            // sorted variable whenever the list is not empty.
            prop.removeAllItems();
            prop.setModel(new DefaultComboBoxModel(o));
            
            
            
        } catch (IOException ex) {
            Logger.getLogger(BMC4TADDControls.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

	@Override
	public void propertyChange(PropertyChangeEvent arg0) {
		// Only the timeLimit property is handled, and its new value must be an Integer or the cast
		// throws ClassCastException.
		if(arg0.getPropertyName().equals("timeLimit"))
        {
        	this.timeLimit = (Integer)arg0.getNewValue();
        }	
	}
	
	/**
	 * Written by runBMC4PN in the worker and read in finished(); null means there is nothing to
	 * show.
	 */
	BMCCumulativeResult res;
	/**
	 * Stays -1 until a timeLimit property change arrives; propertyChange is the only writer.
	 */
	int timeLimit = -1;
}
