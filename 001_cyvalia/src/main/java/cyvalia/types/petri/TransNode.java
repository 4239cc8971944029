/*
 * Petri net transition, drawn as a colored square with its firing interval "[ vmin ; vmax ]"
 * labelled below. When isTimer is set, it also shows shTimer inside the square. The popup menu
 * gains two text fields for the bounds, and both send "anyt", which re-parses them. The bounds are
 * persisted after the inherited name and position.
 */
package cyvalia.types.petri;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cyvalia.gui.Block;
import cyvalia.gui.Configuration;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;

/**
 * Transiton.
 */
public class TransNode extends PNode
{
	private JTextField tmin, tmax;
	public int vmin = 0, vmax = 0;
	/**
	 * isTimer and shTimer are only read during painting here; they are public so that other code
	 * can drive the timer display.
	 */
	public boolean isTimer = false;
	public double shTimer = 0.0;
	public static int tCount = 0;
	/**
	 * Fill color of the square, yellow unless changed through setMyColor.
	 */
	private Color myColor = Color.YELLOW;
	
	public Color getMyColor(){
		return myColor;
	}
	
	public void setMyColor(Color c){
		myColor = c;
	}
	
	public DataBranch getAttribs()
	{
		DataBranch d = super.getAttribs();
		d.put("time.min", ""+vmin);
		d.put("time.max", ""+vmax);
		return d;
	}

	public void setAttribs(DataBranch db)
	{
		try
		{
			// The inherited name and position load first, so they are kept even if the time keys
			// are missing.
			super.setAttribs(db);
			vmin = db.getInt("time.min");
			vmax = db.getInt("time.max");
			tmin.setText(""+vmin);
			tmax.setText(""+vmax);
		}
		catch (DataBranchException dre)
		{ 
			dre.printStackTrace();
		}
	}

	public TransNode() 
	{
		super();
		// Retitles the header label that PNode placed at menu index 0.
		setName("trans_"+(tCount++));
		((JLabel) pMenu.getComponent(0)).setText("Edit Transition Name");
		JLabel tim = new JLabel(" Edit Times ");
		tim.setFont(new Font("Arial",Font.PLAIN,10));
		tim.setOpaque(true);
		tim.setBackground(Color.WHITE);
		pMenu.add(tim);
		JPanel timj = new JPanel();
		timj.setLayout(new GridLayout(1, 2));
		tmin = new JTextField(""+vmin);
		tmin.addActionListener(this);
		tmin.setActionCommand("anyt");
		tmax = new JTextField(""+vmax);
		tmax.addActionListener(this);
		tmax.setActionCommand("anyt");
		timj.add(tmin);
		timj.add(tmax);
		pMenu.add(timj);
	}

	public void command(String cmd)
	{
		super.command(cmd);
		if (cmd == "anyt")
		{
			// Each bound is parsed on its own; non-numeric text is ignored and the previous value
			// kept, for example "abc" in tmin leaves vmin at 5.
			try { vmin = Integer.parseInt(tmin.getText()); } 
			catch (Exception fot) {}
			try { vmax = Integer.parseInt(tmax.getText()); } 
			catch (Exception fot) {}
			getHostDiagram().repaint();
		}
	}
	
	protected boolean isLead()
	{
		return true;
	}

	public void paintOnCanvas(Graphics2D g)
	{
		super.paintOnCanvas(g);
		allRefresh();
		g.setColor(myColor);
		// The square is inset by 2 px, so a 40-px node gives a 35-px square.
		g.fillRect(getX()+2, getY()+2, wid-5, hei-5);
		g.setColor(Color.BLACK);
		g.setStroke(new BasicStroke(1.3f));
		g.drawRect(getX()+2, getY()+2, wid-5, hei-5);
		if (isTimer)
		{
			g.setFont(Configuration.via.getFont(Font.PLAIN));
			// One decimal place: 2.34 is shown as "2.3", centered horizontally with its baseline
			// at y+25.
			DecimalFormat twos = new DecimalFormat("0.0");
			String dps = "" + twos.format(shTimer);
			int hwd = Block.textPixelWidth(g, dps)/2;
			g.drawString(dps, getX()+wid/2-hwd, getY()+25);
		}
		// For example, vmin 2 and vmax 5 give "[ 2 ; 5 ]".
		String timerV = "[ "+vmin+" ; "+vmax+" ]";
		int sx = getX() + getWidth()/2 - textPixelWidth(g,timerV)/2;
		g.setColor(new Color(255,255,255,220));
		// The label band spans y+54 to y+69, below the name label drawn by PNode.
		g.fillRect(sx, getY()+54, textPixelWidth(g,timerV), 15);
		g.setColor(Color.BLACK);
		g.drawString(timerV, sx, getY()+66);
	}
	
	public int getZIndex(){
		return 1;
	}

}
