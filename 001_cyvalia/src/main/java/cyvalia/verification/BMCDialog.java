/*
 * Drives a staged verification workflow for a timed-automata model: the user enters a property,
 * checks its syntax, chooses a method and SAT solver, then encodes and solves it at a chosen depth
 * and path count. The stage methods krok1, krok2, krok3_depth, schowajWszystko and przerwij set
 * which controls are shown and enabled, and reset goes back to the first stage. Slow work runs in
 * SwingWorker threads behind a ProgressDialog; the workers leave their outcome in the fields res
 * or res2, which each worker's finished() then displays. Before the syntax check, the property is
 * rewritten: agent names in braces are expanded through MASPanel, and index lists in brackets are
 * mirrored against the automata count.
 */
package cyvalia.verification;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;

import cyvalia.client.BMC4DTAResult;
import cyvalia.client.BMC4TECTLKResult;
import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.BMCKDResult;
import cyvalia.client.BMCResult;
import cyvalia.client.BasicResult;
import cyvalia.client.MBMCResult;
import cyvalia.client.SATResult;
import cyvalia.client.UMCKResult;
import cyvalia.client.UMCResult;
import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.KronosEditor;
import cyvalia.gui.plugins.tatools.TA_Tools;
import cyvalia.tools.SwingWorker;

public class BMCDialog extends JPanel {

	/**
	 * Codes returned by getCheckMode for the k-path radio choice; encodeAndCheckAuto runs only
	 * when the code is NONE.
	 */
	public static byte NONE=0, INITIAL=1, FREE=2;
	/**
	 * Outcome of continuous mode, built up over increasing depths; set to null when the client
	 * answers "ERROR", so nothing is displayed.
	 */
	BMCCumulativeResult res;
	BasicResult singleResult;
	/**
	 * Method-specific result object that step mode passes to the client together with res2.
	 */
	BMCResult bmcResult;
	/**
	 * SAT outcome of step mode; set to null when the client call returns null, which makes the
	 * finished() handlers skip the display.
	 */
	SATResult res2;
	
    private static final long serialVersionUID = 1L;
    private GridBagLayout gridBLayout1 = new GridBagLayout();
    private FlowLayout flowLayout1 = new FlowLayout();
    private FlowLayout flowLayout2 = new FlowLayout();
    private FlowLayout flowLayout3 = new FlowLayout();
    private FlowLayout flowLayout5 = new FlowLayout();
    private JPanel Parameters = new JPanel();
    private JPanel ReachabilityPanel = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel DepthPanel = new JPanel();
    private JPanel PropertyPanel = new JPanel();
    private JPanel ButtonPanel = new JPanel();
    private JPanel SolverPanel = new JPanel();
    private JPanel NextStep = new JPanel();
    private JLabel reachabilityLabel = new JLabel();
    private JLabel satLabel = new JLabel();
    private JLabel testedPropertyLabel = new JLabel();
    private JLabel depthLabel = new JLabel();
    private JLabel pathLabel = new JLabel("Paths: ");
    private JLabel metodaLabel = new JLabel();

    private JCheckBox Reachability = new JCheckBox();
    /**
     * Built in jbInit from the solvers in the sidekick configuration, so sidekick must be set
     * before jbInit runs.
     */
    private JComboBox SAT;
    private JComboBox Metoda = new JComboBox();
    private JComboBox BerkminStrategy = new JComboBox();
    private JTextField Depth = new JTextField();
    private JTextField pathCount = new JTextField();
    private JTextArea Property = new JTextArea();

    private JScrollPane jScrollPane1 = new JScrollPane(Property);
    private JButton checkButton = new JButton();
    private JButton encodeButton = new JButton();
    private JButton NextStepB = new JButton();
    private JButton PrevStepB = new JButton();
    private JButton StopB = new JButton();
    
    private MASPanel MAS;
    
    private Module owner;
    private Sidekick sidekick;
    public String plikTa;

    /**
     * Shown only while the selected method name contains "bmc", as set by the Metoda listener in
     * jbInit.
     */
    private JPanel bmcAdvPanel;
    
    private ButtonGroup bmcAdvButtonGroup = new ButtonGroup();
    /**
     * Read when the Encode worker starts and again in its finished(): step mode runs one depth per
     * click, continuous mode keeps deepening until the result is not UNSAT.
     */
    private JRadioButton bmcStep = new JRadioButton("Step mode", true);
    private JRadioButton bmcCont = new JRadioButton("Continous mode", false);
    
    private ButtonGroup bmcPTButtonGroup = new ButtonGroup();
    
