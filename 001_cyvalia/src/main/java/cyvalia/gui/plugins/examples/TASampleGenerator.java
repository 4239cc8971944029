/*
 * Builds a panel of three stacked rows, each of which reads numeric or checkbox input and
 * generates a sample model and formula into the TATools module. Each button first calls openTATab,
 * which caches the module in taTools. It then starts a SwingWorker whose construct builds a
 * GenerateMutex, GenerateTGC or GenerateTTC from the field values. That worker sends the
 * generator's Formula() to the module through insertFormula and reads its KodKronosowy() text into
 * the module's editor through insertCode. Each finished step then asks the editor to visualize and
 * the BMC dialog to build a new MAS panel before restoring the default cursor.
 */
package cyvalia.gui.plugins.examples;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;
import cyvalia.tools.SwingWorker;

public class TASampleGenerator extends JPanel
{
    private static final long serialVersionUID = 1L;
    private GridLayout layoutGlowny = new GridLayout();
    private JPanel Mutex = new JPanel();
    private JLabel nProcL = new JLabel("Number of processes");
    private JLabel DeltaL = new JLabel("Delta");
    private JLabel deltaL = new JLabel("delta");
    private JTextField nProc = new JTextField(5);
    private JTextField Delta = new JTextField(5);
    private JTextField delta = new JTextField(5);
    private JButton genMutex = new JButton("Generate Mutex");
    private JPanel TGC = new JPanel();
    private JLabel stecL = new JLabel("Set Time Error Constant");
    private JLabel errorL = new JLabel("Add Error");
    private JLabel divideL = new JLabel("Divide by 100");
    private JTextField stec = new JTextField(5);
    private JCheckBox error = new JCheckBox();
    private JCheckBox divide = new JCheckBox();
    private JButton genTGC = new JButton("Generate TGC");
    private JPanel TTC = new JPanel();
    private JLabel notL = new JLabel("Number Of Trains");
    private JLabel prop = new JLabel("Tested Property ");
    private JTextField not = new JTextField(5);
    private JComboBox property = new JComboBox();
    private JButton genTTC = new JButton("Generate TTC");
    /**
     * Set only by openTATab and null until then, so the finished() handlers depend on
     * actionPerformed having called openTATab before the worker started.
     */
    private TA_Tools taTools=null;
    /**
     * Looked up once in the constructor; openTATab calls mod.isActive() with no null check, so it
     * must be non-null by the first click.
     */
    private Module mod=null;
    private String modName="TATools";
    
   
    public TASampleGenerator(Sidekick sk)
    {
	mod=Configuration.via.getModule(modName);
	try
	{
	    jbInit();
	}
	catch (Exception e)
	{
	    // An exception during layout is only printed, leaving the panel partly assembled.
	    e.printStackTrace();	    
	}
    }

