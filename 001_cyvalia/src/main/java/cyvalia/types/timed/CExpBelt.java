/*
 * Block that draws a ClockExp's combined text as a rounded label, resized to fit the text on every
 * paint. It draws nothing while the expression is switched off and contributes no attributes of
 * its own.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;

import cyvalia.gui.Block;
import cyvalia.gui.DataBranch;

/*
 * Clock expression indicator. Must be related to some ClockExp
 */
public class CExpBelt extends Block
{
	//Serial
	private static final long serialVersionUID = 1L;
//--------------------------------------------------------------------
	//The related expression
	private ClockExp invariant;
//--------------------------------------------------------------------
	//Diagram colors
	private Color bgColor = new Color(255,230,200);
	private Color fgColor = new Color(130,50,0);
//--------------------------------------------------------------------
	public CExpBelt(ClockExp exp)
	{
		// Starting size only; paintOnCanvas recomputes the width from the text.
		wid = 30;
		hei = 18;
		invariant = exp;
	}
//--------------------------------------------------------------------
	@Override
	protected boolean isLead()
	{
		return false;
	}
	@Override
	public DataBranch getAttribs() 
	{
		// Holds no data of its own; the expression belongs to the owning block.
		return null;
	}
	public void setColors(Color bg, Color fg)
	{
		bgColor = bg;
		fgColor = fg;
	}
//--------------------------------------------------------------------
	@Override
	public void paintOnCanvas(Graphics2D g)
	{
		//Display only on isOn
		if (invariant.isOn)
		{
			//Fill background with bgcolor
			g.setColor(bgColor);
			String s = invariant.combine();
			g.setFont(new Font("SansSerif",Font.PLAIN,14));
			// Text width plus 3 pixels of padding on each side, matching the text drawn at x+3.
			// The baseline at y+14 fits a 14-point font in the 18-pixel-high box.
			wid = textPixelWidth(g,s) + 6;
			g.fillRoundRect(getX(),getY(),wid-1,18,8,8);
			g.setColor(fgColor);
			g.drawString(s,getX()+3,getY()+14);
		}
	}
}
