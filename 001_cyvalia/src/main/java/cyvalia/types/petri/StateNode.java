/*
 * Petri net place, drawn as an orange circle with its tokens as dots and an optional red target
 * marker. Popup items flip the token count between 0 and 1 and toggle the target flag. getAttribs
 * adds only the token count to the inherited name and position.
 */
package cyvalia.types.petri;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

import javax.swing.JMenuItem;

import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;

/**
 * State. Places can contain tokens.
 */
public class StateNode extends PNode
{
	public int tokens = 0;
	public Ellipse2D.Float sh;
	Vector con = new Vector();
	/**
	 * Static counter shared by all places; it numbers default names and is reset to 0 by each new
	 * Project.
	 */
	public static int sCount = 0;
	private boolean targets;
	
	public boolean isTarget() {
		return targets;
	}

	public void setTarget(boolean targets) {
		this.targets = targets;
	}

	public void command(String cmd)
	{
		super.command(cmd);
		if (cmd == "tok*")
		{
			// Toggles between 0 and 1 tokens.
			tokens = 1 - tokens;
		}
		if(cmd == "targ*")
		{
			targets = !targets;
		}
	}
	
	public DataBranch getAttribs()
	{
		DataBranch d = super.getAttribs();
		d.put("tokens.count", ""+tokens);
		return d;
	}

	public void setAttribs(DataBranch db)
	{
		try
		{
			// The token count is read first, so if it fails, the name and position are not loaded
			// either.
			tokens = db.getInt("tokens.count");
			super.setAttribs(db);
		}
		catch (DataBranchException dre)
		{ 
			dre.printStackTrace();
		}
	}
	
	public StateNode()
	{
		super();
		// Post-increment: the first place is named state_0 and the next state_1.
		setName("state_"+(sCount++));
		sh = new Ellipse2D.Float();
		 JMenuItem ff1 = new JMenuItem("Flip token");
		 ff1.addActionListener(this);
		 ff1.setActionCommand("tok*");
		 pMenu.add(ff1);
		 JMenuItem ff2 = new JMenuItem("Target on/off");
		 ff2.addActionListener(this);
		 ff2.setActionCommand("targ*");
		 pMenu.add(ff2);
	}

	protected boolean isLead()
	{
		return true;
	}
	
	public void paintOnCanvas(Graphics2D g)
	{
		allRefresh();
		super.paintOnCanvas(g);
		sh.setFrame(getX(), getY(), getWidth()-2, getHeight()-2);
		g.setColor(Color.ORANGE);
		g.fill(sh);
		g.setColor(Color.BLACK);
		g.draw(sh);
		if(targets)
		{
			g.setColor(Color.RED);
			g.fillRect(getX(), getY(), 10, 10);
			g.setColor(Color.BLACK);
			g.drawRect(getX(), getY(), 10, 10);
		}
		g.setColor(Color.BLACK);
		// A single token is drawn as one large dot; at offset 12 with size 15 its center is near
		// the middle of a 40-px node.
		if (tokens == 1)
			g.fillOval(getX()+12, getY()+12, 15, 15);
		else
		{
			int lx = 6;
			int ly = 6;
			int coll = 0;
			for (int i=0; i < tokens; i++)
			{
				g.fillOval(getX()+lx, getY()+ly, 5, 5);
				lx += 7;
				coll++;
				// Dots wrap after four per row: 6 tokens gives x offsets 6, 13, 20 and 27 on the
				// first row, then 6 and 13 on a second row 7 px lower.
				if (coll > 3)
				{
					lx = 6;
					ly += 7;
					coll = 0;
				}
			}
		}
	}
	
	/**
	 * Returns 2, against 1 for TransNode.
	 */
	public int getZIndex(){
		return 2;
	}

}