    private void jbInit() throws Exception
    {
	// One column of three rows, filled by the Mutex, TGC and TTC panels in the order they are
	// added at the end of jbInit.
	layoutGlowny.setColumns(1);
	layoutGlowny.setRows(3);
	this.setLayout(layoutGlowny);
	this.Mutex.setLayout(new FlowLayout());
	this.TGC.setLayout(new FlowLayout());
	this.TTC.setLayout(new FlowLayout());
	// Icon order matters: the TTC worker maps selected index 0, 1 and 2 to character codes, so
	// reordering or adding icons changes what GenerateTTC receives.
	property.addItem(new ImageIcon("img/umc_alfa.png"));
	property.addItem(new ImageIcon("img/bmc_alfa_.png"));
	property.addItem(new ImageIcon("img/umc_beta.png"));
	// ***********************************************************************
	// ** Action Listeners for Mutex **
	// ***********************************************************************
	genMutex.addActionListener(new ActionListener()
	{
	    @Override
	    public void actionPerformed(ActionEvent ev)
	    {
		// Opens the TATools tab before the worker starts, so taTools is set when finished() uses it.
		openTATab();
		// Deontic mode is switched off on the event thread, before the worker starts.
		taTools.getEditor().setDeontic(false);

		SwingWorker worker = new SwingWorker("genMutex")
		{
		    @Override
		    public Object construct()
		    {
			CyvaliaGUI.waitCursor();
			
			// new Integer(String) throws NumberFormatException for blank or non-numeric text; with
			// the defaults, the mutex gets 3 processes, delta 2 and Delta 1.
			Integer nProc1 = new Integer(nProc.getText());
			Integer delta1 = new Integer(delta.getText());
			Integer Delta1 = new Integer(Delta.getText());
			// The arguments go in as processes, delta, Delta, which is not the on-screen order of
			// Delta before delta.
			GenerateMutex generate_mutex = new GenerateMutex(nProc1
				.intValue(), delta1.intValue(),
				Delta1.intValue());
			// The formula is inserted before the model text is read into the editor.
			insertFormula(generate_mutex.Formula());
			String temp=generate_mutex.KodKronosowy();
			insertCode(temp);
			
			return null;
		    }

		    @Override
		    public void finished()
		    {
			// Runs after construct returns and visualizes whatever insertCode read into the
			// editor.
			taTools.getEditor().performVisualization();
			taTools.getBMCDialog().newMASPanel();
			CyvaliaGUI.defaultCursor();
		    }
		};
		worker.start();
	    }
	});
	// ***********************************************************************
	// ** Action Listeners for TGC **
	// ***********************************************************************
	genTGC.addActionListener(new ActionListener()
	{
	    @Override
	    public void actionPerformed(ActionEvent ev)
	    {
		openTATab();
		taTools.getEditor().setDeontic(false);
		SwingWorker worker = new SwingWorker("genTGC")
		{
		    @Override
		    public Object construct()
		    {

			CyvaliaGUI.waitCursor();
			// With the defaults, the time error constant is 3, error is on and divide is off.
			Integer stec1 = new Integer(stec.getText());
			boolean error1 = error.isSelected();
			boolean divide1 = divide.isSelected();
			GenerateTGC generate_tgc = new GenerateTGC(error1,
				divide1, stec1.intValue());
			insertFormula(generate_tgc.Formula());
			insertCode(generate_tgc.KodKronosowy());
			return null;
		    }

		    @Override
		    public void finished()
		    {
			taTools.getEditor().performVisualization();
			taTools.getBMCDialog().newMASPanel();
			CyvaliaGUI.defaultCursor();

			
		    }
		};
		worker.start();
	    }
	});
	// ***********************************************************************
	// ** Action Listeners for TTC **
	// ***********************************************************************
	genTTC.addActionListener(new ActionListener()
	{
	    @Override
	    public void actionPerformed(ActionEvent ev)
	    {
		openTATab();
		taTools.getEditor().setDeontic(false);
		SwingWorker worker = new SwingWorker("TTC")
		{
		    @Override
		    public Object construct()
		    {
			CyvaliaGUI.waitCursor();
			Integer not1 = new Integer(not.getText());
			// 95 is the fallback when no index matches, such as -1 with nothing selected; indices
			// 0, 1 and 2 choose 97, 100 and 99, and the chosen value is cast to a char for
			// GenerateTTC.
			int a = 95;
			if (TASampleGenerator.this.property.getSelectedIndex() == 0)
			{
			    a = 97;
			}
			if (TASampleGenerator.this.property.getSelectedIndex() == 1)
			{
			    a = 100;
			}
			if (TASampleGenerator.this.property.getSelectedIndex() == 2)
			{
			    a = 99;
			}
			GenerateTTC generate_ttc = new GenerateTTC(not1
				.intValue(), (char) a);
			insertFormula(generate_ttc.Formula());
			String temp=generate_ttc.KodKronosowy();
			insertCode(temp);
			
			return null;
		    }

		    @Override
		    public void finished()
		    {
			taTools.getEditor().performVisualization();
			taTools.getBMCDialog().newMASPanel();
			CyvaliaGUI.defaultCursor();
		    }
		};
		worker.start();
	    }
	});
	// The defaults are set after the listeners are wired; the workers parse these texts, so they
	// must stay valid integers.
	nProc.setText("3");
	Delta.setText("1");
	delta.setText("2");
	this.Mutex.add(nProcL);
	this.Mutex.add(nProc);
	this.Mutex.add(DeltaL);
	this.Mutex.add(Delta);
	this.Mutex.add(deltaL);
	this.Mutex.add(delta);
	this.Mutex.add(genMutex);
	stec.setText("3");
	this.TGC.add(stecL);
	this.TGC.add(stec);
	this.TGC.add(errorL);
	this.TGC.add(error);
	// Error starts checked and divide unchecked.
	error.setSelected(true);
	this.TGC.add(divideL);
	this.TGC.add(divide);
	this.TGC.add(genTGC);
	not.setText("3");
	this.TTC.add(notL);
	this.TTC.add(not);
	this.TTC.add(prop);
	this.TTC.add(property);
	this.TTC.add(genTTC);
	this.add(Mutex);
	this.add(TGC);
	this.add(TTC);
    }

    /**
     * Launches the TATools plugin only if it is inactive. Either way it caches the module as
     * taTools, and the cast fails if the module is not a TA_Tools.
     */
    private void openTATab()
    {
	if(!mod.isActive())
	    CyvaliaGUI.getSidekick().launchPlugin(modName);
	taTools = (TA_Tools) mod;
    }
    
    private void insertFormula(String formula)
    {
	// Opens the tab only if taTools was never set; the formula is passed to mod cast to TA_Tools.
	if(taTools==null)openTATab();
	((TA_Tools)mod).formulaChange(formula);
    }
    
    private void insertCode(String code)
    {
	if(taTools==null)openTATab();
	// The generated text is wrapped in a reader for the editor's read method and then closed; an
	// IOException from close is only printed.
	BufferedReader br=new BufferedReader(new StringReader(code));
	((TA_Tools)mod).getEditor().read(br);
	try {
	    br.close();
	} catch (IOException e) {
	    e.printStackTrace();
	}
	br=null;
    }
}
