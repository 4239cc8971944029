package cyvalia.client;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;

import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;

/**
 * Class is used for printing output of the executed tools 
 * in two tabs: console and panel containing results parsed from the output (filtered stdout).
 */
public abstract class BasicResult extends JPanel implements Result, ActionListener
{
	protected int exitCode;
	protected JTabbedPane glowny;
	protected JTextArea console;
	protected JPanel msg;
	protected JPanel ctrl;
	protected JButton ok;
	/**
	 * -1 means not set; display prints these times only when they are 0 or more.
	 */
	protected float totalTime = -1;
	protected float communicationTime = -1;
	/**
	 * Separate from error: setError never sets it, so display reports errors only after
	 * setErrFlag.
	 */
	protected boolean errFlag = false;
	protected JLabel header = new JLabel();
	protected String error;

	public void setError(String error)
	{
		this.error = error;
	}

	public String getError()
	{
		return error;
	}

	private static final long serialVersionUID = 1L;

	public BasicResult()
	{
		// -1 suppresses the "Exit code" line until a non-negative code is set.
		exitCode = -1;
		
		glowny = new JTabbedPane();

		console = new JTextArea();
		msg = new JPanel();
		BoxLayout bl = new BoxLayout(msg, BoxLayout.Y_AXIS);
		msg.setLayout(bl);
		
		// Results is tab 0 and Console is tab 1; presentation selects the console by index 1.
		glowny.add(msg, "Results");
		glowny.add(new JScrollPane(console), "Console");

		ctrl = new JPanel();
		ok = new JButton("OK");
		ok.addActionListener(this);
		ctrl.add(ok);
		setLayout(new BorderLayout());
		
		add(glowny, BorderLayout.CENTER);
		add(ctrl, BorderLayout.SOUTH);
		
		// The header label is the first component of the Results tab; later results stack below
		// it.
		msg.add(header);
	}

	public void setHeader(String head)
	{
		// Example: "BMC4PN" becomes "- - - - - BMC4PN - - - - -", and getHeader returns the framed
		// text.
		header.setText("- - - - - " + head + " - - - - -");
		header.setForeground(new Color(0, 0, 80));
		msg.validate();
	}

	public String getHeader()
	{
		return header.getText();
	}

	/**
	 * Method that implements filter for the output of the executed tool:
	 * in the basic class it simply copies data.
	 * If you want to implement your own customized rules for extracting results, just override it.
	 * Note that here you should store the extracted results in class/object fields for later use
	 * (in redefined methods - see: <method name>Result classes).
	 */
	public void filter(String out) throws Exception
	{
		console.append(out + "\n");
	}

	/**
	 * Method getting text from console
	 * @return text of the console
	 */
	public String getConsoleText()
	{
		return console.getText();
	}

	/**
	 * Method getting all elements from this panel to display them later
	 * @return components of the results panel
	 */
	public Component[] getResultsContents()
	{
		return msg.getComponents();
	}

	public void setExitCode(int exitCode)
	{
		this.exitCode = exitCode;
	}

	public int getExitCode()
	{
		return this.exitCode;
	}

	/**
	 * Method passing the exception to the GUI's exception handler.
	 */
	public void handleException(Throwable e)
	{
		CyvaliaGUI.ExceptionHandle(e);
	}
	
	/**
	 * Method displaying this result
	 */
	public void display(){
		if(totalTime >= 0)
		{ // set total time of computations
			addResult("Total operation time: "+totalTime+ " sec.");
			// The communication delay is shown only together with the total time.
			if(communicationTime >= 0)
				addResult("\n(including communication delay: " + communicationTime + " sec.)");
		}
		if(exitCode >= 0)
			addResult("Exit code: " + exitCode);
		// Uses the flag to decide but the overridable getError for the text, so subclasses can
		// change the message.
		if(isError()) // if there was an error, present it
			addResult("Errors occured: " + getError());
		if(OptionPanel.DEBUG)	
			System.out.println("DISPLAY ;))");
		// Lines are added on every call, so displaying twice repeats them.
		CyvaliaGUI.dialog.displayResult(this);			
	}

	/**
	 * Adds the message to the current results panel.
	 */
	protected void addResult(String msgstr) {
		msg.add(new JLabel(msgstr));
	}
	
	/**
	 * Method that handles the "OK" button: hides the dialog if it is busy,
	 * otherwise makes it invisible.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (CyvaliaGUI.dialog.busy())
			CyvaliaGUI.dialog.hideDialog();
		else
			CyvaliaGUI.dialog.setVisible(false);
	}

	/**
	 * Presentation of the results. 
	 * Selects the console tab when there are no results and enables "OK" unless the dialog is busy.
	 */
	public void presentation()
	{
		if (msg.getComponentCount() <= 1)
			glowny.setSelectedIndex(1);

		// OK stays disabled while the dialog is busy.
		if (CyvaliaGUI.dialog.busy())
			ok.setEnabled(false);
		else ok.setEnabled(true);
	}

	/**
	 * Method getting time used for the communication (if available)
	 */
	public float getCommunicationTime()
	{
		return communicationTime;
	}

	/**
	 * Method setting time used for the communication
	 * @param cmmTime communication time
	 */
	public void setCommunicationTime(float cmmTime)
	{
		communicationTime = cmmTime;
	}

	/**
	 * Method getting total time of computations (if available)
	 */
	public float getTotalTime()
	{
		return totalTime;
	}

	/**
	 * Method setting total time of computations
	 * @param totalTime total time of computations
	 */
	public void setTotalTime(float totalTime)
	{
		this.totalTime = totalTime;
	}

	/**
	 * Method checking if there was an error during computations
	 */
	public boolean isError()
	{
		return errFlag;
	}
	
	/**
	 * Method setting error flag
	 */
	protected void setErrFlag()
	{
		errFlag = true;
	}
}