    private JRadioButton bmcDont = new JRadioButton("Don't check if k-path exists", true);
    private JRadioButton bmcInitPath = new JRadioButton("Check initial k-path", false);
    private JRadioButton bmcFreePath = new JRadioButton("Check free k-path", false);

    /**
     * Cached process count used by renumerateProperty; null means it must be read again from the
     * editor. setProperty clears it, and so does an editor change.
     */
    private Integer numberOfAutomata = null;
    /**
     * Index of BerkminStrategy captured at the start of encodeAndCheck; JComboBox gives -1 when
     * nothing is selected.
     */
    private int strategy;


	public int getStrategy() {
		return strategy;
	}

    public MASPanel getMAS() {
		return MAS;
	}

	/**
	 * Replaces the agent panel with one built from the current project, removing any old one
	 * first. If MASPanel cannot be built, the user is asked to load a project.
	 */
	public void newMASPanel() {
    	try {
            if (MAS!=null) PropertyPanel.remove(MAS);
            MAS = new MASPanel(CyvaliaGUI.getSidekick().getProject(), this);
            PropertyPanel.add(MAS, BorderLayout.CENTER);
    	} catch (MASPanelException pe) {
    		CyvaliaGUI.ExceptionHandle(pe, "Please load TA project and restart TATools module!");
    	}
    }

