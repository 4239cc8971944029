/*
 * Event box variant that adds a text label in the global font and paints the same centre line and
 * white rounded box as GlobalBoxEvent. The label is a child component, so it is drawn over the
 * painted shapes.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JLabel;

public  class GlobalBoxEmptyEvent extends  GlobalBoxEvent
{
	int textWidthCenter = 0;	
	private JLabel text;
	
	public GlobalBoxEmptyEvent(String textt, int h,int i, AnimationManager am)
	{
		super( h, i,am );
		height = h;
		text = new JLabel(textt);
		text.setFont(UtilsAndConstants.globalFont);
		add(text);
	}
	@Override
    public void paintComponent(Graphics g)
	{
        super.paintComponent(g);

        g.setColor(Color.BLACK);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintComponent2D(g2d);
        
	}

	@Override
    public void paintComponent2D(Graphics2D g)
	{
		g.setFont(UtilsAndConstants.globalFont);
        g.setColor(Color.BLACK);
       
        // The vertical line is drawn first; the white fill then covers it inside the box, so it
        // remains visible only in the top and bottom margins.
        g.drawLine((getWidth()-2)/2,0,(getWidth()-2)/2,getHeight());
		g.setColor(Color.white);
		g.fillRoundRect(UtilsAndConstants.gEventHorBoxMarg, UtilsAndConstants.gEventVerBoxMarg, getWidth()-2*UtilsAndConstants.gEventHorBoxMarg-2, getHeight()-2*UtilsAndConstants.gEventVerBoxMarg-1, UtilsAndConstants.gStateArcR, UtilsAndConstants.gStateArcR);
		g.setColor(Color.BLACK);
		g.drawRoundRect(UtilsAndConstants.gEventHorBoxMarg, UtilsAndConstants.gEventVerBoxMarg, getWidth()-2*UtilsAndConstants.gEventHorBoxMarg-2,getHeight()-2*UtilsAndConstants.gEventVerBoxMarg-1, UtilsAndConstants.gStateArcR, UtilsAndConstants.gStateArcR);
		
	}
}
