/*
 * Modal dialog that shows a JTable backed by a ViewFilter over the given objects and the caller's
 * boolean state array. A copy of the array taken at construction lets Cancel, or closing the
 * window, copy the original values back into the caller's array, while Save keeps whatever the
 * array now holds. The constructor packs, centres and shows the dialog, and because the dialog is
 * modal, setVisible blocks until it is disposed.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import cyvalia.gui.CyvaliaGUI;

public class FilterWindow extends JDialog implements ActionListener
{
	private JTable jt;
	private ViewFilter vf;
	private boolean[] restore_states, new_states;
	public FilterWindow(String title, ArrayList<ObjectInstanceClass> objects,boolean[] states) 
	{
		super(CyvaliaGUI.application,title, true);
		// Default closing is disabled so that processWindowEvent can restore the saved states
		// before it disposes the dialog.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		// restore_states is a snapshot, while new_states is the caller's own array and the same
		// one given to ViewFilter, so copying back writes through to the caller.
		this.restore_states=UtilsAndConstants.cloneArr(states);
		this.new_states=states;
		vf = new ViewFilter(objects,states);
		jt = new JTable(vf);
		jt.setFillsViewportHeight(true);
				
		add(new JScrollPane(jt),BorderLayout.CENTER);
		
						
	
		JButton ok = new JButton("Save");
		ok.addActionListener(this);
		ok.setActionCommand("ok");
		
		
		JButton cancel = new JButton("Cancel");
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
		
		ok.addActionListener(this);
		
		JPanel buttons = new JPanel(new GridLayout(1,2));
		buttons.add(ok);
		buttons.add(cancel);
		
		add(buttons,BorderLayout.PAGE_END);
		
		this.pack();
		UtilsAndConstants.centerWindow(this);
		this.setVisible(true);
	}
	//************************************************************************************************************************************
	public void actionPerformed(ActionEvent e) 
	//************************************************************************************************************************************
	{
		// Any command other than "cancel", including "ok", disposes without restoring, which keeps
		// the changes.
		if("cancel".equals(e.getActionCommand()))
		{
			UtilsAndConstants.copyValues(restore_states,new_states);
		}
		dispose();
	}
	//************************************************************************************************************************************
	@Override
	protected	void processWindowEvent(WindowEvent e) 
	//************************************************************************************************************************************
	{
		super.processWindowEvent(e);
			
		// Closing the window counts as Cancel: the original values are copied back before
		// disposing.
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
		{
			UtilsAndConstants.copyValues(restore_states,new_states);
			dispose();
		}		
	}
}
