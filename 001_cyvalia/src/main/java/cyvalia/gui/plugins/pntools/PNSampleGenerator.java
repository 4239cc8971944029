/*
 * Builds the Examples tab, a panel with two generator rows. One row makes a mutual exclusion net
 * sized by a process count and a parameter b, the other a pipeline net sized by intermediate node
 * count and height. Each Generate button starts a SwingWorker that reads its spinners and builds
 * the generator. The worker then passes the generator's formula to the verification panel, loads
 * its AZ code into the editor and switches to the verification tab. The editor and verification
 * panel must be set, through the four-argument constructor or the setters, before a button is
 * pressed, since the workers call them directly.
 */
package cyvalia.gui.plugins.pntools;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.plugins.examples.GenerateMutexPN;
import cyvalia.gui.plugins.examples.PipelineGeneratorPN;
import cyvalia.tools.SwingWorker;

public class PNSampleGenerator extends JPanel {
	
	/**
	 * Two rows by one column; only examplesPanel is added to this panel, so the second row stays
	 * empty.
	 */
	private GridLayout layoutGlowny = new GridLayout();
	
	private JPanel examplesPanel = new JPanel();
	
	private JLabel nProcL = new JLabel("Number of proceses");
	private JSpinner nProc = new JSpinner();
	
	private JSpinner theta = new JSpinner();
	
	private JButton genMutex = new JButton("Generate Mutex");
	
	private Module owner;
	private Sidekick sidekick;
	private PNVerificationPanel verifPanel;
	private PNAZEditor editor;
	
	/**
	 * Sets the editor;
	 * @param editor
	 */
	public void setEditor(PNAZEditor editor)
	{
		this.editor = editor;
	}
	
	public void setVerifPanel(PNVerificationPanel verifPanel)
	{
		this.verifPanel = verifPanel;
	}
	
	public void setOwner(Module owner)
	{
		this.owner = owner;
	}
	
	public void setSidekick(Sidekick sidekick)
	{
		this.sidekick = sidekick;
	}
	
	/**
	 * Leaves owner, sidekick, verifPanel and editor null; PNVerificationPanel uses this
	 * constructor and fills them later through connectComponents.
	 */
	public PNSampleGenerator()
	{
		try
		{
			jbInit();
		}
		catch(Exception e)	
		{
			e.printStackTrace();
		}
	
	}
	
	public PNSampleGenerator(Module owner, Sidekick sidekick, PNVerificationPanel verifPanel, PNAZEditor editor)
	{
		this.owner = owner;
		this.sidekick = sidekick;
		this.verifPanel = verifPanel;
		this.editor = editor;
		try
		{
			jbInit();
		}
		catch(Exception e)	
		{
			e.printStackTrace();
		}
	}
	
	private void jbInit() throws Exception
	{
		layoutGlowny.setColumns(1);
		layoutGlowny.setRows(2);
		this.setLayout(layoutGlowny);
		JPanel mutexPanel = new JPanel(new FlowLayout());
		GridLayout examplesLayout = new GridLayout();
		// Three rows are reserved, but only the mutex and pipeline rows are added.
		examplesLayout.setRows(3);
		examplesLayout.setColumns(1);
		examplesPanel.setLayout(examplesLayout);
		genMutex.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				new SwingWorker("check") {
					public Object construct() {
				        // The models set below take int arguments, so getValue returns an Integer
				        // and these casts hold; the values are read when the button is pressed,
				        // not when the listener is made.
				        int n = (Integer) nProc.getValue();
				        int t = (Integer) theta.getValue();
						GenerateMutexPN mutex = new GenerateMutexPN(n);
						// The formula is set and the code loaded before the tab switch, so the
						// proposition list refreshed on entering the verification tab is built
						// from the new code.
						verifPanel.setFormula(mutex.Formula(t));
						String kod = mutex.KodAZ();
						editor.read(new BufferedReader(new StringReader(kod)));
						verifPanel.goToVerifPanel();
						return null;
					}
				}.start();
			}
		});
		
		// The process count ranges from 2 to 100 and starts at 3; parameter b ranges from 1 to 100
		// and starts at 2.
		nProc.setModel(new SpinnerNumberModel(3,2,100,1));
		theta.setModel(new SpinnerNumberModel(2,1,100,1));
		mutexPanel.add(nProcL);
		mutexPanel.add(nProc);
		mutexPanel.add(new JLabel(" Parameter b:"));
		mutexPanel.add(theta);
		mutexPanel.add(new JLabel(" Formula:"));
		JComboBox jcb = new JComboBox();
		// The combo box holds only this image, loaded from a path relative to the working
		// directory, and no action reads its selection.
		ImageIcon image = new ImageIcon("img/pn-mutex-fi1.png");
		jcb.addItem(image);
		mutexPanel.add(jcb);
		mutexPanel.add(genMutex);
		examplesPanel.add(mutexPanel);
		
		JPanel gpm = new JPanel(new FlowLayout());
		JLabel nincl = new JLabel("Num. of intermediate nodes ");
		JLabel hinl = new JLabel("Height of int. nodes ");
		// Declared final so the anonymous workers below can read them; intermediate nodes range
		// from 2 to 100 and height from 1 to 100.
		final JSpinner nin = new JSpinner(new SpinnerNumberModel(2,2,100,1)); 
		final JSpinner height = new JSpinner(new SpinnerNumberModel(1,1,100,1));
		JButton genGPM = new JButton("Generate GPM");
		genGPM.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent evt){
				new SwingWorker("check") {
					public Object construct() {
				        int nnin = (Integer) nin.getValue();
				        int hh = (Integer) height.getValue();
						// Follows the same sequence as the mutex worker, with the formula taken
						// from getFormula and the code from getModel.
						PipelineGeneratorPN gen = new PipelineGeneratorPN(nnin,hh);
						verifPanel.setFormula(gen.getFormula());
						String kod = gen.getModel();
						editor.read(new BufferedReader(new StringReader(kod)));
						verifPanel.goToVerifPanel();
						return null;
					}
				}.start();
			}
		});
		gpm.add(nincl);
		gpm.add(nin);
		gpm.add(hinl);
		gpm.add(height);
		gpm.add(genGPM);
		examplesPanel.add(gpm);
		this.add(examplesPanel);
	}
}
