/*
 * Text editor for Intermediate Language sources, built on TextEditor2, with a column of Load,
 * Save, Clear and Translate to TA buttons on its east side. Load, save and clear call the methods
 * inherited from TextEditor2. Translate only switches the owner's tabbed pane to index 1, the
 * translator tab that IL.initialize creates. itemStateChanged has an empty body.
 */
package cyvalia.gui.plugins.il;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;

public class ILEditor extends TextEditor2  implements ItemListener
{
    private static final long serialVersionUID = 1L;

    private JButton load;
    private JButton save;
    private JButton clear;
    private JButton translate;
    
    /**
     * Its component is cast to a JTabbedPane in Translate, so it must be a module whose component
     * is that pane.
     */
    private Module owner;
    
    public ILEditor(Module owner, Sidekick sidekick)
    {
	this.owner=owner;
	prepareControls();
	// Sets the content type of the inherited txt pane after the controls are added.
	txt.setContentType("text/javascript");
    }
    
    @Override
    public FileFilter getFilter(){return new IL_FFilter();}
    
    @Override
    public String getFileExtension(){return ".b";}
    
    /* Prepares buttons, layouts etc. */
    private void prepareControls()
    {
	// buttons:
	load=new JButton("Load");
	load.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		// Traces go to standard output only when OptionPanel.DEBUG is set.
		if(OptionPanel.DEBUG) System.out.println("@IL:Load");
		load();
	    }
	});

	save=new JButton("Save");
	save.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if(OptionPanel.DEBUG) System.out.println("@IL:Save");
		save();
	    }
	});

	clear=new JButton("Clear");
	clear.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if(OptionPanel.DEBUG) System.out.println("@IL:Clear");
		clear();
	    }
	});

	translate=new JButton("Translate to TA");
	translate.addActionListener(new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		if(OptionPanel.DEBUG) System.out.println("@IL:Translation");
		Translate();
	    }
	});	

	// layout:
	JPanel panel=new JPanel();
	panel.setLayout(new BoxLayout(panel,BoxLayout.PAGE_AXIS));
	panel.add(load);
	panel.add(save);
	panel.add(clear);
	panel.add(translate);
	    
	// assembly:
	add(panel,BorderLayout.EAST);
	// The Translate button has the longest label; using its preferred size as the maximum lets the
	// other buttons in the vertical BoxLayout grow to its width, so the column is even.
	Dimension d=translate.getPreferredSize();
	save.setMaximumSize(d);
	clear.setMaximumSize(d);
	load.setMaximumSize(d);
    }
    
    /**
     * Only switches to the translator tab; the translation itself starts from that tab's Translate
     * button.
     */
    public void Translate()
    {
        ((JTabbedPane)owner.getComponent()).setSelectedIndex(1);
    }
    
    @Override
    public void itemStateChanged(ItemEvent i)
    {
    }    
}
