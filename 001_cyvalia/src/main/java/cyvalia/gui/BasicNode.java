/*
 * A round diagram node, 50 by 50, filled orange with a black outline. It keeps the links added to
 * it, realigns them in allRefresh, and destroys each of them before removing itself.
 */
package cyvalia.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.util.Vector;

public class BasicNode extends Block {
	private static final long serialVersionUID = 1L;

	/**
	 * Set by the diagram's move tool: CAUGHT is true while button 1 holds the node, and CAUX/CAUY
	 * store the press point inside the node that drag moves are offset by.
	 */
	public boolean CAUGHT;
	public int CAUX, CAUY;
	public Ellipse2D.Float sh;

	Vector<BasicLink> con = new Vector<BasicLink>();

	public BasicNode() {
		wid = 50;
		hei = 50;
		sh = new Ellipse2D.Float();
	}

	protected boolean isLead() {
		return true;
	}

	public DataBranch getAttribs() {
		return null;
	}

	public void addLink(BasicLink l) {
		con.add(l);
	}

	protected void allRefresh() {
		for (int i = 0; i < con.size(); i++)
			con.get(i).followMe();
	}

	/**
	 * Destroys and unregisters from parent diagram.
	 */
	public void destroy() {
		for (int i = 0; i < con.size(); i++)
			con.get(i).destroy();
		super.destroy();
	}

	/**
	 * Paints this node as an ellipse.
	 */
	public void paintOnCanvas(Graphics2D g2) {
		// The frame is 2 pixels smaller than the component so the outline stays inside its bounds.
		sh.setFrame(getX(), getY(), getWidth() - 2, getHeight() - 2);
		g2.setColor(Color.ORANGE);
		g2.fill(sh);
		g2.setColor(Color.BLACK);
		g2.draw(sh);
	}
}
