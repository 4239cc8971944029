/*
 * Timed-automata project that owns the clock list and acts as the ClockSource for all its
 * automata, so every state and transition sees the same clocks. The "New clock" toolbar button
 * sends "+var" to command, which asks for a name and calls addClock; addClock adds it to the list
 * and puts a clock button in cltab. Pressing that button sends "-var:<name>", and delClock removes
 * the clock after confirmation unless an active condition or invariant uses it. cltab is created
 * by getProjectToolBar, so that must run before clocks are added. Clocks are saved and restored as
 * indexed attribute keys.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import cyvalia.gui.BasicProject;
import cyvalia.gui.DataBranch;
import cyvalia.gui.Diagram;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;

/*
 * Timed automata project.
 * Design for the PROJECT type
 * 
 * Contains only diagrams representing timed automata.
 * Each automaton can have transition conditions and clock
 * resets, with system-wide clock variables.
 * 
 * @see Automaton
 */
public final class Project extends BasicProject implements ClockSource
{
	//Vector of clock variables
	private Vector<String> clocks = new Vector<String>();
//--------------------------------------------------------------------
	//Tone down names
	public Project()
	{
		Transition.noNames();
		//Clock icon
		clockIcon = new ImageIcon("./graph/clock.png");
	}
//--------------------------------------------------------------------
	//DATA BRANCH
	@Override
	public void setAttribs(DataBranch att)
	{
		// Restoring goes through addClock, so stored names pass the same trimming, duplicate
		// checks and button creation.
		int n = att.countOf("clocks.clock");
		for (int i=0;i<n;i++)
		{
			addClock(att.get("clocks.clock["+i+"].name"));
		}
	}
	@Override
	public DataBranch getAttribs()
	{
		DataBranch db = new DataBranch();
		for (int i=0;i<clocks.size();i++)
		{
			// Clocks x and y become clocks.clock[0].name=x and clocks.clock[1].name=y.
			db.put("clocks.clock["+i+"].name",clocks.get(i));
		}
		return db;
	}
//--------------------------------------------------------------------
	private JToolBar cltab;
	private ImageIcon clockIcon;
	//Project specific command handler
	@Override
	public void command(String action)
	{
		super.command(action);
		//New clock
		if (action == "+var")
		{
			String s = (String)JOptionPane.showInputDialog
				(cltab,"The name of the new clock variable?",
				"CyvaliaGUI input window",
				JOptionPane.PLAIN_MESSAGE,
				clockIcon,null,null);
			// A cancelled input dialog returns null and adds nothing.
			if (s == null) return;
			addClock(s);
			return;
		}
		//Remove clock
		if (action.startsWith("-var:"))
		{
			// Strips the 5-character prefix: "-var:t1" deletes "t1".
			delClock(action.substring(5,action.length()));
			return;
		}
	}
//--------------------------------------------------------------------
	@Override
	public Diagram newDiagram(String ss_id)
	{
		// The project is marked changed, and the new automaton gets this project as its clock
		// source before any elements are created.
		setChanged(true);
		Automaton a = new Automaton();
		a.setParentProject(this);
		a.setCS(this);
		add(a);
		return (Diagram)a;
	}
//--------------------------------------------------------------------
	//Toolbar
	@Override
	public JToolBar getProjectToolBar(Sidekick sk)
	{
		//Copy inherited functionality
		JToolBar t = super.getProjectToolBar(sk);
		Dimension dim = new Dimension(15,24);
		//Clocks panel
		t.addSeparator(dim);
		JButton button = new JButton("New clock");
		button.setActionCommand("+var");
		button.addActionListener(this);
		t.add(button);
		t.addSeparator(dim);
		cltab = new JToolBar(SwingConstants.HORIZONTAL);
		cltab.setFloatable(false);
		t.add(cltab);
		t.addSeparator(dim);
		return t;
	}
//--------------------------------------------------------------------
	//Clock source interface
	@Override
	public Vector<String> getClocks()
	{
		return clocks;
	}
	public void addClock(String nam)
	{
		//Smack the new clock name
		nam = nam.trim();
		nam = nam.replace(' ','_');
		boolean exists = clocks.contains(nam);
		if (!exists && !nam.trim().equals("") && !nam.trim().equals("_"))
		{
			//Make it
			clocks.add(nam);
			JButton button = new JButton(nam,clockIcon);
			button.setBackground(Color.WHITE);
			button.addActionListener(this);
			button.setActionCommand("-var:"+nam);
			button.setToolTipText("Click to delete clock variable "+nam);
			cltab.add(button);
		}
		else if (exists) CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,"The clock variable "+nam+" already exists!");
	}
	public void delClock(String nam)
	{
		// Names not in the list are ignored.
		boolean exists = clocks.contains(nam);
		if (exists)
		{
			if (CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ASK,"Really delete the clock variable "+nam+"?"))
			{
				//Will be possible if clock is not in transition conditions or state invariants
				if (!clockInUse(nam))
				{
					clocks.remove(nam);
					//Remove icon from caplet
					for (int i=0;i<cltab.getComponentCount();i++)
					{
						// Buttons are matched by their label, which equals the clock name; only
						// the first match is removed.
						JButton jb = (JButton)cltab.getComponent(i);
						if (OptionPanel.DEBUG) System.out.println(jb.getText());
						if (jb.getText().equals(nam))
						{
							cltab.remove(i);
							break;
						}
					}
					cltab.revalidate();
				}
				else CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,"The clock variable "+nam+" is in use. Please remove its occurences from specification first!");
			}
		}
	}
	private boolean clockInUse(String c)
	{
		//Check transition conditions and state invariants
		Iterator it = getContent().iterator();
		while (it.hasNext())
		{
			Diagram d = (Diagram)it.next();
			Iterator i = d.getElements().values().iterator();
			while (i.hasNext())
			{
				Object b = i.next();
				if (b instanceof Transition)
				{
					Transition t = (Transition)b;
					if (t.getCondition().isUsingClock(c)) return true;
				}
				if (b instanceof State)
				{
					State s = (State)b;
					if (s.getInvariant().isUsingClock(c)) return true;
				}
			}
		}
		return false;
	}
}
