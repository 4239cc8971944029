/*
 * Arc of a Petri net between two nodes. It has a popup menu with a "Force this way" checkbox. It
 * persists only the IDs of its two endpoints.
 */
package cyvalia.types.petri;

import java.awt.Graphics2D;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;

import cyvalia.gui.BasicLink;
import cyvalia.gui.BasicNode;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;

/**
 * State-to-transition or transition-to-state link.
 */
public class Link extends BasicLink {
	
	private JCheckBox forcBox;
	
	public Link()
	{
		pMenu = new JPopupMenu();
		JLabel mlinkhead = new JLabel("Link options");
		pMenu.add(mlinkhead);
		forcBox = new JCheckBox("Force this way");
		pMenu.add(forcBox);
		wid = 100;
		hei = 100;
	}
	
	protected boolean isLead()
	{
		return true;
	}

	public DataBranch getAttribs()
	{
		DataBranch db = new DataBranch();
		// Endpoints are stored as ID strings, for example "link.a" = "3".
		db.put("link.a", "" + argA.ID());
		db.put("link.b", "" + argB.ID());
		return db;
	}

	/**
	 * The host diagram's blocks must already be loaded, because endpoints are looked up by ID and
	 * the link then registers itself with both nodes. A missing or non-integer key is only
	 * printed, so the link may be left with one endpoint or none registered.
	 */
	public void setAttribs(DataBranch db)
	{
		try
		{
			argA = (BasicNode) getHostDiagram().getBlock(db.getInt("link.a"));
			argB = (BasicNode) getHostDiagram().getBlock(db.getInt("link.b"));
			argA.addLink(this);
			argB.addLink(this);
		}
		catch (DataBranchException dre)
		{ 
			dre.printStackTrace();
		}
	}

	public void paintOnCanvas(Graphics2D g)
	{
		super.paintOnCanvas(g);
	}

}
