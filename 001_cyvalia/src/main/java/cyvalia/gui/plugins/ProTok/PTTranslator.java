/*
 * Turns the text of one of the two editor tabs into a network of untimed automata and hands it to
 * the TATools plugin. ProTok.setT sets Type: 1 reads the ProTok editor at tab index 0, 2 the HLPSL
 * editor at index 1, and 0 blocks generation. On Generate, a SwingWorker calls Translate, which
 * sends the actor count, session count and attacked role as option strings to the sidekick's HT
 * client. The returned bytes are loaded into the TATools editor, and the first line of formStr[0]
 * becomes the TATools formula.
 */
package cyvalia.gui.plugins.ProTok;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;
import cyvalia.tools.SwingWorker;

public class PTTranslator extends JPanel
{

	// ------------------------------ FIELDS ------------------------------

	private static final long serialVersionUID = 1L;
	private Module owner;
	private Sidekick sidekick;
	private int Type=0;
	/**
	 * A one-element array passed to translatePRT; getFormula reads element 0 afterwards, and the
	 * initial "" yields an empty formula.
	 */
	private String[] formStr={""};
	private JRadioButton TAnet,sender,receiver,senderAndReceiver;
	/**
	 * Actors start at 3 and range from 2 to 9; sessions start at 1 and range from 1 to 9, both in
	 * steps of 1.
	 */
	private JSpinner Actors=new JSpinner(new SpinnerNumberModel(3, 2, 9, 1));
	private JSpinner Sessions=new JSpinner(new SpinnerNumberModel(1, 1, 9, 1));
	/**
	 * Holds the latest translation result and is replaced on every Generate run.
	 */
	byte[] arr="EMPTY YET".getBytes();
	// --------------------------- CONSTRUCTORS ---------------------------

	public PTTranslator(Module owner_, Sidekick sidekick_)
	{
		owner    = owner_;
		sidekick = sidekick_;
		Type=0;
		GridLayout alayout = new GridLayout();
		alayout.setColumns(1);
		alayout.setRows(5);
		setLayout(alayout);
		FlowLayout layout = new FlowLayout();
		JPanel panel = new JPanel();
		panel.setLayout(layout);
		TAnet = new JRadioButton("Network of Untimed Automata", true);
		JLabel atackTo = new JLabel("Generate: ");
		ButtonGroup bg1 = new ButtonGroup();
		bg1.add(TAnet);
		panel.add(atackTo);
		panel.add(TAnet);
		layout = new FlowLayout();
		JPanel attackPanel = new JPanel();
		attackPanel.setLayout(layout);
		sender = new JRadioButton("Sender", true);
		receiver = new JRadioButton("Receiver", true);
		senderAndReceiver = new JRadioButton("Sender & Receiver", true);
		atackTo = new JLabel("Atack upon :");
		ButtonGroup bg = new ButtonGroup();
		// A ButtonGroup keeps only the first selected button added, so sender starts selected even
		// though all three were built selected.
		bg.add(sender);
		bg.add(senderAndReceiver);
		bg.add(receiver);
		attackPanel.add(atackTo);
		attackPanel.add(sender);
		attackPanel.add(receiver);
		attackPanel.add(senderAndReceiver);
		layout = new FlowLayout(FlowLayout.CENTER);
		JPanel goPanel = new JPanel();
		goPanel.setLayout(layout);
		JButton Go = new JButton("Generate");
		goPanel.add(Go);
		Go.addActionListener(new ActionListener()
		{

			// --------------------- Interface ActionListener ---------------------

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// Type stays 0 until an editor has reported content through ProTok.setT.
				if(Type!=0)
				{
					SwingWorker worker=new SwingWorker("pt2ta") {
						@Override
						public Object construct() {
							// Runs on the worker thread; the bytes then replace the TATools editor
							// content and its formula.
							arr=Translate();
							TA_Tools taplugin = (TA_Tools) Configuration.via.getModule("TATools");
							taplugin.getEditor().readFromStream(new ByteArrayInputStream(arr));
							taplugin.formulaChange(getFormula(formStr[0]));
							return null;
						}
					};

					CyvaliaGUI.dialog = new ProgressDialog("Working please wait . . . . .", ProgressDialog.UNKNOWN, worker);
					sidekick.launchPlugin("TATools");
					worker.start();
					CyvaliaGUI.dialog.setVisible(true);
				}else 
				{
					JOptionPane.showMessageDialog(null, "Nothing to do, sorry...");
				}
			}
		});
		JPanel spinner = new JPanel();
		spinner.setLayout(new FlowLayout());
		spinner.add(new JLabel("Number of Actors : "));
		spinner.add(Actors);
		JPanel spinner2 = new JPanel();
		spinner2.setLayout(new FlowLayout());
		spinner2.add(new JLabel("Number of Sessions : "));
		spinner2.add(Sessions);
		add(panel);
		add(attackPanel);
		add(spinner);
		add(spinner2);
		add(goPanel);
	}
	
	// Returns the first line of the given text
	public String getFormula(String s){
		int n=0;
		String result="";
		// Copies characters up to the first newline: "A[] ok\nrest" gives "A[] ok", text without a
		// newline is returned whole, and "" gives "".
		for(n=0;n<s.length();++n){
			if(s.charAt(n)=='\n') break;
		result+=s.charAt(n);
		}
		return result;
	}
	
	/**
	 * Example: 3 actors, 1 session and "Receiver" selected give the options "-a 3", "-s 1" and "-u
	 * 2", after the four flag-only options. Any exception goes to CyvaliaGUI.ExceptionHandle, and
	 * then, as when Type is neither 1 nor 2, the bytes of "ERROR!" are returned and loaded into
	 * TATools like a result.
	 */
	private byte[] Translate()
	{
		try{
			int actors=(Integer)Actors.getValue();
			int sessions=(Integer)Sessions.getValue();
			int role=1;
			// Role 1 is sender, 2 receiver, 3 both; if none is selected the default stays 1.
			if (sender.isSelected()) role=1;
			else if (receiver.isSelected()) role=2;
			else if (senderAndReceiver.isSelected()) role=3;
			String options[] = {
					"-i ", "-o ",
					"-f ", "-k ", 
					"-a "+actors, "-s "+sessions , "-u "+role
			};
			System.out.println("Translation prt2uta: ");
			JTabbedPane parent = (JTabbedPane) owner.getComponent();
			if (Type ==2)
			{
				HLEditor pte=(HLEditor) parent.getComponentAt(1);
				// The boolean is true for the HLPSL source and false for the ProTok source below.
				return sidekick.getHtClient().translatePRT(pte.getReader(), options, true, formStr);
			}
			else if (Type ==1)
			{
				PTEditor pte=(PTEditor) parent.getComponentAt(0);
				return sidekick.getHtClient().translatePRT(pte.getReader(), options, false, formStr);
			}
		}catch (Exception e) {
				CyvaliaGUI.ExceptionHandle(e);
		}
		return "ERROR!".getBytes();
	}

	/**
	 * Called by ProTok.setT whenever an editor loads, clears or starts generation.
	 */
	public void setType(int t){
		Type=t;
	}
	public int getType(){
		return Type;
	}
	
}//class PTTranslator
