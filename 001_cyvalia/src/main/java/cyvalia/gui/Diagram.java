package cyvalia.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JToolBar;

import org.kxml.Attribute;
import org.kxml.kdom.Element;

/**
 * Diagram class has Canvas role and interface for it&apos;s use. For this
 * purpose it contains data about diagram (blocks/crew of diagram) and utilities
 * for manipulation.
 * 
 */
public abstract class Diagram extends JPanel implements ActionListener,
        MouseListener, MouseMotionListener {
	// (const) tool codes
	public static final int MOVETOOL = 0x80;
	/**
	 * Tool codes start at 0x80. tool starts as MOVETOOL.
	 */
	public static final int ADDTOOL = 0x81;
	public static final int DELTOOL = 0x82;

	// Actual tool code
	protected int tool = MOVETOOL;

	// Diagram title
	private String title;

	// Actual Diagram's "Crew"
	private Hashtable<String, Block> blocks = new Hashtable<String, Block>();
	/**
	 * Block IDs as decimal strings in spawn order. blocks maps the same strings to blocks, and
	 * spawn and clear update both together.
	 */
	private Vector<String> blockIds = new Vector<String>();

	// Identification number
	private int IDN;
	/**
	 * Shared by all diagrams; each new diagram takes the next number from 0 upward.
	 */
	private static int IDGEN = 0;

	/**
	 * Diagram&apos;s tree index in VTree
	 */
	public int tabIndex;

	/**
	 * Host project
	 */
	protected Project parent = null;

	/**
	 * Sets host project
	 * @param p
	 */
	public void setParentProject(Project p){
		// The first project set is kept; later calls are ignored.
		if(parent == null)
			parent = p;
	}

	/**
	 * Gets project this diagram was added to.
	 * @return project
	 */
	public Project getParentProject(){
		return parent;
	}

	/**
	 * Hashtable of blocks of diagram
	 * @return table
	 */
	public Hashtable<String, Block> getElements(){
		return blocks;
	}

	/**
	 * Ordered vector of blocks identification
	 * @return vector
	 */
	public Vector<String> getOIDS(){
		return blockIds;
	}

	/** CONSTRUCTOR */
	public Diagram() {
		super();
		// Only the plain mouse listener is registered, so mousePressed is the only event routed to
		// click.
		addMouseListener(this);
		IDN = IDGEN++;
	}

	/**
	 * Sets diagrams title
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets diagram title
	 * 
	 * @return diagram title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Changed-flag hook; does nothing here.
	 * @param toggle
	 */
	public void setChanged(boolean toggle){
	}

	/**
	 * To test a block for signalling acceptance because of it&apos;s port
	 * AbstractDiagram must know block&apos;s role in diagram and map signalling allowed
	 * signals for ports. It is a decision logical node to prevent unallowed
	 * signal interaction
	 * 
	 * @param b
	 *            - block to test
	 * @param port
	 *            - port of block
	 * @param fromit
	 *            - is signal outgoing
	 * @param isupper
	 *            - is signal type of upper/lower panel
	 * @param type
	 *            - signal type
	 * @param bitc
	 *            - bit count
	 */
	public abstract boolean isSignalOK(Block b, int port, boolean fromit,
	        boolean isupper, int type, int bitc);

	/**
	 * This is a service method. Sub-object can ask this object about allowed
	 * signal passing by this method
	 */
	public abstract void signal(Block wh, int port, boolean itOut,
	        boolean isupper, int type, int bitc);

	/**
	 * Command rerouter method Sub classes get strings here for button events
	 * etc.
	 * 
	 * @param cmd
	 *            - command string
	 */
	public abstract void command(String cmd);

	/**
	 * This method routes click events to subclass browsers
	 * 
	 * @param button
	 *            mouse button number
	 * @param moving
	 *            is it dragging procedure or releasing
	 * @param posx
	 *            x position in Diagram boundaries
	 * @param posy
	 *            y position in Diagram boundaries
	 */
	public abstract void click(int button, boolean moving, int posx, int posy);

	/** Button event control */
	public void actionPerformed(ActionEvent ae) {
		command(ae.getActionCommand());
	}

	// Router handlers methods
	public final void mouseClicked(MouseEvent e) {
		/* empty */
	}

	public final void mouseEntered(MouseEvent e) {
		/* empty */
	}

	public final void mouseExited(MouseEvent e) {
		/* empty */
	}

	public final void mousePressed(MouseEvent e) {
		// A press reaches subclasses with moving set to true.
		click(e.getButton(), true, e.getX(),e.getY());
	}

	public final void mouseReleased(MouseEvent e) {
		/* empty */
	}

	public final void mouseDragged(MouseEvent e) {
		/* empty */
	}

	public final void mouseMoved(MouseEvent e) {
		/* empty */
	}

	/**
	 * This method can change tool for current diagram
	 * 
	 * @param tc
	 *            tool code
	 */
	public void setTool(int tc) {
		tool = tc;
	}

	/**
	 * Block spawning
	 * 
	 * @param block
	 *            - new block
	 * @param x
	 *            - spawn position by X (Scroll activation is need)
	 * @param y
	 *            - spawn position by Y (Scroll activation is need)
	 */
	public void spawn(Block block, int x, int y) {
		// A block that is already spawned keeps its current position.
		if(block.isSpawned) return;
		spawn(block);
		block.setBounds(x, y, block.wid, block.hei);
	}

	/**
	 * Block spawning
	 * 
	 * @param block
	 *            - block to spawn
	 */
	public void spawn(Block block) {
		if(block.isSpawned) return;
		// A block made while a file loaded (a state's belt) can hold a loaded block's ID; it takes
		// the next free one.
		while (blocks.containsKey("" + block.ID()))
			block.forceID("has\u0142o", block.ID() + 1);
		// The key is "" + ID, the same form that getBlock and clear use.
		blocks.put("" + block.ID(), block);
		blockIds.add("" + block.ID());
		block.isSpawned = true;
		if(OptionPanel.DEBUG)
			System.out.println(":: Spawned " + block.getClass().getName() + " #"
			        + block.ID());
		block.setHostDiagram(this);
		this.add(block);
		repaint();
	}

	/**
	 * Gets crew blocks count
	 * 
	 * @return integer count
	 */
	public final int blockCount() {
		return ((blockIds.size()));
	}

	/**
	 * Gets certain (n) block by index (n)
	 * 
	 * @param n
	 * @return requested Block
	 */
	public final Block getBlockN(int n) {
		return (getBlock(Integer.parseInt(blockIds.get(n))));
	}

	/**
	 * Gets block by its ID
	 * 
	 * @param id
	 * @return requested Block
	 */
	public final Block getBlock(int id) {
		return blocks.get("" + id);
	}

	/**
	 * Clears block out of Node/Diagram/Project
	 * 
	 * @param b
	 *            - block to remove
	 */
	public void clear(Block b) {
		// The block leaves the Swing container and both tables; updateUI refreshes the view.
		remove(b);
		blocks.remove("" + b.ID());
		blockIds.remove("" + b.ID());
		if(OptionPanel.DEBUG)
			System.out.println(":: Removed " + b.getClass().getName() + " #"
					+ b.ID());
		updateUI();
	}

	/**
	 * Gets the diagram&apos;s tool bar
	 * 
	 * @return tool bar
	 */
	public abstract JToolBar getToolBar();

	/**
	 * Inner ID gets called from constructor
	 * 
	 * @return ID
	 */
	public final int ID() {
		return IDN;
	}

	/**
	 * Gets V-class name
	 * 
	 * @return cyvalia class
	 */
	protected final String getVClassName() {
		String ret = "";
		String cName = this.getClass().getName();
		if (cName.startsWith("cyvalia.types.")) {
			// 14 is the length of "cyvalia.types.": "cyvalia.types.Foo" gives "Foo". A class from
			// any other package gives "".
			cName = cName.substring(14, cName.length());
			ret = cName;
		}
		return ret;
	}

	/**
	 * Serializes Diagram into Element:XML
	 * 
	 * @return Diagram element
	 */
	public final Element toXML() {
		Element reto = new Element();
		reto.setName("Diagram");
		reto.setAttribute(new Attribute("class", getVClassName()));
		reto.setAttribute(new Attribute("title", getTitle()));
		for (int i = 0; i < blockIds.size(); i++) {
			int id = Integer.parseInt(blockIds.get(i));
			Block b = getBlock(id);
			// IDs with no block are skipped, not serialised.
			if (b == null)
				continue;
			Element e = b.toXML();
			// 4: element node type
			if (e != null)
				reto.addChild(4, e);
		}
		return reto;
	}

	/**
	 * Gets preferred size considering blocks, that are on maximum right and
	 * down
	 */
	public Dimension getPreferredSize() {
		// The minimum size is 200x200. A block at x=300 with width 50 reaches 350, so the width
		// becomes 370, a 20 px margin.
		int xe = 200;
		int ye = 200;
		for (int i = 0; i < blockCount(); i++) {
			Block b = getBlockN(i);
			int mx = b.getX() + b.getWidth();
			int my = b.getY() + b.getHeight();
			if (mx + 20 > xe)
				xe = mx + 20;
			if (my + 20 > ye)
				ye = my + 20;
		}
		return new Dimension(xe, ye);
	}

	/**
	 * Paints diagram&apos;s grid
	 * 
	 * @param canvas
	 */
	public void paintGrid(Graphics canvas) {
		if (!OptionPanel.PAINT_GRID)
			return; // exit if grid paint was not granted
		int gre = OptionPanel.GRID_SIZE;
		int wid = this.getWidth(), hei = this.getHeight();
		canvas.setColor(OptionPanel.GRID_COLOR);
		// GRID_SIZE must be positive, or these loops never advance.
		for (int ax = 0; ax < wid; ax += gre) {
			canvas.drawLine(ax, 0, ax, hei);
		}
		for (int ay = 0; ay < hei; ay += gre) {
			canvas.drawLine(0, ay, wid, ay);
		}
	}

	/**
	 * Paints blocks of diagram:
	 * <ul>
	 *   <li> paints grid</li>
	 *   <li> calls Graphics2D painting event for diagram</li>
	 * </ul>
	 */
	public void paintComponent(Graphics canvas) {
		super.paintComponent(canvas);
		paintGrid(canvas);
		// Relies on Swing passing a Graphics2D.
		paintComponent2D((Graphics2D) canvas);
	}

	/**
	 * paintComponents(Graphics) modified version (enables z-order)
	 * 
	 * @param g
	 *            canvas
	 */
	public void paintComponent2D(Graphics2D g) {
		// One bucket per z-index, painted from low to high, so a higher index is drawn on top.
		// Within a bucket, component order decides.
		Vector<Vector<Block>> vecc = new Vector<Vector<Block>>();

		CyvaliaGUI.opAntiAlias(g);

		// divide orders
		for (int i = 0; i < getComponentCount(); i++) {
			Component c = getComponent(i);
			if (c instanceof Block) {
				Block b = (Block) c;
				// get block order
				int order = b.getZIndex();
				Vector<Block> vec = null;
				if (order >= vecc.size()) {
					// Pads buckets up to the needed index: a z-index of 2 with no buckets adds 3.
					int appe = order - vecc.size() + 1;
					for (int j = 0; j < appe; j++) {
						vecc.add(new Vector<Block>());
					}

				}
				vec = vecc.get(order);
				vec.add(b);
			}
		}

		// paint blocks
		for (int i = 0; i < vecc.size(); i++) {
			Vector<Block> vec = vecc.get(i);
			for (int j = 0; j < vec.size(); j++) {
				Block b = vec.get(j);
				b.paintOnCanvas(g);
			}
		}

	}
}
