/*
 * Cog-shaped handle block for a Transition, which it calls its master. Automaton.signal moves it
 * using the public grab fields and opens its popup. The popup, built in setup, sends the commands
 * "name", "more", "edcon" and "edres" to the master. Its saved attributes are its position and the
 * master's ID; destroying the gear destroys the master too. The outline is built once and shared
 * as a static shape.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import cyvalia.gui.Block;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;
import cyvalia.gui.OptionPanel;

/*
 * Gear object for transition grip. User Interactor.
 * 
 * @see Transition
 */
public class Gear extends Block
{
	//Serial version
	private static final long serialVersionUID = 1L;
//--------------------------------------------------------------------
	//Being moved, and the grab offset
	public boolean CAUGHT;
	/**
	 * Grab state set and read by Automaton.signal while the gear is dragged.
	 */
	public int CAUX;
	public int CAUY;
//--------------------------------------------------------------------
	//Text field for transition editing
	public JTextField fnam;
	public JButton bMore;
//--------------------------------------------------------------------
	//Gear shape
	private static Shape gear = null;
//--------------------------------------------------------------------
	//Master
	public Transition master;
	@Override
	public Block getMasterBlock()
	{
		return (Block)master;
	}
//--------------------------------------------------------------------
	//Create gear
	private void makeGear()
	{
		//Make a cogged wheel in a circle with radius 9
		Area head = new Area(new Ellipse2D.Float(0,0,18,18));		
		// An 18x18 disk centred at (9,9) with a 6x6 hole in the middle.
		Area hole = new Area(new Ellipse2D.Float(6,6,6,6));
		head.subtract(hole);
		//Configure a cogged wheel
		Area fang = new Area(new Rectangle2D.Float(6,-3,6,6));
		AffineTransform aft = new AffineTransform();
		aft.rotate(Math.PI/6d,9,9);
		fang = new Area(aft.createTransformedShape(fang));
		aft.setToIdentity();
		//Subsequent fangs
		aft.rotate(Math.PI/3d,9,9);
		//Fangs
		for (int i=0;i<6;i++)
		{
			fang = new Area(aft.createTransformedShape(fang));
			head.add(fang);
		}
		aft.setToIdentity();
		// The wheel spans about -3 to 21; shifting by 6 places it inside the 28x28 block.
		aft.translate(6,6);
		gear = aft.createTransformedShape(head);
	}
	@Override
	protected boolean isLead()
	{
		return true;
	}
	@Override
	public DataBranch getAttribs()
	{
		DataBranch db = new DataBranch();
		// The master is saved by ID. setAttribs looks it up in the host diagram, so the transition
		// must already be there; if it is not found, the gear is left without a master.
		db.put("master.id",""+master.ID());
		db.put("coord.x",""+getX());
		db.put("coord.y",""+getY());
		return db;
	}
	@Override
	public void setAttribs(DataBranch db)
	{
		try
		{
			newLoc(db.getInt("coord.x"),db.getInt("coord.y"));
			int n_id = db.getInt("master.id");
			Transition t = (Transition)getHostDiagram().getBlock(n_id);
			if (t != null)
			{
				t.setGear(this);
				setup(t);
			}
		}
		catch (DataBranchException ex)
		{
			ex.printStackTrace();
		}
	}
	public Gear()
	{
		// The first gear constructed builds the shared shape.
		if (gear == null) makeGear();
		wid = 28;
		hei = 28;
	}
	//Setup the associated transition
	public void setup(Transition t)
	{
		//Private bond
		master = t;
		//Pop up inquire panel
		pMenu = new JPopupMenu();
		// The name field, the ">>" button and both menu items all use the master as their
		// listener, each with its own command.
		JLabel head = new JLabel(" Edit Transition Name ");
		head.setFont(new Font("Arial",Font.PLAIN,10));
		head.setOpaque(true);
		head.setBackground(Color.WHITE);
		pMenu.add(head);
		//Add up character panel with edit line and OK
		JToolBar t1 = new JToolBar(SwingConstants.HORIZONTAL);
		t1.setFloatable(false);
		fnam = new JTextField();
		fnam.setText(master.tag);
		fnam.addActionListener(master);
		fnam.setActionCommand("name");
		bMore = new JButton(">>");
		bMore.setActionCommand("more");
		bMore.addActionListener(master);
		t1.add(fnam);
		t1.add(bMore);
		pMenu.add(t1);
		pMenu.addSeparator();
		//Add other items
		JMenuItem i1 = new JMenuItem("Edit condition");
		i1.addActionListener(master);
		i1.setActionCommand("edcon");
		pMenu.add(i1);
		i1 = new JMenuItem("Edit clock resets");
		i1.addActionListener(master);
		i1.setActionCommand("edres");
		pMenu.add(i1);
	}
	@Override
	public void paintOnCanvas(Graphics2D g)
	{
		// The shared shape is translated to the block's position and drawn only when gear painting
		// is switched on.
		if (OptionPanel.PAINT_GEARS)
		{
			g.setColor(Color.ORANGE);
			AffineTransform aft = new AffineTransform();
			aft.translate(getX(),getY());
			Shape at = aft.createTransformedShape(gear);
			g.fill(at);
			g.setColor(Color.BLACK);
			g.draw(at);
		}
	}
	@Override
	public void destroy()
	{
		// The flag is set before the master is destroyed, so a repeated call returns at once, even
		// one made while the master is being destroyed.
		if (destroyed == true) return;
		destroyed = true;
		master.destroy();
		super.destroy();
	}
	@Override
	public int getZIndex() {return 1;}
}
