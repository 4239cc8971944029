/*
 * Timed-automaton diagram that builds states and transitions bound to one clock source and handles
 * mouse signals on gear blocks. The source is stored by setCS and handed to every new State and
 * Transition by createNode and createLink, so it has to be set before any element is created.
 * signal first lets the base diagram handle the event; for a Gear it then opens the popup on a
 * right press, or acts for the current tool: move or delete.
 */
package cyvalia.types.timed;

import cyvalia.gui.BasicDiagram;
import cyvalia.gui.BasicLink;
import cyvalia.gui.BasicNode;
import cyvalia.gui.Block;
import cyvalia.gui.OptionPanel;

/*
 * Timed automaton diagram.
 * 
 * @see Automaton
 */
public class Automaton extends BasicDiagram
{
	//Serial version
	private static final long serialVersionUID = 1L;
//--------------------------------------------------------------------
	//Clock variable source must be set altogether with parent
	private ClockSource cSource;
//--------------------------------------------------------------------
	@Override
	public BasicLink createLink(String ss_id) 
	{
		// Each new transition is set up and then given this diagram's clock source.
		Transition t = new Transition();
		t.setup();
		t.setCS(cSource);
		return t;
	}
	@Override
	public BasicNode createNode(String ss_id)
	{
		State s = new State();
		s.setCS(cSource);
		return s;
	}
//--------------------------------------------------------------------
	public void setCS(ClockSource s)
	{
		// Once a non-null source is stored, later calls leave it unchanged.
		if (this.cSource == null) this.cSource = s;
	}
	public ClockSource getCS()
	{
		return this.cSource;
	}
//--------------------------------------------------------------------
	@Override
	public void signal(Block sh, int button, boolean press, 
			boolean drag, int x, int y)
	{
		//Block must exist
		super.signal(sh, button, press, drag, x, y);
		//Must be a gear
		if (sh instanceof Gear)
		{
			Gear g = (Gear)sh;
			//Right click evokes
			if (button == MB3 && press)
			{
				// The gear's popup menu opens at the pointer position of the right-button press.
				g.pMenu.show(g,x,y);
			}
			//Do what the tool wants to do
			else switch (tool)
			{
			//Movement
			case MOVETOOL:
				if (press && !drag && button == MB1)
				{
					// A left press without drag marks the gear as grabbed and records the grab
					// point; a left release clears the mark.
					g.CAUGHT = true;
					g.CAUX = x;
					g.CAUY = y;
				}
				if (!press && !drag && button == MB1)
				{
					g.CAUGHT = false;
				}
				if (press && drag && g.CAUGHT)
				{
					// Moves by the drag offset from the grab point. Example: gear at (100,50)
					// grabbed at (5,5), event at (12,9) gives (107,54). Negative coordinates are
					// then clamped to 0.
					g.setLocation(x+g.getX()-g.CAUX, y+g.getY()-g.CAUY);
					if (g.getX() < 0) g.setLocation(0, g.getY());
					if (g.getY() < 0) g.setLocation(g.getX(), 0);
					if (snap.isSelected()) g.snapToGrid();
					revalidate();
					repaint();
				}
				break;
			//Delete
			case DELTOOL:
				if (button == MB1 && press)
				{
					if (OptionPanel.DEBUG) System.out.println("DELETE "+g.ID());
					// Destroying the gear also destroys its master transition; clear then drops
					// the gear from the diagram.
					g.destroy();
					clear(g);
				}
				break;
			default: break;
			}
		}
	}
}
