package cyvalia.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

/**
 * Editor with four tools selected from its tool bar: move (MOVETOOL), add (ADDTOOL), delete
 * (DELTOOL) and connect (LINKTOOL).
 */
public class BasicDiagram extends Diagram {
	private static final long serialVersionUID = 1L;
	public static final int LINKTOOL = 200;
	/**
	 * Passed to createNode and createLink so subclasses can choose what to create; the base
	 * versions ignore it.
	 */
	protected String addToolParam = null;
	protected String linkToolParam = null;
	/**
	 * Compared with MouseEvent.getButton() values, which Block forwards unchanged.
	 */
	protected int MB1 = 1; // could be different...
	protected int MB2 = 2; // could be different...
	protected int MB3 = 3; // could be different...
	int linkNodeId;
	JToolBar tb;
	public JCheckBox snap;
	protected BasicNode thA, thB;
	Color DEF_BG;
	Color DEF_FG;

	/**
	 * Creates new diagram.
	 */
	public BasicDiagram() {
		setLayout(null);
		setBackground(Color.WHITE);
	}

	/**
	 * Gets the tool bar for this diagram.
	 * 
	 * @return the tool bar for this diagram.
	 */
	public JToolBar getToolBar() {
		// Builds a new tool bar on every call. tb and snap then point to the latest one, which
		// unpress and the move tool read.
		tb = new JToolBar(JToolBar.VERTICAL);
		tb.setLayout(new GridLayout(0, 1));
		tb.setFloatable(false);
		JToggleButton b;
		b = new JToggleButton("Add");
		// Default colours taken from the first button, so unpress can restore them.
		DEF_FG = b.getForeground();
		DEF_BG = b.getBackground();
		b.setActionCommand("add");
		b.addActionListener(this);
		tb.add(b);
		b = new JToggleButton("Delete");
		b.setActionCommand("del");
		b.addActionListener(this);
		tb.add(b);
		b = new JToggleButton("Move");
		b.setActionCommand("move");
		b.addActionListener(this);
		tb.add(b);
		b = new JToggleButton("Connect");
		b.setActionCommand("conn");
		b.addActionListener(this);
		tb.add(b);
		snap = new JCheckBox("To grid");
		tb.add(snap);
		return tb;
	}

	/**
	 * Deselects every toggle button except index i. The index follows the button order in
	 * getToolBar (Add 0, Delete 1, Move 2, Connect 3), so reordering the buttons breaks command().
	 */
	protected void unpress(int i) {
		if (tb.getComponent(i) instanceof JToggleButton) //
			;
		for (int j = 0; j < tb.getComponentCount(); j++)
			if (j != i) {
				Component ko = tb.getComponent(j);
				if (ko instanceof JToggleButton) {
					JToggleButton kk = ((JToggleButton) ko);
					kk.setForeground(DEF_FG);
					kk.setBackground(DEF_BG);
					kk.setSelected(false);
				}
			}
	}

	public void command(String cmdString) {
		if (cmdString == "add") {
			setTool(ADDTOOL); // add tool
			unpress(0);
		}
		if (cmdString == "del") {
			setTool(DELTOOL); // delete tool
			unpress(1);
		}
		if (cmdString == "move") {
			setTool(MOVETOOL); // move tool
			unpress(2);
		}
		if (cmdString == "conn") {
			setTool(LINKTOOL);
			unpress(3);
		}
	}

	/**
	 * Tells if signal should be accepted.
	 * 
	 * @param bm
	 *            block sending signal.
	 * @param b
	 *            MB1,MB2,MB3 etc.
	 * @param press
	 *            true for press,false for release.
	 * @param motion
	 *            true for motion..
	 * @param x
	 *            local X with regard to btm.
	 * @param y
	 *            local Y with regard to btm.
	 */
	public boolean isSignalOK(Block bm, int b, boolean press, boolean motion,
			int x, int y) {
		return true;
	}

	/**
	 * Receives signal from block.
	 * 
	 * @param bm
	 *            block sending signal.
	 * @param b
	 *            MB1,MB2,MB3 etc.
	 * @param press
	 *            true for press,false for release.
	 * @param motion
	 *            true for motion..
	 * @param x
	 *            local X with regard to btm.
	 * @param y
	 *            local Y with regard to btm.
	 */
	public void signal(Block bm, int b, boolean press, boolean motion, int x,
			int y) {
		if (!isSignalOK(bm, b, press, motion, x, y))
			return;
		// A right-button press opens the block's popup menu whatever tool is active.
		if (b == MB3 && press && bm.pMenu != null)
			bm.pMenu.show(bm, x, y);
		if (bm instanceof BasicNode) {
			BasicNode t = (BasicNode) bm;
			switch (tool) {
			case DELTOOL: // delete tool
				if (b == MB1 && press) {
					if (OptionPanel.DEBUG)
						System.out.println("DELETE " + t.ID());
					t.destroy();
					clear(t);
					parent.majorChange();
				}
				break;
			case MOVETOOL: // move tool
				// The press stores the grab offset inside the node. Each drag then moves the node
				// by cursor minus offset, so the grab point stays under the cursor.
				if (press && !motion && (b == MB1)) {
					t.CAUGHT = true;
					t.CAUX = x;
					t.CAUY = y;
				}
				if (!press && !motion && (b == MB1))
					t.CAUGHT = false;
				if (press && motion && t.CAUGHT) {
					t.setLocation(x + t.getX() - t.CAUX, y + t.getY() - t.CAUY);
					// Clamps the node to non-negative coordinates; grid snapping happens after the
					// clamp.
					if (t.getX() < 0)
						t.setLocation(0, t.getY());
					if (t.getY() < 0)
						t.setLocation(t.getX(), 0);
					if (snap.isSelected())
						t.snapToGrid();
					revalidate();
					repaint();
					parent.minorChange();
				}
				break;
			case LINKTOOL:
				if ((b == MB1) && (press && !motion)) {
					if (OptionPanel.DEBUG)
						System.out.println("START @" + t.ID());
					// Both ends start on the pressed node, and later mouse-entered signals move
					// end B. Releasing without entering another node links the node to itself.
					linkNodeId = t.ID();
					thA = t;
					thB = t;
				}
				if ((b == MB1) && (!press && !motion)) {
					if (OptionPanel.DEBUG)
						System.out.println("END @" + linkNodeId);
					BasicLink link = createLink(linkToolParam);
					// Both nodes record the link so that moving or destroying either one reaches
					// it.
					link.setAB(thA, thB);
					thA.addLink(link);
					thB.addLink(link);
					spawn(link);
					link.autoAlign();
					parent.majorChange();
				}
				// 11 is the mouse-entered signal
				if ((b == 11) && (!press && !motion)) {
					linkNodeId = t.ID();
					thB = t;
				}
				break;
			}
		}
	}

	/**
	 * Receives click signal for this btm.
	 * 
	 * @param b
	 *            MB1,MB2,MB3 etc.
	 * @param press
	 *            true for press,false for release.
	 * @param x
	 *            local X with regard to btm.
	 * @param y
	 *            local Y with regard to btm.
	 */
	public void click(int b, boolean press, int x, int y) {
		if (press && b == MB1 && (tool == ADDTOOL)) {
			// The node's top-left sits 15 pixels up and left of the click.
			spawn(createNode(addToolParam), x - 15, y - 15);
			parent.majorChange();
		}
	}

	public BasicLink createLink(String name) {
		return new cyvalia.gui.BasicLink();
	}

	public BasicNode createNode(String name) {
		return new cyvalia.gui.BasicNode();
	}
}
