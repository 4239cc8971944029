package cyvalia.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Straight arrow from the centre of argA to the centre of argB. Its bounds are the box spanned by
 * the two centres.
 */
public class BasicLink extends Block {
	private static final long serialVersionUID = 1L;
	protected BasicNode argA, argB;
	protected int x1, y1, x2, y2;
	protected int minX, maxX, minY, maxY;
	/**
	 * One arrow-head triangle shared by all links and built by the first constructor. After
	 * rotation its tip lies 23 pixels from B's centre, short of the border of a 50-pixel node.
	 */
	protected static Shape arrowHead = null;
	protected boolean prepared;

	/**
	 * Creates a CyvaLia link.
	 */
	public BasicLink() {
		if (arrowHead == null)
			makeArrowHead();
	}

	protected boolean isLead() {
		return true;
	}

	public DataBranch getAttribs() {
		return null;
	}

	private void makeArrowHead() {
		arrowHead = new Polygon(new int[] { 0, 7, -7 }, new int[] { 23, 38, 38 },
				3);
	}

	/**
	 * Set up "endpoints" of link.
	 * 
	 * @param aRef
	 *            CyvaLia node serving as reference 'A' (from).
	 * @param bRef
	 *            CyvaLia node serving as reference 'B' (to).
	 */
	public void setAB(BasicNode aRef, BasicNode bRef) {
		argA = aRef;
		argB = bRef;
	}

	public void setArgA(BasicNode aRef) {
		argA = aRef;
	}

	public void setArgB(BasicNode bRef) {
		argB = bRef;
	}

	public BasicNode getArgA() {
		return argA;
	}

	public BasicNode getArgB() {
		return argB;
	}

	/**
	 * Change position of this link according to node size and position.
	 */
	public void autoAlign() {
		// Example: 50x50 nodes at (0,0) and (100,40) have centres (25,25) and (125,65), giving
		// bounds (25,25,100,40). A horizontal or vertical link gets zero height or width.
		prepared = true;
		int aw2 = argA.wid / 2;
		int ah2 = argA.hei / 2;
		x1 = argA.getX() + aw2;
		y1 = argA.getY() + ah2;
		int bw2 = argB.wid / 2;
		int bh2 = argB.hei / 2;
		x2 = argB.getX() + bw2;
		y2 = argB.getY() + bh2;
		minX = ((x1 < x2) ? x1 : x2);
		maxX = ((x1 >= x2) ? x1 : x2);
		minY = ((y1 < y2) ? y1 : y2);
		maxY = ((y1 >= y2) ? y1 : y2);
		wid = maxX - minX;
		hei = maxY - minY;
		newLoc(minX, minY);
	}

	/**
	 * Makes this link follow changes in node.
	 */
	public void followMe() {
		autoAlign();
	}

	/**
	 * Repaints this link.
	 */
	public void repaint() {
		super.repaint();
		getHostDiagram().repaint();
	}

	public void paintOnCanvas(Graphics2D g2) {
		if (argA == null || argB == null || !prepared)
			return;
		double dx, dy, n, cosinus, phi, fi;
		dx = x2 - x1;
		dy = y2 - y1;
		g2.setColor(Color.BLACK);
		g2.drawLine(x1, y1, x2, y2);
		// Fill in the arrow head, rotated to the line's direction
		n = Math.sqrt(dx * dx + dy * dy);
		cosinus = dx / n;
		phi = Math.acos(dy / n);
		fi = ((cosinus < 0) ? (phi - Math.PI) : (Math.PI - phi));
		AffineTransform trans = new AffineTransform();
		trans.translate(x2, y2);
		trans.rotate(fi);
		// Restores the shared shape so transforms never build up across paints or between links.
		Shape tt = arrowHead;
		arrowHead = trans.createTransformedShape(arrowHead);
		g2.fill(arrowHead);
		arrowHead = tt;
	}
}
