/*
 * A project whose pages are BasicDiagram editors. Its toolbar buttons send action commands back to
 * this project, and command() forwards them to the Sidekick passed in when the toolbar was built.
 * getProjectToolBar must therefore run before any command arrives, because it sets side.
 */
package cyvalia.gui;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JToolBar;

public class BasicProject extends Project {
	Sidekick side;

	/**
	 * Creates new diagram.
	 */
	public Diagram newDiagram(String name) {
		// The project is marked changed before the diagram is added. setParentProject links the
		// diagram back so it can report edits to this project.
		setChanged(true);
		BasicDiagram d = new BasicDiagram();
		d.setParentProject(this);
		add(d);
		return d;
	}

	/**
	 * Gets the tool bar for this project.
	 * 
	 * @return the tool bar for this project.
	 */
	public JToolBar getProjectToolBar(Sidekick side) {
		this.side = side;
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.addSeparator(new Dimension(8, 22));
		JButton b;
		b = new JButton("New diagram");
		b.setActionCommand("newd");
		b.addActionListener(this);
		tb.add(b);
		b = new JButton("Rename diagram");
		b.setActionCommand("rend");
		b.addActionListener(this);
		tb.add(b);
		b = new JButton("Delete diagram");
		b.setActionCommand("deld");
		b.addActionListener(this);
		tb.add(b);
		return tb;
	}

	public void setAttribs(DataBranch b) {
	}

	public DataBranch getAttribs() {
		return new DataBranch();
	}

	public void command(String cmdString) {
		if (cmdString == "newd")
			side.newPage(null, "Untitled_" + nextC());
		if (cmdString == "deld")
			side.deletePage();
		if (cmdString == "rend")
			side.renamePage();
	}
}
