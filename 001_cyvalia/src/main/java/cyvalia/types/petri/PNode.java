/*
 * Base node of the Petri net editor. It holds a display name that is kept in step with a text
 * field in its popup menu. The constructor adds a header, the field and a separator, and
 * subclasses append their own menu items after them. getAttribs and setAttribs persist position
 * and name as string entries. paintOnCanvas draws the name on a translucent white label below the
 * node.
 */
package cyvalia.types.petri;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import cyvalia.gui.BasicNode;
import cyvalia.gui.Configuration;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;

public class PNode extends BasicNode 
{
	private String name = "";
	protected Font unifont = Configuration.via.getFont(Font.PLAIN);
	JTextField fnam;

	public String getName() 
	{
		return name;
	}

	/**
	 * fnam must already exist, which holds once the PNode constructor has run; subclasses call
	 * this only after super().
	 */
	public void setName(String s)
	{
		name = s;
		fnam.setText(name);
	}

	public void command(String cmd)
	{
		// The text field is registered with the "name" action command, so this branch copies the
		// typed text into name when the field fires.
		if (cmd == "name")
		{
			name = fnam.getText();
			getHostDiagram().repaint();
		}
	}

	public PNode()
	{
		wid = 40;
		hei = 40;
		pMenu = new JPopupMenu();
		JLabel header = new JLabel(" Edit State Name ");
		header.setFont(new Font("Arial",Font.PLAIN,10));
		header.setOpaque(true);
		header.setBackground(Color.WHITE);
		pMenu.add(header);
		fnam = new JTextField(name);
		fnam.addActionListener(this);
		fnam.setActionCommand("name");
		pMenu.add(fnam);
		pMenu.addSeparator();
	}

	protected boolean isLead()
	{
		return false;
	}

	public DataBranch getAttribs()
	{
		DataBranch db = new DataBranch();
		db.put("coord.x", "" + getX());
		db.put("coord.y", "" + getY());
		db.put("name.tag", name);
		return db;
	}

	public void setAttribs(DataBranch db)
	{
		try
		{
			// Coordinates are parsed before the name is read, so a bad coordinate entry throws and
			// leaves the name and position unchanged.
			int x = db.getInt("coord.x");
			int y = db.getInt("coord.y");
			name = db.get("name.tag");
			fnam.setText(name);
			newLoc(x,y);
		}
		catch (DataBranchException dre)
		{ 
			dre.printStackTrace();
		}
	}

	public void destroy()
	{
		super.destroy();
	}
	
	public void paintOnCanvas(Graphics2D g)
	{
		g.setFont(unifont);
		g.setColor(new Color(255,255,255,220));
		// Centers the label under the node: with width 40 and text 60 px wide, sx = 20 - 30 = -10,
		// so the label starts 10 px left of the node.
		int sx = getWidth()/2-textPixelWidth(g,name)/2;
		// The white band spans y+38 to y+53, and the text baseline sits at y+50.
		g.fillRect(getX()+sx, getY()+38, textPixelWidth(g,name), 15);
		g.setColor(Color.BLACK);
		g.drawString(name, getX()+sx, getY()+50);
	}

}