	/**
	 * Line wrapping is set before jbInit builds the layout. An exception from jbInit is only
	 * printed, so the panel can be left partly built.
	 */
	public BMCDialog(Module owner, Sidekick sidekick) {
        Property.setWrapStyleWord(true);
        Property.setLineWrap(true);
        this.owner = owner;
        this.sidekick = sidekick;
        
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the hidden advanced BMC panel from two exclusive groups, step or continuous mode and
     * the k-path check. The two k-path options other than bmcDont are disabled, so only bmcDont
     * can be selected.
     */
    private void prepareBMCAdvancedPanel() {
    	bmcAdvPanel = new JPanel(new GridLayout(1, 2));
    	bmcAdvPanel.setVisible(false);
    	
    	bmcAdvButtonGroup.add(bmcStep);
    	bmcAdvButtonGroup.add(bmcCont);

    	bmcPTButtonGroup.add(bmcDont);
    	bmcPTButtonGroup.add(bmcFreePath);
    	bmcPTButtonGroup.add(bmcInitPath);
    	
    	JPanel p1 = new JPanel(new GridLayout(2, 1));
    	p1.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    	p1.add(bmcStep);
    	p1.add(bmcCont);
    	
    	JPanel p2 = new JPanel(new GridLayout(3, 1));
    	p2.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
    	
    	// Not yet available
    	bmcInitPath.setEnabled(false);
    	bmcInitPath.setToolTipText("Not available yet");
    	
    	bmcFreePath.setEnabled(false);
    	bmcFreePath.setToolTipText("Not available yet");
    	
    	p2.add(bmcDont);
    	p2.add(bmcInitPath);
    	p2.add(bmcFreePath);
    	
    	bmcAdvPanel.add(p1);
    	bmcAdvPanel.add(p2);
    }
    
    /**
     * Builds the whole panel and ends in the first stage. The controls are created here, while
     * schowajWszystko and the krok methods only toggle their visibility and enabled state.
     */
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        Parameters.setLayout(gridBLayout1);
        GridBagConstraints c = new GridBagConstraints();
        DepthPanel.setLayout(flowLayout2);
        depthLabel.setText("Depth: ");
        depthLabel.setEnabled(false);
        pathLabel.setEnabled(false);
        Depth.setPreferredSize(new Dimension(40, 21));
        Depth.setText("1");
        Depth.setEnabled(false);
        pathCount.setPreferredSize(new Dimension(40, 21));
        pathCount.setText("1");
        pathCount.setEnabled(false);
        DepthPanel.add(depthLabel, null);
        DepthPanel.add(Depth, null);
        DepthPanel.add(pathLabel, null);
        DepthPanel.add(pathCount, null);

        flowLayout3.setAlignment(FlowLayout.LEFT);
        SolverPanel.setLayout(flowLayout3);
        SAT = new JComboBox(sidekick.getConfig().getSolvers());
        SAT.setEnabled(false);
        satLabel.setText("SAT Solver");
        satLabel.setEnabled(false);
        SolverPanel.add(satLabel, null);
        SolverPanel.add(SAT, null);
        SolverPanel.add(BerkminStrategy, null);
        ReachabilityPanel.setLayout(flowLayout5);
        reachabilityLabel.setText("Reachability property");
        Reachability.setSelected(false);
        // Ticking or clearing the box adds or removes the EF( ) wrapper on the property text
        // through Reachability_stateChanged.
        Reachability.addItemListener(new ItemListener() {
        public void itemStateChanged(ItemEvent e) {
        	Reachability_stateChanged(e);
        }
        });

        metodaLabel.setText("Verification method");
        Metoda.setVisible(false);
        metodaLabel.setVisible(false);
        ReachabilityPanel.add(metodaLabel, null);
        ReachabilityPanel.add(Metoda, null);

        ButtonPanel.setLayout(flowLayout1);
        checkButton.setText("Check syntax");
        checkButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // checkSyntax talks to the client, so it runs off the event thread while an
                // indeterminate ProgressDialog is shown.
                SwingWorker worker = new SwingWorker("check") {
                    public Object construct() { checkSyntax(); return null; }
                };
                worker.start();
                CyvaliaGUI.dialog = new ProgressDialog("Checking TA and formula...", ProgressDialog.UNKNOWN, worker);
                CyvaliaGUI.dialog.setVisible(true);
            }
        });


        encodeButton.setText("Encode & Check");
        encodeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode is read inside the worker, so the radio choice at the time of the click
                // decides between encodeAndCheck and encodeAndCheckAuto.
                SwingWorker worker = new SwingWorker("EncodeAndCheck") {
                    public Object construct() {
                    	if (bmcStep.isSelected()) encodeAndCheck();
                    	else encodeAndCheckAuto();
                    	return null;
                    }

                    public void finished() {
                    	super.finished();
                    	if (bmcStep.isSelected()) { if (res2 != null) res2.display(); }
                    	else if (res != null) res.display();
                    }
                };
                worker.start();
                CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, worker);
                CyvaliaGUI.dialog.setVisible(true);
            }
        });
        // Stays disabled until krok3_depth enables it, so encoding is only possible after a syntax
        // check and a method choice.
        encodeButton.setEnabled(false);
        ButtonPanel.add(encodeButton, null);
        ButtonPanel.add(checkButton, null);
        PropertyPanel.setLayout(new BorderLayout());
        JPanel pomocniczy = new JPanel(new BorderLayout());

        testedPropertyLabel.setText("Tested property: ");
        pomocniczy.add(testedPropertyLabel, BorderLayout.NORTH);
        pomocniczy.add(jScrollPane1, BorderLayout.CENTER);
        PropertyPanel.add(pomocniczy, BorderLayout.NORTH);

        newMASPanel();

        if (MAS != null) PropertyPanel.add(MAS, BorderLayout.CENTER);

        NextStepB.setText("Next");
        NextStepB.setEnabled(false);
        NextStepB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // For BMC methods NextStep only switches to the depth stage, so the progress
                // dialog and the result display are limited to names containing "umc", which run
                // encodeAndCheck at once.
                SwingWorker worker = new SwingWorker("check") {
                    public Object construct() {
                        NextStep();
                        return null;
                    }

                    public void finished() {
                        super.finished();
                        if (res2 != null && Metoda.getSelectedItem().toString().toLowerCase().contains("umc")) res2.display();
                    }
                };
                worker.start();
                if (Metoda.getSelectedItem().toString().toLowerCase().contains("umc")) {
                    CyvaliaGUI.dialog = new ProgressDialog("Encoding and solving...", ProgressDialog.UNKNOWN, worker);
                    CyvaliaGUI.dialog.setVisible(true);
                }
            }
        });
        PrevStepB.setText("Reset");
        PrevStepB.setEnabled(false);
        // Reset returns to the first stage and sets depth and path count back to 1 without killing
        // a running job; Stop does both.
        PrevStepB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                reset();
            }
        });
        StopB.setVisible(false);
        StopB.setText("Stop");
        StopB.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Stop(e);
            }
        });

        NextStep.setLayout(new FlowLayout());
        NextStep.add(PrevStepB, null);
        NextStep.add(StopB, null);
        NextStep.add(NextStepB, null);
        jPanel2.setLayout(new BorderLayout());
        jPanel2.add(DepthPanel, BorderLayout.EAST);
        jPanel2.add(SolverPanel, BorderLayout.CENTER);

        
        // Every sub-panel gets its own full-width row, since gridwidth is REMAINDER, and only
        // gridy changes between rows 0 and 4.
        c.weightx = 1;
                c.gridwidth = GridBagConstraints.REMAINDER; //end row
                c.gridx = 0;
                c.gridy = 0;
                gridBLayout1.setConstraints(jPanel2, c);
                Parameters.add(jPanel2);
                
                c.gridy = 1;
                gridBLayout1.setConstraints(ReachabilityPanel, c);
                Parameters.add(ReachabilityPanel);

                c.gridy = 2;
                gridBLayout1.setConstraints(NextStep, c);
                Parameters.add(NextStep);

                c.gridy = 3;
                gridBLayout1.setConstraints(ButtonPanel, c);
                Parameters.add(ButtonPanel);

                prepareBMCAdvancedPanel();
                c.gridy = 4;
                gridBLayout1.setConstraints(bmcAdvPanel, c);
                Parameters.add(bmcAdvPanel);

        Metoda.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

                // The selection can be null while the list is emptied and refilled in checkSyntax.
                if (Metoda.getSelectedItem() == null) return;

	            if (Metoda.getSelectedItem().toString().toLowerCase()
	            		.contains("bmc")) bmcAdvPanel.setVisible(true);
	            else bmcAdvPanel.setVisible(false);
			}
        });
        
        this.add(Parameters, BorderLayout.EAST);
        this.add(PropertyPanel, BorderLayout.CENTER);

        // Hiding everything first and then applying stage one gives the same starting state as
        // reset, except that the text fields keep their initial "1".
        schowajWszystko();
        krok1();
    }


    /**
     * Returns the selected solver name; callers upper-case it before passing it to the client.
     */
    public String getSAT() {
        return this.SAT.getSelectedItem().toString();
    }


    public String getProperty() {
        return this.Property.getText();
    }


    /**
     * Inserts at the caret, so agent names are placed where the user is typing rather than
     * appended.
     */
    public void insertAgents(String formula) {
        this.Property.insert(formula, this.Property.getCaretPosition());
    }
    

    /**
     * The text is cleared before setReachability, because a change of the checkbox fires
     * Reachability_stateChanged, which rewrites the property from the current text. With empty
     * text the listener writes "EF()", and the final setText then overwrites it with the given
     * formula. The prefix test ignores case and accepts "EF(" and "EF (".
     */
    public void setProperty(String formula) {
        this.Property.setText("");
        numberOfAutomata = null;
        this.setReachability(formula.toLowerCase().startsWith("ef(") || formula.toLowerCase().startsWith("ef ("));
        this.Property.setText(formula);
    }


    /**
     * Parses the depth field. A non-number or a value of zero or less, for example "0" or "abc",
     * shows a message, writes "1" back to the field and returns 1.
     */
    public int getDepth() {
        int depth;
        try {
            Integer a = new Integer(this.Depth.getText());
            depth = a.intValue();
            if (depth<=0) {
                throw new NumberFormatException("Negative number");
            }
        } catch (NumberFormatException nfe) {
            CyvaliaGUI.infoBox(64, "Depth of the symbolic path must be a NATURAL NUMBER" +
                    " !!! Assuming depth 1.");
            this.Depth.setText("1");
            depth = 1;
        }
        return depth;
    }


    /**
     * Goes through getDepth, so an invalid field first becomes 1 and is then stored as 2.
     */
    public void incDepth() {
        int depth = this.getDepth();
        depth++;
        this.Depth.setText("" + depth);
        return;
    }


    /**
     * Same rules as getDepth: a non-number or a value of zero or less becomes 1 in the field and
     * in the return value.
     */
    public int getPathCount() {
        int pathCount;
        try {
            Integer a = new Integer(this.pathCount.getText());
            pathCount = a.intValue();
            if (pathCount<=0) {
                throw new NumberFormatException("Negative number");
            }
        } catch (NumberFormatException nfe) {
            CyvaliaGUI.infoBox(64, "The number of symbolic paths must be a NATURAL NUMBER" +
                    " !!! Assuming one path.");
            this.pathCount.setText("1");
            pathCount = 1;
        }
        return pathCount;
    }


    public boolean getReachability() {
        return this.Reachability.isSelected();
    }

    public void setReachability(boolean reach) {
        this.Reachability.setSelected(reach);
        return;
    }
    
    /**
     * Keeps the text in step with the checkbox. Text of three characters or fewer is always
     * wrapped, for example "p" becomes "EF(p)" and "" becomes "EF()". Longer text is wrapped when
     * the box is ticked and has no EF prefix, for example "p & q" becomes "EF(p & q)". When the
     * box is cleared, one prefix and the final character are removed, for example "EF(p)" becomes
     * "p". The length check before it guarantees the four-character substring exists.
     */
    void Reachability_stateChanged(ItemEvent e) {
        String prop = getProperty();
        if (prop.length()<=3) prop = "EF("+prop+")";
        else if (getReachability() && !prop.substring(0, 3).equalsIgnoreCase("EF(") &&
                                     !prop.substring(0, 4).equalsIgnoreCase("EF ("))
            prop = "EF("+prop+")";
        else if (!getReachability() && (prop.substring(0, 3).equalsIgnoreCase("EF(") ||
                                     prop.substring(0, 4).equalsIgnoreCase("EF ("))) {
            // Drops "EF" and surrounding spaces, leaving "(...)", and the next line removes the
            // outer parentheses.
            prop = prop.trim().substring(2).trim();
            prop = prop.substring(1,prop.length()-1).trim();
        }
        Property.setText(prop);
        return;
    }
    
    /**
     * Returns 10 when no option is selected; bmcDont starts selected, so NONE is the usual answer.
     */
    private byte getCheckMode(){
    	if(bmcDont.isSelected()) return NONE;
    	if(bmcInitPath.isSelected()) return INITIAL;
    	if(bmcFreePath.isSelected()) return FREE;
    	return 10;
    }

    /**
     * Continuous mode: starts at the entered depth and repeats the client call while the answer is
     * UNSAT, adding each failed depth to res. For example, starting at 1 with UNSAT at 1 and 2 and
     * SAT at 3 calls cumulate(1), cumulate(2) and then cumulateLast(3). The first call passes true
     * and later ones false. BMC4DTA raises the depth by 2 per round, the other methods by 1, and
     * the loop has no depth limit. Method names must match exactly, ignoring case.
     */
    void encodeAndCheckAuto() {
    	if (getCheckMode()==NONE) {
    		String issat= "";
	    	int depth = this.getDepth();
	        int pathCount = this.getPathCount();
	        String satsolver = this.getSAT().toUpperCase();
	        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMCKD")) {
	        res = new BMCCumulativeResult("BMCKD", satsolver);
	        issat=sidekick.getHtClient().BMCKDencodeAndCheckAuto(depth, pathCount, satsolver, true, res); 
	            while (issat.equals(SATResult.UNSAT)) {   
	                res.cumulate(depth);
	            	depth++;
	            	issat=sidekick.getHtClient().BMCKDencodeAndCheckAuto(depth, pathCount, satsolver, false, res);
	            }
	            if (issat.equals("ERROR")) res = null; else res.cumulateLast(depth);
	        }
	        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMC4TECTLK")) {
	        res = new BMCCumulativeResult("BMC4TECTLK", satsolver);
            issat=sidekick.getHtClient().BMC4TECTLKencodeAndCheckAuto( depth, pathCount, satsolver, true, res);
               while (issat.equals(SATResult.UNSAT)) {   
                   res.cumulate(depth);
               	depth++;
            	issat=sidekick.getHtClient().BMC4TECTLKencodeAndCheckAuto( depth, pathCount, satsolver, false, res);
               }
               if (issat.equals("ERROR")) res = null; else res.cumulateLast(depth);
	        }
	        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMC4DTA")) {
	        res = new BMCCumulativeResult("BMC4DTA", satsolver);
            issat=sidekick.getHtClient().BMC4DTAencodeAndCheckAuto( depth, pathCount, satsolver, true, res);
               while (issat.equals(SATResult.UNSAT)) {   
                   res.cumulate(depth);
               	depth+=2;
              	issat=sidekick.getHtClient().BMC4DTAencodeAndCheckAuto( depth, pathCount, satsolver, false, res);
               }
               if (issat.equals("ERROR")) res = null; else res.cumulateLast(depth);
	        }
	        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("MBMC")) {
	        res = new BMCCumulativeResult("MBMC", satsolver);
            issat=sidekick.getHtClient().MBMCencodeAndCheckAuto(depth, pathCount, satsolver, true, res);             
               while (issat.equals(SATResult.UNSAT)) {   
                   res.cumulate(depth);
               	depth++;
               	issat=sidekick.getHtClient().MBMCencodeAndCheckAuto(depth, pathCount, satsolver, false, res);               	
               }
               if (issat.equals("ERROR")) res = null; else res.cumulateLast(depth);
	        }

    	}
    }
    
    /**
     * Step mode: shows only Stop while it runs, then makes one client call for the selected method
     * with a fresh res2. For the four BMC methods a null reply resets the dialog and clears res2.
     * Otherwise the depth is raised by one and the depth stage comes back, so the next Encode
     * click tries the next depth. UMC and UMCK take no depth or path count and reset in both
     * cases.
     */
    void encodeAndCheck() {
        this.przerwij();
        // Read before any client call, so the stored strategy matches the run that follows.
        this.strategy = this.BerkminStrategy.getSelectedIndex();

        res2 = new SATResult(this.getSAT().toUpperCase());
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("MBMC")) {
        	bmcResult = new MBMCResult();
            if (sidekick.getHtClient().MBMCencodeAndCheck(
                this.getDepth(), this.getPathCount(), 
                this.getSAT().toUpperCase(), bmcResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                // The depth is raised only after a reply that is not null, so a failed run does
                // not skip a depth.
                this.schowajWszystko();
                this.incDepth();
                this.krok3_depth();
            }
        }
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMC4DTA")) {
           	bmcResult = new BMC4DTAResult();
            if (sidekick.getHtClient().BMC4DTAencodeAndCheck(
                this.getDepth(), this.getPathCount(), 
                this.getSAT().toUpperCase(), bmcResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                this.schowajWszystko();
                this.incDepth();
                this.krok3_depth();
            }
        }
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMC4TECTLK")) {
        	bmcResult = new BMC4TECTLKResult();
        	if (sidekick.getHtClient().BMC4TECTLKencodeAndCheck(
                this.getDepth(), this.getPathCount(), 
                this.getSAT().toUpperCase(), bmcResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                this.schowajWszystko();
                this.incDepth();
                this.krok3_depth();
            }
        }
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("BMCKD")) {
        	bmcResult = new BMCKDResult();
            if (sidekick.getHtClient().BMCKDencodeAndCheck(
                this.getDepth(), this.getPathCount(), 
                this.getSAT().toUpperCase(), bmcResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                this.schowajWszystko();
                this.incDepth();
                this.krok3_depth();
            }
        }
        // UMC and UMCK are compared exactly, unlike the "umc" substring tests in the Next handler,
        // which match both.
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("UMC")) {
        	singleResult = new UMCResult();

        	if (sidekick.getHtClient().UMCencodeAndCheck(
                this.getSAT().toUpperCase(), singleResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                this.reset();
            }
        }
        if (Metoda.getSelectedItem().toString().equalsIgnoreCase("UMCK")) {

        	singleResult = new UMCKResult();
            if (sidekick.getHtClient().UMCKencodeAndCheck(
                this.getSAT().toUpperCase(), singleResult, res2) == null) {
                {
                    this.reset();
                    res2 = null;
                    return;
                }
            } else {
                this.reset();
            }
        }
        
        return;
    }


    /**
     * Checks the property against the model in the TA_Tools editor and fills Metoda with the
     * methods reported for the result; owner must be a TA_Tools module. Renumbering happens before
     * przerwij, so a malformed index list throws while the current stage is still shown and is
     * only reported. A null syntax reply resets the dialog.
     */
    void checkSyntax() {
        KronosEditor editor = ((TA_Tools) this.owner).getEditor();
        String property = this.getProperty();
        String syntax;
        try {
        	String renumerateProperty = renumerateProperty(property);
            this.przerwij();
            syntax = this.sidekick.getHtClient().mmcCheckSyntax(editor.getReader(), renumerateProperty);
            if (syntax == null) {
                this.reset();
                return;
            } else {
                // The list of methods depends on the syntax reply and on whether the editor model
                // is deontic.
                CheckVerificationType tType = new CheckVerificationType(syntax, ((TA_Tools)owner).getEditor().isDeontic());
                Vector vm = tType.MetodyWeryfikacji();
                Metoda.removeAllItems();
                if (vm != null && vm.size() > 0) {
                    for (int i = 0; i < vm.size(); i++) Metoda.addItem(vm.get(i));
                    this.krok2();
                } else {
                    Metoda.addItem("NONE");
                    // krok2 enables Next, so it is disabled again after the call; with only "NONE"
                    // listed the user can only reset.
                    this.krok2();
                    NextStepB.setEnabled(false);
                }
            }
        } catch (Exception e) {
        	CyvaliaGUI.ExceptionHandle(e);
        }
        return;
    }

    /**
     * Names containing "bmc", which includes MBMC, open the depth and path stage; names containing
     * "umc" encode at once without a depth. "NONE" matches neither and only repaints.
     */
    void NextStep() {
        String metoda = this.Metoda.getSelectedItem().toString();
        if (metoda.toLowerCase().contains("bmc")) {
        	this.schowajWszystko();
            this.krok3_depth();
        }
        if (metoda.toLowerCase().contains("umc"))
            this.encodeAndCheck();
        this.repaint();
        return;
    }


    /**
     * Asks the client to kill its current job and then returns to the first stage with depth and
     * path count set to 1.
     */
    void Stop(ActionEvent e) {
        if (OptionPanel.DEBUG) System.out.println("Stopping...");
        sidekick.getHtClient().killCurrentJob();
        this.reset();
        return ;
    }


    /**
     * The method list and the solver choice are kept; only the stage and the two numeric fields
     * are restored.
     */
    void reset() {

            this.schowajWszystko();
            this.krok1();
        this.Depth.setText("1");
        this.pathCount.setText("1");
        return;
    }


    /**
     * Hides every control except the property area, which is shown; it is the base state that
     * przerwij and the stage changes build on.
     */
    private void schowajWszystko() {

        this.Depth.setVisible(false);
        this.pathCount.setVisible(false);
        this.depthLabel.setVisible(false);
        this.pathLabel.setVisible(false);
        this.encodeButton.setVisible(false);
        this.metodaLabel.setVisible(false);
        this.Metoda.setVisible(false);
        this.NextStepB.setVisible(false);
        this.PrevStepB.setVisible(false);
        this.satLabel.setVisible(false);
        this.SAT.setVisible(false);
        this.BerkminStrategy.setVisible(false);
        this.checkButton.setVisible(false);
        this.reachabilityLabel.setVisible(false);
        this.Reachability.setVisible(false);
        Property.setVisible(true);
        this.StopB.setVisible(false);
        return;
    }


    /**
     * State used while a client call runs: everything is hidden except the property and the Stop
     * button.
     */
    private void przerwij() {
        schowajWszystko();
        StopB.setVisible(true);
        return;
    }

    /**
     * Stage one: the property and the reachability box can be edited and Check syntax is active;
     * Next and Reset are visible but disabled until a syntax check succeeds.
     */
    private void krok1() {
        StopB.setVisible(false);
        Depth.setVisible(false);
        pathCount.setVisible(false);
        encodeButton.setVisible(false);
        depthLabel.setVisible(false);
        pathLabel.setVisible(false);
        metodaLabel.setVisible(false);
        Metoda.setVisible(false);
        NextStepB.setVisible(true);
        PrevStepB.setVisible(true);
        satLabel.setVisible(false);
        SAT.setVisible(false);
        checkButton.setVisible(true);
        reachabilityLabel.setVisible(true);
        Reachability.setVisible(true);
        Property.setVisible(true);

        Metoda.setEnabled(false);
        NextStepB.setEnabled(false);
        PrevStepB.setEnabled(false);
        SAT.setEnabled(false);
        checkButton.setEnabled(true);
        Reachability.setEnabled(true);
        Property.setEnabled(true);

        return;
    }


    /**
     * Stage two, after a good syntax check: the method and solver can be chosen and Next is
     * active, while the property and the reachability box are locked so the checked formula cannot
     * change.
     */
    private void krok2() {
        StopB.setVisible(false);
        Depth.setVisible(false);
        pathCount.setVisible(false);
        depthLabel.setVisible(false);
        pathLabel.setVisible(false);
        encodeButton.setVisible(false);
        metodaLabel.setVisible(true);
        Metoda.setVisible(true);
        NextStepB.setVisible(true);
        PrevStepB.setVisible(true);
        satLabel.setVisible(true);
        SAT.setVisible(true);
        checkButton.setVisible(false);
        reachabilityLabel.setVisible(true);
        Reachability.setVisible(true);
        Property.setVisible(true);

        Metoda.setEnabled(true);
        NextStepB.setEnabled(true);
        PrevStepB.setEnabled(true);
        SAT.setEnabled(true);
        checkButton.setEnabled(false);
        Reachability.setEnabled(false);
        Property.setEnabled(false);
        return;
    }


    /**
     * Stage three: depth, path count and Encode are active; the method is locked, Check syntax is
     * visible but disabled, and Reset is hidden so Stop is the way out.
     */
    private void krok3_depth() {
        StopB.setVisible(true);
        Depth.setVisible(true);
        pathCount.setVisible(true);
        depthLabel.setVisible(true);
        pathLabel.setVisible(true);
        encodeButton.setVisible(true);
        metodaLabel.setVisible(true);
        Metoda.setVisible(true);
        NextStepB.setVisible(true);
        PrevStepB.setVisible(false);
        satLabel.setVisible(true);
        SAT.setVisible(true);
        checkButton.setVisible(true);
        reachabilityLabel.setVisible(true);
        Reachability.setVisible(true);
        Property.setVisible(true);

        Depth.setEnabled(true);
        pathCount.setEnabled(true);
        depthLabel.setEnabled(true);
        pathLabel.setEnabled(true);
        encodeButton.setEnabled(true);
        Metoda.setEnabled(false);
        NextStepB.setEnabled(false);
        PrevStepB.setEnabled(false);
        SAT.setEnabled(true);
        checkButton.setEnabled(false);
        Reachability.setEnabled(false);
        Property.setEnabled(false);

        // Visibility changed for many rows at once, so the GridBag layout is recomputed.
        Parameters.validate();

            BerkminStrategy.setVisible(false);
            
        return;

    }

   /**
    * Mirrors each number k in every bracketed list to n+1-k, where n is the editor's process
    * count. With n = 3, "K[1,2](p)" splits into "K" and "1,2](p)" and becomes "K[3,2](p)". Text
    * before the first "[" is kept. Each "[" needs a later "]" enclosing comma-separated integers;
    * otherwise an exception reaches checkSyntax.
    */
   private String renumerateProperty(String prop) {
        // This local variable hides the owner field; the module is looked up by the name
        // "TATools".
        Module owner = Configuration.via.getModule("TATools");

    	// After an edit of the model the cached count is dropped and the editor's flag is cleared,
    	// so the count is read again just once.
    	if (((TA_Tools)owner).getEditor().isChanged()) {
        	numberOfAutomata = null;   
    		((TA_Tools)owner).getEditor().setChanged(false);
    	}
    	if (numberOfAutomata == null) {
        	// initialization
    		numberOfAutomata = new Integer(((TA_Tools)owner).getEditor().processCount());
    		System.out.println("Number of automata: " + numberOfAutomata);
    	}

   	    System.out.println("Original property: " + prop);

   	    // The brace expansion runs first because it writes its agent sets as bracketed lists,
   	    // which the loop below then mirrors.
   	    String prop2 = renumerate2(prop);
   	    System.out.println("Prop2:" + prop2);
   	    
   	    String szablon = "\\[";
        String[] kawalki = prop2.split(szablon);
        
        int i;
        
        String result = kawalki[0];

    	System.out.println("Kawalki:-------------");
        for (i=0; i< kawalki.length; i++) System.out.println(kawalki[i]);
    	System.out.println("-----------------------");
        
        for (i=1; i<kawalki.length; i++) {
        	int j;
        	szablon = "\\,";
        	String kw = kawalki[i].substring(0, kawalki[i].indexOf("]"));
            String[] liczby = kw.split(szablon);
            System.out.println("Liczby:");
            
            result += "[";
            
            for (j = 0; j < liczby.length; j++) {
            	if (OptionPanel.DEBUG) System.out.println(liczby[j]);
            	int k = Integer.parseInt(liczby[j].trim());
            	String x = ""+(numberOfAutomata.intValue()+1-k);
            	result += x;
            	if (j < liczby.length - 1) result += ",";
            }
            
            // Keeps the "]" and everything after it up to the next "[".
            result += kawalki[i].substring(kawalki[i].indexOf("]"));
        }
        
        System.out.println("Renumerated property: " + result);
        
        return result;
    }
   
   /**
    * Replaces each "{...}" list of agent names with the set of components that MAS returns for
    * those names, so the MAS panel must exist. The set is written with HashSet.toString, for
    * example "[1, 2]": duplicates are merged, the order is not defined, and the closing "}" is
    * dropped. The entries must be integers for renumerateProperty to parse them.
    */
   private String renumerate2(String prop3) {
        String szablon = "\\{";
        String[] kawalki = prop3.split(szablon);
        
        String result = kawalki[0];
        
        for (int i=1; i<kawalki.length; i++) {
        	szablon = "\\,";
        	String kw = kawalki[i].substring(0, kawalki[i].indexOf("}"));
            String[] liczby = kw.split(szablon);        
            HashSet h = new HashSet();
            
            if (OptionPanel.DEBUG) System.out.println("Agenci:");
            
            for (int j = 0; j < liczby.length; j++) {
            	if (OptionPanel.DEBUG) System.out.println(liczby[j]);
            	h.addAll(MAS.getAgentComponents(liczby[j]));
            }

            if (OptionPanel.DEBUG) System.out.println("HashSet:" + h);
            // The split removed the "{", and the +1 skips the "}", so only the set text and the
            // rest of the segment remain.
            result += h + kawalki[i].substring(kawalki[i].indexOf("}")+1);
        }
    	return result;
    }

}
