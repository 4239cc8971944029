/*
 * Clickable box for one visualization step. It paints a vertical line through its centre with a
 * white rounded box over it, changes its background on hover unless it is highlighted, and on a
 * mouse press asks the AnimationManager to show its step. setHighlight fixes the highlight colour
 * for the current step and stops hover changes until it is cleared. The box registers itself as
 * its own mouse listener.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;

/**
 * class which places a box and text describing state enter or exit
 */
//************************************************************************************************************************************
public class GlobalBoxEvent extends GlobalBox
//************************************************************************************************************************************
{  
	protected int height = 0;
	/**
	 * Step number passed to animRef.visualizeStep when the box is pressed.
	 */
	protected int index = 0;
	
	/** Width[in pixels] of the event box */
	protected static int width = 10;
	/** dimension of this component */
	protected Dimension dimension;
	/** Dimension of parent component */
	private Dimension parent;
	
	/**
	 * Creates global box of given height and assigns proper action to this button 
	 * @param h	- height of component
	 * @param i	- which step 
	 * @param amr	- reference to animation manager
	 */
	public GlobalBoxEvent(int h,int i, AnimationManager amr)
	{
		super();
		animRef = amr;
		index  = i;
		height = h;
		dimension = new Dimension();
		// The empty border insets child components by 2 pixels vertically and 15 horizontally, so
		// a child such as a subclass's label sits inside the drawn outline.
		setBorder(BorderFactory.createEmptyBorder(2,15,2,15));
		// Registering itself is what makes the hover and press handlers below receive events.
		this.addMouseListener(this);
	}
	
	@Override
    public void paintComponent(Graphics g)
	{
        // The opaque JPanel first fills its background in the colour chosen by setHighlight or by
        // hover, and the shapes are drawn on top of it.
        super.paintComponent(g);

        g.setColor(Color.BLACK);
        // Swing passes a Graphics2D when painting, which makes the cast hold; antialiasing smooths
        // the rounded corners.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        paintComponent2D(g2d);
        
    }

    /**
     * Draws in component coordinates. If the margins were 5 and 3, a 40×30 box would be filled at
     * (5,3) with size 28×23, and the line would run at x=19. Subclasses override this method to
     * change the drawing while keeping the antialiasing set up by paintComponent.
     */
    public void paintComponent2D(Graphics2D g)
	{
		g.setFont(UtilsAndConstants.globalFont);
        g.setColor(Color.BLACK);
       
        // The line comes first so the white fill then hides it inside the box, leaving it visible
        // only above and below.
        g.drawLine((getWidth()-2)/2,0,(getWidth()-2)/2,getHeight());
		g.setColor(Color.white);
		g.fillRoundRect(UtilsAndConstants.gEventHorBoxMarg, UtilsAndConstants.gEventVerBoxMarg, getWidth()-2*UtilsAndConstants.gEventHorBoxMarg-2, getHeight()-2*UtilsAndConstants.gEventVerBoxMarg-1, UtilsAndConstants.gStateArcR, UtilsAndConstants.gStateArcR);
		g.setColor(Color.BLACK);
		g.drawRoundRect(UtilsAndConstants.gEventHorBoxMarg, UtilsAndConstants.gEventVerBoxMarg, getWidth()-2*UtilsAndConstants.gEventHorBoxMarg-2,getHeight()-2*UtilsAndConstants.gEventVerBoxMarg-1, UtilsAndConstants.gStateArcR, UtilsAndConstants.gStateArcR);
		
		
	}
	
	@Override

	//************************************************************************************************************************************
	public void setHighlight(boolean b)
	//************************************************************************************************************************************
	{
		// The flag is what the hover handlers check: while it is true, entering or leaving keeps
		// the highlight colour, and clearing it restores exitColor at once.
		highlightInCurrentStep = b;
		
		if(b)
			setBackground(hightlightColor);
		else
			setBackground(exitColor);
	}

	@Override
	//************************************************************************************************************************************
	public void mouseClicked(MouseEvent e) {}
	//************************************************************************************************************************************
	@Override
	public void mouseEntered(MouseEvent e) 
	{
		// Hovering only recolours a box that is not highlighted, so the current step stays marked.
		if(!highlightInCurrentStep)
			setBackground(enterColor);
		
	}
	//************************************************************************************************************************************
	@Override
	public void mouseExited(MouseEvent e) 
	//************************************************************************************************************************************
	{
		if(!highlightInCurrentStep)
			setBackground(exitColor);
	}
	
	@Override

	//************************************************************************************************************************************
	public void mousePressed(MouseEvent e) 
	//************************************************************************************************************************************
	{
		// A press selects the step, so it fires even if the mouse moves before release, which a
		// click would not allow; the index is passed on unchanged.
		animRef.visualizeStep(index);
	}
	//************************************************************************************************************************************
	@Override
	public void mouseReleased(MouseEvent e) {}
	//************************************************************************************************************************************
	
	
}
