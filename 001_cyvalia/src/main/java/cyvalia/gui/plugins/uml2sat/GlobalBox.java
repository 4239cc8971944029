package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Abstract class which defines methods and variables common to all global visualization box components.
 */
//*****************************************************************************
public abstract class GlobalBox extends JPanel implements MouseListener
//*****************************************************************************
{
	/** background color of a box highlighted in the current step */
	protected Color hightlightColor = Color.BLUE;	
	/** determines if in current step a box has to be highlighted */
	protected boolean  highlightInCurrentStep = false; 
	/** color for a box when mouse moved out of this box in visualization mode */
	protected Color exitColor = new Color(0xD4D0C8);
	/** color for a box when mouse moved over this box in visualization mode */
	protected Color enterColor = Color.LIGHT_GRAY;
	
    /** Step for which this box occurs */
    protected int stepNumber;
    /** Reference to animation manager */
    protected AnimationManager animRef; 
	/**
	 * Method used for highlighting contents of the box whenever this is
	 * a current step in the visualization module.
	 */
    public abstract void setHighlight(boolean black);
}
