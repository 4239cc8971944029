/*
 * Provides a text editor for AZ code with a vertical column of Load, Save, Clear and Translate
 * buttons on its east side; each button prints a tag to standard output and then calls the
 * matching action. Translate fills the editor with the Petri net project held by the sidekick,
 * converted by Pn2az, and asks first when the editor already holds text. The owner and sidekick
 * come either from the two-argument constructor or from the setters. The sidekick must be set
 * before a translation, or the translation ends in the error box.
 */
package cyvalia.gui.plugins.pntools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.types.petri.Project;

public class PNAZEditor extends TextEditor2{

	private JButton	load;
	private JButton save;
	private JButton clear;
	private JButton translate;
	
	private Module owner;
	private Sidekick sidekick;
	
	public void setOwner(Module owner)
	{
		this.owner = owner;
	}
	
	
	public void setSidekick(Sidekick sidekick)
	{
		this.sidekick = sidekick;
	}
	
	public PNAZEditor()
	{
		prepareControls();
		txt.setContentType("text/python");
	}
	
	public PNAZEditor(Module owner, Sidekick sidekick)
	{
		this.owner = owner;
		this.sidekick = sidekick;
		prepareControls();
		txt.setContentType("text/python");
	}

	private void prepareControls()
	{
		load = new JButton("Load");		
		load.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				System.out.println("@TPN:Load");
				load();				
			}
		});


		save = new JButton("Save");
		save.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				System.out.println("@TPN:Save");
				save();				
			}
		});

		clear = new JButton("Clear");
		
		clear.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent ae)
			{
				System.out.println("@TPN:Clear");
				clear();				
			}
		});
		translate = new JButton("Translate");
		translate.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				System.out.println("@TPN:Translate");
				translateCurrentProject();
			}
		});
		
		JPanel jtb = new JPanel();
		jtb.setLayout(new BoxLayout(jtb, BoxLayout.PAGE_AXIS));
		jtb.add(load);
		jtb.add(save);
		jtb.add(clear);
		jtb.add(translate);
		
		add(jtb, BorderLayout.EAST);
		
		// all buttons take the width of the widest one
		Dimension ps = translate.getPreferredSize();
		// A button's default maximum is its own preferred size, so BoxLayout would keep each
		// button at its label's width. Raising the cap to translate's preferred size lets load,
		// save and clear stretch to match it, while translate keeps its default maximum.
		load.setMaximumSize(ps);
		save.setMaximumSize(ps);
		clear.setMaximumSize(ps);
	}
	
	public void translateCurrentProject()
	{
		try
		{
			// When ask returns false the method does nothing and the editor text stays as it was.
			if(ask())
			{
				// The translator writes through a PrintWriter into an in-memory buffer, whose
				// bytes are then read back into the editor, so no file is involved.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				PrintWriter pw = new PrintWriter(baos);
				// A null sidekick throws NullPointerException here, and a project of another type
				// throws ClassCastException at this cast; both are caught below and shown as the
				// same error box.
				Project p = (Project)sidekick.getProject();
				Pn2az translator = new Pn2az(pw, p);
				translator.translate();
				readFromStream(new ByteArrayInputStream(baos.toByteArray()));
			}
		}
		catch(NullPointerException npe)
		{
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "No TPN project available !!!");
			System.out.println("!!Null TPN project!!");
		}
		catch(ClassCastException cce)
		{
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "No TPN project available !!!");
			System.out.println("!!Probably TA project!!");
		}
	}
	
	private boolean ask()
	{
		boolean ret = true;
		
		// An empty editor needs no confirmation; otherwise the user's answer to the question box
		// decides.
		if(!isEmpty())
		{
			ret = CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK,
                  "Replace existing AZ code with current TPN project content ?");
		}
		
		return ret;
	}
}
