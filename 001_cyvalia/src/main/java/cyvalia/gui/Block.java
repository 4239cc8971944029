package cyvalia.gui;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import org.kxml.kdom.Element;

/**
 * This class or any of its derivates must be overwritten in order to implement
 * creation of blocks on upcoming 2D diagrams. It includes mouse recognition,
 * mouse-based commands as well as destruction procedure.
 */
public abstract class Block extends JComponent implements MouseListener,
		MouseMotionListener, ActionListener {
	protected boolean destroyed;
	public int wid, hei;
	private int ident;
	/**
	 * Shared counter. Each new block takes the next value from 50000 up, so IDs differ within one
	 * run.
	 */
	private static int idGen = 50000;
	private boolean alreadyML = false;
	public JPopupMenu pMenu;
	private Diagram hostDiagram;
	public boolean isSpawned;

	/**
	 * Final; subclasses react to menu actions by overriding command().
	 */
	public final void actionPerformed(ActionEvent arg0) {
		command(arg0.getActionCommand());
	}

	/**
	 * Moves to the nearest grid line, and an exact half rounds down. With size 20, x=30 becomes 20
	 * and x=31 becomes 40.
	 */
	public void snapToGrid() {
		int x = this.getX();
		int y = this.getY();
		int size = OptionPanel.GRID_SIZE;
		int rx, ry, dx, dy;
		rx = x % size;
		ry = y % size;
		if (rx <= size / 2)
			dx = x - rx;
		else
			dx = x + (size - rx);
		if (ry <= size / 2)
			dy = y - ry;
		else
			dy = y + (size - ry);
		this.setLocation(dx, dy);
	}

	/**
	 * Run when a menu option has been selected. Override to achieve particular
	 * effects.
	 */
	public void command(String cmd) {
	}

	/**
	 * Gives block right to destroy itself.
	 */
	public void destroy() {
		hostDiagram.clear(this);
	}

	/**
	 * Paints this block on the diagram canvas.
	 */
	public abstract void paintOnCanvas(Graphics2D g);

	/**
	 * Set attributes of a block.
	 * 
	 * @param b
	 *            a DataBranch (tree) to be decoded for graph building.
	 */
	public void setAttribs(DataBranch b) {
	}

	/**
	 * The host is set once; later calls are ignored. destroy and upSignal need it set.
	 */
	public final void setHostDiagram(Diagram ho) {
		if (hostDiagram == null)
			hostDiagram = ho;
	}

	public final Diagram getHostDiagram() {
		return hostDiagram;
	}

	public Block getMasterBlock() {
		return null;
	}

	/**
	 * Every mouse event ends here. Codes: 1-3 are buttons, 0 is a plain move, 11 is enter, 22 is
	 * exit.
	 */
	public final void upSignal(int b, boolean press, boolean motion, int x, int y) {
		hostDiagram.signal(this, b, press, motion, x, y);
	}

	/**
	 * Constructs the block and sets mouse listening to true.
	 */
	public Block() {
		ident = idGen++;
		wid = 30;
		hei = 30;
		switchML(true);
	}

	/**
	 * Sets mouse listening on and off.
	 */
	public final void switchML(boolean onOff) {
		// alreadyML stops this block from being registered twice, which would deliver each event
		// twice.
		if (onOff && !alreadyML) {
			addMouseListener(this);
			addMouseMotionListener(this);
			alreadyML = true;
		}
		if (!onOff && alreadyML) {
			removeMouseListener(this);
			removeMouseMotionListener(this);
			alreadyML = false;
		}
	}

	/**
	 * Paints itself at new location. Do not override this method.
	 */
	public final void newLoc(int x, int y) {
		// Uses wid and hei, not the current size, so changing them takes effect only here.
		setBounds(x, y, wid, hei);
	}

	public final void mouseClicked(MouseEvent e) {
	}

	public final void mouseEntered(MouseEvent e) {
		upSignal(11, false, false, 0, 0);
	}

	public final void mouseExited(MouseEvent e) {
		upSignal(22, false, false, 0, 0);
	}

	public final void mousePressed(MouseEvent e) {
		upSignal(e.getButton(), true, false, e.getX(), e.getY());
	}

	public final void mouseReleased(MouseEvent e) {
		upSignal(e.getButton(), false, false, e.getX(), e.getY());
	}

	public final void mouseDragged(MouseEvent e) {
		upSignal(e.getButton(), true, true, e.getX(), e.getY());
	}

	public final void mouseMoved(MouseEvent e) {
		upSignal(0, false, true, e.getX(), e.getY());
	}

	/**
	 * Gets this BTM's unique identifier.
	 * 
	 * @return this BTM's unique identifier.
	 */
	public final int ID() {
		return ident;
	}

	/**
	 * Forces a new identifier. Used for implementation of save-loading
	 * interfaces.
	 * 
	 * @param s
	 *            password.
	 * @param n
	 *            new ID.
	 */
	public final void forceID(String s, int n) {
		if (s == "has\u0142o") {
			ident = n;
			// blocks made later take IDs past every loaded one
			idGen = Math.max(idGen, n + 1);
		}
	}

	/**
	 * Gets pixel-wide width of a String.
	 * 
	 * @param g
	 *            a Graphics2D object on which the text sits.
	 * @param txt
	 *            the text to be measured.
	 * @return a pixel-wide width (from beginning to end) of a String.
	 */
	public static final int textPixelWidth(Graphics2D g, String txt) {
		Font fontx = g.getFont();
		FontRenderContext frc = g.getFontRenderContext();
		Rectangle2D rex;
		rex = fontx.getStringBounds(txt, 0, txt.length(), frc);
		return (int) rex.getWidth();
	}

	abstract protected boolean isLead();

	/**
	 * Only lead blocks with non-null attributes are saved, as a "Block" element with class and id
	 * added.
	 */
	public final Element toXML() {
		if (OptionPanel.DEBUG)
			System.out.println("........" + this + " isLead(): " + isLead());
		if (isLead()) {
			DataBranch n = getAttribs();
			if (n != null) {
				n.setName("Block");
				n.put("class", getVClassName());
				n.put("id", "" + ID());
				return n.toXML();
			} else
				return null;
		} else
			return null;
	}

	public abstract DataBranch getAttribs();

	/**
	 * Strips the 14-character "cyvalia.types." prefix, so "cyvalia.types.Foo" gives "Foo". Classes
	 * from other packages give "".
	 */
	protected final String getVClassName() {
		String dan = getClass().getName();
		if (dan.startsWith("cyvalia.types."))
			return dan.substring(14, dan.length());
		else
			return "";
	}

	/**
	 * Final and empty, so Swing draws nothing here; blocks are drawn only through paintOnCanvas.
	 */
	public final void paintComponent(Graphics g) { }

	/**
	 * Override to set z-order for this Block. Default is zero (0).
	 */
	public int getZIndex() { return 0; }
}
