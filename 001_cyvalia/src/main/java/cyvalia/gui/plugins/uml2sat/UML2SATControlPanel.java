/*
 * Lets the user set up a bounded model check of a UML model from an XMI file, runs it on a
 * background worker and shows the result and an optional witness. The panel has three bottom tabs
 * in a fixed order: the XML tree for the input (index 0), the options panel (index 1) and the
 * witness panel (index 2). The run button starts runBMC4UML on a worker; it reads the spinners,
 * boxes and the umlFile and descFile fields, then calls the server client at increasing depths
 * and, if chosen, for a series of clock bounds. Those files, the initial-state box, the parametric
 * box's enabled state and globalClockValue are changed from outside through propertyChange. The
 * worker leaves its final result in res, and finished() then displays it.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import cyvalia.client.BMC4UMLCumulativeResult;
import cyvalia.client.BMC4UMLParametricCumulativeResult;
import cyvalia.client.SATResult;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.uml2sat.xmltree.AutomatedXMLTree;
import cyvalia.tools.SwingWorker;

/** 
 * This class implements the Control panel used to configure the UML
 * verification. The class extends JPanel and contains all elements
 * such as tabbed pane with an input UML XMI file and a panel with all
 * configuration options as well as the panels with a witness.
 */
public class UML2SATControlPanel extends JPanel implements PropertyChangeListener{

    private static final long serialVersionUID = 111111111L;
    /**The file containing the XMI description of the system under analysis*/
    protected File umlFile;
    /**The text file used to include the descriptions for OCL/C verification*/
    protected File descFile;
    /**The default queue size for events*/
    protected int defaultQueueSize = 3;
    /**The default number of bits to represent integer numbers*/
    protected int defaultIntSize = 6;
    /**The instance of the automated XML tree where the XMI file is 
     *used as the input to the analysis of the verification*/
    private AutomatedXMLTree automatedXMLTree1;
    /**The button to return to the previous tab*/
    private JButton backButton;
    /**
     * Holds the <= and >= radio buttons, so selecting one clears the other.
     */
    private ButtonGroup buttonGroup1;
    /**The depth for symbolic execution*/
    private JSpinner depth;
    /**The button to select the search for the global clock value greater or equal
     *to a certain number*/
    private JRadioButton geButton;
    /**If true then the initial state is used as the symbolic execution
     *starting point*/
    private JCheckBox initial;
    /**The size of integers in bits*/
    private JSpinner isize;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JRadioButton leButton;
    /**The next button to see the witness for OCL/C assertion*/
    private JButton nextButton;
    /**If true then the parametric checking is enabled*/
    private JCheckBox parametric;
    /**The queue size*/
    private JSpinner qsize;
    /**The button to run the verification*/
    private JButton runButton;
    /**The solver to use*/
    private JComboBox satSolver;
    /**The main component with the tabbed pane used for the input or witness*/
    private JTabbedPane umlTabs;
    /**If selected then the depth is increased as long as the result is UNSAT*/
    private JCheckBox untilSAT;
    /**Enable the witness generation*/
    private JCheckBox witness;
    /**The panel used to visualize the witness*/
    private NewWItnessPanel witnessPanel;
    /**The result of the verification*/
    BMC4UMLCumulativeResult res;
    /**The value of global clock found as the result of parametric checking*/
    protected int globalClockValue;
    
    /** Set a new description file
     */
    public void setDescFile(File descFile) {
        // The new file is used from the next run on, since runBMC4UML reads the field when it
        // starts.
        this.descFile = descFile;
    }

    /** Set a new uml file
     */
    public void setUmlFile(File umlFile) {
        this.umlFile = umlFile;
    }

