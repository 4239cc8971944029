/*
 * Diagram editor that limits the generic BasicDiagram to two node kinds, states and transitions,
 * joined by Link arcs. Toolbar buttons send command strings that pick a tool and, for adding,
 * which node kind to create. isSignalOK rejects links between two nodes of the same class, and
 * signal also lets the delete tool remove links.
 */
package cyvalia.types.petri;

import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import cyvalia.gui.BasicDiagram;
import cyvalia.gui.BasicLink;
import cyvalia.gui.BasicNode;
import cyvalia.gui.Block;
import cyvalia.gui.CyvaliaGUI;

/**
 * Petri net diagram editor.
 */
public class PetriNet extends BasicDiagram {

	public BasicLink createLink(String blockTitle)
	{
		return new Link();
	}

	public BasicNode createNode(String blockTitle)
	{
		// The title comes from addToolParam set in command(), "State" or "Trans"; any other title
		// yields null.
		if (blockTitle == "State") return new StateNode();
		if (blockTitle == "Trans") return new TransNode();
		return null;
	}

	public void command(String cmd)
	{
		if (cmd == "petri:addst")
		{
			setTool(ADDTOOL);
			addToolParam = "State";
			// The unpress index is the button's position in the toolbar: the two add buttons sit
			// at 0 and 1 after getToolBar.
			unpress(0);
		}
		if (cmd == "petri:addtr")
		{
			setTool(ADDTOOL);
			addToolParam = "Trans";
			unpress(1);
		}
		if (cmd == "del") { setTool(DELTOOL); unpress(2); }
		if (cmd == "move") { setTool(MOVETOOL); unpress(3); }
		if (cmd == "conn") { setTool(LINKTOOL); unpress(4); }
	}

	public boolean isSignalOK(Block e, int button, boolean onBlock, boolean onBg, int xx, int yy)
	{
		boolean b = true;
		if (tool == LINKTOOL)
		{
			if ((button == MB1) && !onBlock && !onBg)
			{
				// Compares the concrete classes of the two chosen endpoints: StateNode to
				// StateNode is refused with an error box, while StateNode to TransNode passes.
				if (thA.getClass().getName() == thB.getClass().getName())
				{
					b = false;
					CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Connection between nodes of same type is not allowed in Petri Nets.");
				}
			}			
		}
		return b;
	}

	public void signal(Block e, int button, boolean onBlock, boolean onBg, int xx, int yy)
	{
		super.signal(e, button, onBlock, onBg, xx, yy);
		// After the base handling, a left click on a Link with the delete tool destroys it,
		// removes it from the diagram and reports a change to the parent.
		if ((e instanceof Link) && (tool == DELTOOL) && (button == MB1) && onBlock)
		{
			e.destroy();
			clear(e);
			parent.majorChange();
		}
	}
	
	public JToolBar getToolBar(){
		JToolBar t = super.getToolBar();
		// Removes the base toolbar's first button and inserts the two add buttons at positions 0
		// and 1.
		t.remove(0);
		JToggleButton n4 = new JToggleButton("Add State");
		n4.setActionCommand("petri:addst");
		n4.addActionListener(this);
		t.add(n4, 0);
		JToggleButton n5 = new JToggleButton("Add Transition");
		n5.setActionCommand("petri:addtr");
		n5.addActionListener(this);
		t.add(n5, 1);
		return t;
	}

}
