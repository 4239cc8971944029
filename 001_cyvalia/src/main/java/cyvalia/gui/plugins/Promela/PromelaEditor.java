/*
 * Provides a Promela text editor with a column of Load, Save, Clear and Translate buttons on its
 * east side. Both constructors build the buttons and set the text pane's content type to "text/c".
 * Each button's listener prints a trace when OptionPanel.DEBUG is set, then calls the inherited
 * load, save or clear, or Translate. Translate only moves the enclosing tabbed pane to its next
 * tab.
 */
package cyvalia.gui.plugins.Promela;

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
import javax.swing.filechooser.FileNameExtensionFilter;

import cyvalia.gui.Module;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.TextEditor2;

/**
 * Text editor for Promela.
 */

public class PromelaEditor extends TextEditor2 implements ItemListener {
	private static final long serialVersionUID = 1L;
	
	private JButton load;
	private JButton save;
	private JButton clear;
	private JButton translate;
	/**
	 * Set only by the two-argument constructor; with the no-argument constructor it stays null.
	 */
	private Module owner;

	public PromelaEditor() {
		prepareControls();

		this.txt.setContentType("text/c");
	}
	
	public PromelaEditor(Module owner, Sidekick sidekick) {
		this.owner = owner;

		prepareControls();

		this.txt.setContentType("text/c");
	}

	@Override
	public FileFilter getFilter() {
		return new FileNameExtensionFilter("Promela", "pro");
	}
	
	@Override
	public String getFileExtension() {
		// Carries a leading dot, unlike the bare "pro" extension given to the filter above.
		return ".pro";
	}

	private void prepareControls(){
		load = new JButton("Load");
		load.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if ( OptionPanel.DEBUG )
					System.out.println("@Promela:Load");

				load();
			}
		});
		save = new JButton("Save");
		save.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if ( OptionPanel.DEBUG )
					System.out.println("@Promela:Save");

				save();
			}
		});
		clear = new JButton("Clear");
		clear.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if ( OptionPanel.DEBUG )
					System.out.println("@Promela:Clear");

				clear();
			}
		});
		translate = new JButton("Translate to TADD");
		translate.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				if ( OptionPanel.DEBUG )
					System.out.println("@Promela:Translation");

				Translate();
			}
		});

		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.PAGE_AXIS));
		p.add(load);
		p.add(save);
		p.add(clear);

		p.add(translate);

		this.add(p, BorderLayout.EAST);

		// The translate button's preferred size caps the other three, so the column's buttons
		// share one width.
		Dimension d = translate.getPreferredSize();
		save.setMaximumSize(d);
		clear.setMaximumSize(d);
		load.setMaximumSize(d);
	}

	//Translation
	public void Translate(){
		//Switch to the next tab.
		JTabbedPane parent = (JTabbedPane)(this.getParent());
		// This editor must sit directly in a JTabbedPane, or the cast fails. With 3 tabs and index
		// 2 selected, (2+1)%3 gives 0, wrapping to the first tab.
		parent.setSelectedIndex((parent.getSelectedIndex() + 1) % parent.getTabCount());
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
	}

}
