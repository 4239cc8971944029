/*
 * A text editor tab for ProTok (.prt) files, built like the HLPSL tab: TextEditor2 supplies
 * loading, saving and clearing, and four buttons sit in a column on the west side. Every button
 * press reports to the owning ProTok module through setT, which forwards the type to the
 * translator. Here type 1 selects this tab as the source, while 0 clears the choice. Generate then
 * shows the translator tab, but only if there is more than one line of text.
 */
package cyvalia.gui.plugins.ProTok;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.filechooser.FileFilter;

import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;

public class PTEditor extends TextEditor2 implements ItemListener
{

	// ------------------------------ FIELDS ------------------------------

	private static final long serialVersionUID = 1L;
	private JButton load,save,clear,translate;
	private ProTok owner;
	
	// --------------------------- CONSTRUCTORS ---------------------------

	public PTEditor(Module owner_, Sidekick sidekick_)
	{
				// The owner must be a ProTok, otherwise this cast throws before the buttons exist.
				owner = (ProTok) owner_;
		prepareControls();
	}

	@Override
	public FileFilter getFilter() {
		return new PT_FFilter();
	}
	
	@Override
	public String getFileExtension() {
		return ".prt";
	}

	private void prepareControls()
	{
		load = new JButton("Load ProTok file");
		load.addActionListener(new ActionListener()
		{

			// --------------------- Interface ActionListener ---------------------

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (OptionPanel.DEBUG)
					System.out.println("@PT:Load");
				load();
				// Only a text of two or more lines sets type 1, which makes the translator read
				// the ProTok tab at index 0.
				if(getLineCount()>1) owner.setT(1);	
			}
		});
		save = new JButton("Save as");
		save.addActionListener(new ActionListener()
		{

			// --------------------- Interface ActionListener ---------------------

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (OptionPanel.DEBUG)
					System.out.println("@PT:Save");
				save();
			}
		});
		clear = new JButton("Clear editor");
		clear.addActionListener(new ActionListener()
		{

			// --------------------- Interface ActionListener ---------------------

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				if (OptionPanel.DEBUG)
					System.out.println("@PT:Clear");
				clear();
				// Resetting to type 0 stops the translator from using the now empty editor.
				owner.setT(0);
			}
		});
		translate = new JButton("Generate Network");
		translate.addActionListener(new ActionListener()
		{

			// --------------------- Interface ActionListener ---------------------

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				// One-line or empty text is rejected with a message, and the type stays unchanged.
				if(getLineCount()>1){
				if (OptionPanel.DEBUG)
					System.out.println("@PT:Translation");
				owner.setT(1);
				Translate();
				}else JOptionPane.showMessageDialog(null, "Please fill the editor first !");
			}
		});	
		// All controls prepared. Now we place them onto the west panel.
		JPanel westPanel = new JPanel();
		westPanel.setLayout(new BoxLayout(westPanel,BoxLayout.PAGE_AXIS));
		westPanel.add(load);
		westPanel.add(save);
		westPanel.add(translate);
		westPanel.add(clear);
		add(westPanel,BorderLayout.WEST);
		// Load, save and clear are capped at the translate button's preferred size, so all four
		// buttons line up at the same width.
		final Dimension prefSize=translate.getPreferredSize();
		load.setMaximumSize(prefSize);
		save.setMaximumSize(prefSize);
		clear.setMaximumSize(prefSize);
	}
	
	/**
	 * Selects tab index 2, the translator, in the owner's tabbed pane.
	 */
	public void Translate(){
		((JTabbedPane)owner.getComponent()).setSelectedIndex(2);
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		
	}
}