    /** Creates new form UML2SATControlPanel */
    public UML2SATControlPanel() {
        initComponents();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        // Every component is created first, because the listeners and layouts below refer to
        // fields that must already be set.
        buttonGroup1 = new ButtonGroup();
        umlTabs = new JTabbedPane();
        automatedXMLTree1 = new AutomatedXMLTree();
        jPanel1 = new JPanel();
        runButton = new JButton();
        jPanel2 = new JPanel();
        initial = new JCheckBox();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        jLabel4 = new JLabel();
        untilSAT = new JCheckBox();
        witness = new JCheckBox();
        qsize = new JSpinner();
        isize = new JSpinner();
        depth = new JSpinner();
        jLabel5 = new JLabel();
        satSolver = new JComboBox();
        parametric = new JCheckBox();
        leButton = new JRadioButton();
        geButton = new JRadioButton();
        backButton = new JButton();
        nextButton = new JButton();
        witnessPanel = new NewWItnessPanel();

        umlTabs.setTabPlacement(JTabbedPane.BOTTOM);
        // This becomes tab 0; the Options and Witness tabs are added later as tabs 1 and 2, and
        // the back and next buttons depend on that order.
        umlTabs.addTab("Input file", automatedXMLTree1);
        
        // Gives the XML tree a reference to this panel.
        automatedXMLTree1.setOwner(this);

        runButton.setText("Run verification");
        runButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                runVerificationHandler(evt);
            }
        });

        jPanel2.setBorder(BorderFactory.createTitledBorder("BMC4UML verification options"));
        
        initial.setText("initial state");
        initial.setToolTipText("Start the symbolic path with the default initial state of the system");
        // The box is disabled, so the user can't change it here; its selection changes only
        // through an "initialState" property change.
        initial.setEnabled(false);

        jLabel2.setText("queue size");

        jLabel3.setText("integer size");

        jLabel4.setText("depth of the path");
        jLabel4.setToolTipText("The length of the symboilic path to test");

        // Selected by default, so runBMC4UML keeps raising the depth while the solver answers
        // UNSAT.
        untilSAT.setSelected(true);
        untilSAT.setText("search until SAT");
        untilSAT.setToolTipText("Begin the symbolic path with the initial state of the system");


        // Selected by default; when selected, runBMC4UML asks the server for a witness file and
        // updates the witness tab afterwards.
        witness.setSelected(true);
        witness.setText("simulate witness");
        witness.setToolTipText("Visualize witness");

        qsize.setToolTipText("The size of event queues");
        qsize.setName("queue size");

        isize.setToolTipText("The number of bits used to encode integer values and variables");
        isize.setName("");
        isize.setValue(defaultIntSize);

        depth.setToolTipText("The length of the symbolic path tested");
        depth.setName("");

        jLabel5.setText("SAT-solver:");

        // runBMC4UML lowercases the selected name before passing it to the server and to the
        // result object.
        satSolver.setModel(new DefaultComboBoxModel(new String[]{"minisat", "zchaff", "precosat"}));

        parametric.setText("parametric checking");
		parametric.setToolTipText("Enable parametric reachability checking");
        
        // Ticking or clearing the box only enables or disables the <= and >= buttons; the search
        // itself reads the box when a run starts.
        parametric.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                parametricActionPerformed(evt);
            }
        });

        buttonGroup1.add(leButton);
        // <= is the default direction, so a parametric run lowers the clock bound unless >= is
        // chosen.
        leButton.setSelected(true);
        leButton.setText("<=");
		leButton.setToolTipText("Find minimal reachability time");
        // Both direction buttons stay disabled until parametricActionPerformed sees the box
        // selected.
        leButton.setEnabled(false);

        buttonGroup1.add(geButton);
        geButton.setText(">=");
		geButton.setToolTipText("Find maximal reachability time");
        geButton.setEnabled(false);

        // Starts at defaultQueueSize (3) and steps by 1 between 2 and 10.
        qsize.setModel(new SpinnerNumberModel(defaultQueueSize, 2, 10, 1));

        // Depth starts at 1 and is limited to 1 to 999 in the spinner; the search-until-SAT loop
        // raises its own copy of the depth, so that limit does not apply to it.
        depth.setModel(new SpinnerNumberModel(1, 1, 999, 1));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Places the options panel in two columns: the check boxes, labels and spinners on the
        // left, and the solver choice, parametric box and direction buttons on the right.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(untilSAT)
                    .addComponent(initial)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel4)
                            .addComponent(jLabel2)
                            .addComponent(jLabel3))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(isize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(qsize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(depth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addComponent(witness))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(44, 44, 44)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(satSolver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel5)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(21, 21, 21)
                        .addComponent(leButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(geButton))
                    .addComponent(parametric))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Pairs the two columns row by row on a shared baseline, for example the queue-size row
        // with the solver combo box and the witness box with the direction buttons.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(initial)
                    .addComponent(jLabel5))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(qsize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(satSolver, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel3)
                    .addComponent(isize, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel4)
                    .addComponent(depth, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(untilSAT)
                    .addComponent(parametric))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(witness)
                    .addComponent(leButton)
                    .addComponent(geButton)))
        );
		
        jLabel4.getAccessibleContext().setAccessibleName("");

        backButton.setText("<< Back");
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backButtonActionPerformed(evt);
            }
        });

        nextButton.setText("Next >>");
        // Stays disabled until a run with the witness option finds a SAT result, because only then
        // is the witness tab it leads to enabled.
        nextButton.setEnabled(false);
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Puts the options group and the run button side by side, with back and next beneath them;
        // the fixed trailing gap of 1195 reserves width to the right.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(runButton))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(12, 12, 12)
                        .addComponent(backButton)
                        .addGap(18, 18, 18)
                        .addComponent(nextButton)))
                .addGap(1195, 1195, 1195))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(backButton)
                            .addComponent(nextButton)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(81, 81, 81)
                        .addComponent(runButton)))
                .addContainerGap(26, Short.MAX_VALUE))
        );

        // The options panel becomes tab 1 and the witness panel tab 2, the last tab, which
        // runBMC4UML reaches as getTabCount()-1.
        umlTabs.addTab("Options", jPanel1);
        umlTabs.addTab("Witness", witnessPanel);

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(umlTabs, GroupLayout.DEFAULT_SIZE, 1662, Short.MAX_VALUE)
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(umlTabs, GroupLayout.PREFERRED_SIZE, 270, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // At start only the input tab can be chosen; this class enables the witness tab only after
        // a run with the witness option.
        umlTabs.setEnabledAt(0, true);
		umlTabs.setEnabledAt(1, false);
        umlTabs.setEnabledAt(2, false);
    } 

    /**
   * Switches to the next tab
   */ 
    private void nextButtonActionPerformed(ActionEvent evt) {
        // From the Options tab (index 1) this selects index 2, the witness tab.
        umlTabs.setSelectedIndex(umlTabs.getSelectedIndex()+1);
    }

    /**
   * Switches to the previous tab
   */ 
    private void backButtonActionPerformed(ActionEvent evt) {
        // From the Options tab (index 1) this goes back to index 0, the input tree.
        umlTabs.setSelectedIndex(umlTabs.getSelectedIndex()-1);
    }

    /**
   * Runs the verification in a background worker and shows a progress dialog
   *
   * @param evt the event send by the button 	
   */
    private void runVerificationHandler(ActionEvent evt) {
        // The encoding and solving run in construct, and finished() displays res, so the outcome
        // shown is whatever runBMC4UML stored in res last.
        SwingWorker verWorker = new SwingWorker("EncodeAndCheck"){
            public Object construct(){
                runBMC4UML();
                return null;
            }
            
            public void finished(){
                super.finished();
                res.display();
            }
        };
        // The worker is started before the progress dialog is shown, and the dialog is given the
        // worker.
        verWorker.start();
        CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, verWorker);
        CyvaliaGUI.dialog.setVisible(true);
        
    }

    /**
   * Enable or disable the parameters
   */ 
    private void parametricActionPerformed(ActionEvent evt) {
        // Both direction buttons follow the box's state, so they are enabled exactly while
        // parametric checking is selected.
        leButton.setEnabled(parametric.isSelected());	
        geButton.setEnabled(parametric.isSelected());
    }

    /**
   * Initilizes the verification by calling the server and showing the appropriate
   * dialogs
   */ 
    private void runBMC4UML() {
        boolean sat = false;
        // All options are read once at the start, so changes made during a run do not affect it.
        int ilen = ((Number) depth.getValue()).intValue();
        int qlen = ((Number) qsize.getValue()).intValue();
        int isiz = ((Number) isize.getValue()).intValue();
        boolean init = initial.isSelected();	
        String witnessFile = null;
        // With no witness, witnessFile stays null and that null is passed to every check.
        if(witness.isSelected())
            witnessFile = OptionPanel.UML_WITNESS_FILE_NAME;
        String solver = ((String)satSolver.getSelectedItem()).toLowerCase();
        // A new cumulative result each run, so totals from earlier runs are not carried over.
        res = new BMC4UMLCumulativeResult("BMC4UML", solver);
        BMC4UMLParametricCumulativeResult pres = null;
        int bval = -1;

        // The first call passes true where all later calls pass false. Non-parametric calls pass 0
        // and -1 as the last two arguments; parametric calls pass the direction inc and, after the
        // first, the next clock bound.
        String satres = CyvaliaGUI.getSidekick().getHtClient().BMC4UMLCumulativeCheck(ilen, qlen, isiz, init, solver, true, res, umlFile, descFile, witnessFile, 0, -1);
        if(untilSAT.isSelected())
            while(satres.equals(SATResult.UNSAT)){
                res.cumulate(ilen);
                ilen++;
                satres = CyvaliaGUI.getSidekick().getHtClient().BMC4UMLCumulativeCheck(ilen, qlen, isiz, init, solver, false, res, umlFile, descFile, witnessFile, 0, -1);
            }
        // When untilSAT is off, this holds only the answer at the chosen depth.
        sat = satres.equals(SATResult.SAT);

        if(parametric.isSelected()) {	
            // The search direction: -1 lowers the clock bound for <= (least time), +1 raises it
            // for >= (greatest time).
            int inc = 1;
            if(leButton.isSelected())
                inc = -1;
            res.cumulate(ilen);
            // The parametric result wraps res and gets this panel, and globalClockValue changes
            // only through propertyChange; each check below is followed by a read of that field.
            pres = new BMC4UMLParametricCumulativeResult(res, this);	
            satres = CyvaliaGUI.getSidekick().getHtClient().BMC4UMLCumulativeCheck(ilen, qlen, isiz, init, solver, false, pres, umlFile, descFile, witnessFile, inc, -1);
            // bcv begins as the clock value held after the first parametric check; if that check
            // is not SAT the loop below never runs and this value is the one reported.
            int bcv = globalClockValue;
            // For <= the loop stops at an answer other than SAT or once the clock value is no
            // longer positive; for >= it stops only at an answer other than SAT.
            while(satres.equals(SATResult.SAT) && ((globalClockValue > 0 && leButton.isSelected()) || geButton.isSelected())){
                        pres.cumulate(ilen);		
                        // Next bound is one step past the last clock value found. For example,
                        // with <= and a first SAT value of 7, the bound is 6; a SAT at 4 sets bcv
                        // to 4 and the next bound to 3; an UNSAT there ends the loop with bcv 4.
                        int gcv = globalClockValue+inc;
                        satres = CyvaliaGUI.getSidekick().getHtClient().BMC4UMLCumulativeCheck(ilen, qlen, isiz, init, solver, false, pres, umlFile, descFile, witnessFile, inc, gcv);
                        // Once any run has been SAT, sat stays true, so the witness tab stays
                        // usable even after the final bound fails.
                        sat = sat || satres.equals(SATResult.SAT);
                        if(satres.equals(SATResult.SAT))
                            bcv = globalClockValue;
            }
            // Prints the best clock value found to standard output.
            System.out.println("Znaleziony parametr czasowy to: "+bcv);
            // Kept for cumulateLast below, which records it with the final depth.
            bval = bcv;
        }
        if(witness.isSelected()) {
            // The witness tab is the last tab added, so its index is getTabCount()-1. It and Next
            // are enabled only when some run was SAT. This runs in the worker, so the panels
            // change on the event thread.
            final boolean found = sat;
            SwingUtilities.invokeLater(() -> {
                umlTabs.setEnabledAt(umlTabs.getTabCount()-1, found);
                nextButton.setEnabled(found);
            });
            if(sat){	
                try{
                    // The witness is fetched from the server and then read from a local temporary
                    // file that the client returns.
                    CyvaliaGUI.getSidekick().getHtClient().downloadUMLWitnessFile(witnessFile);			
                    final File local = CyvaliaGUI.getSidekick().getHtClient().getLocalTempFile(witnessFile);
                    // invokeAndWait makes the worker wait until the witness panel has loaded the
                    // model and witness and is selected, so that happens before finished()
                    // displays the result.
                    SwingUtilities.invokeAndWait(() -> {
                        witnessPanel.umlAndWitnessExternalLoad(umlFile, local);
                        umlTabs.setSelectedComponent(witnessPanel);
                    });
                } catch(Exception e) {
                    Logger.getLogger(AutomatedXMLTree.class.getName()).log(Level.SEVERE, "Error while downloading witness file!", e);
                    // Any failure while downloading or loading, including one thrown from the
                    // event-thread task, is logged and then handed to the GUI's exception handler,
                    // and the run goes on to record its result.
                    CyvaliaGUI.ExceptionHandle(e);
                }
            }

        }

        // pres is assigned only in the parametric branch above, so this branch relies on the
        // checkbox still being selected.
        // finished() shows the result once, on the event thread.
        if(parametric.isSelected()) {
            pres.cumulateLast(ilen, bval);
            // Storing the parametric result in res makes finished() display it in place of the
            // plain cumulative one.
            res = pres;
        } else {
            // Without parametric checking, the last depth is recorded in the plain result, which
            // finished() then displays.
            res.cumulateLast(ilen);
        }

    }

    /**
   * Reacts to the property change event
   */
    public void propertyChange(PropertyChangeEvent evt) {
        // Each property name is checked on its own, so one event changes at most the one matching
        // field. The new value must be a File, Boolean or Integer to match the cast for its name.
        if (evt.getPropertyName().equals("umlFile"))
            umlFile = (File) evt.getNewValue();

        if (evt.getPropertyName().equals("descFile"))
            descFile = (File) evt.getNewValue();

        if (evt.getPropertyName().equals("initialState"))
            initial.setSelected((Boolean) evt.getNewValue());

        if (evt.getPropertyName().equals("timedSpec")){
            // A spec that isn't timed disables the parametric box and also clears its selection,
            // so the next run does no clock search.
            parametric.setEnabled((Boolean) evt.getNewValue());
            if(!parametric.isEnabled())
                parametric.setSelected(false);	
        }

        // Set while the parametric checks in runBMC4UML are running, and read by that loop right
        // after each call.
        if (evt.getPropertyName().equals("globalClockValue"))
            globalClockValue = (Integer) evt.getNewValue();		
    }
}
