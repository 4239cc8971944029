/*
 * Scrollable panel whose preferred size follows its children's current bounds. Width is the widest
 * child plus the grid's horizontal gap, but never less than the parent's width, and height is the
 * lowest child bottom edge plus the vertical gap. It never tracks the viewport, so scrollbars
 * appear once the content outgrows it. It needs a GridLayout and a parent, or the size methods
 * throw.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

class GlobalBody extends JPanel implements Scrollable
{
	public GlobalBody(LayoutManager ln)
	{
		super(ln);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) 
	{
		super.setBounds(x, y, width, height);
	}
	
	@Override
	public Dimension getPreferredSize()
	{	
		return new Dimension(getPreferredWidth(), getPreferredHeight());
	}


	@Override
	public Dimension getPreferredScrollableViewportSize() 
	{
		return super.getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect,
			int orientation, int direction) 
	{
		// One unit is a hundredth of the parent's extent: a parent 250 pixels high gives 2, and
		// one under 100 pixels gives 0, which is raised to 1 so that a step always moves.
		int a = (orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth())/100;
		return a==0?1:a;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect,
			int orientation, int direction) 
	{
		// One block scrolls by the parent's full height or width.
		return orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth();

	}

	@Override
	public boolean getScrollableTracksViewportWidth() 
	{
		return false;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() 
	{
		return false;
	}
	
	private int getPreferredWidth()
	{
		int maxX = 0;
		int count = getComponentCount();
		
		for(int i = 0; i< count; ++i)
		{
			Component comp = getComponent(i);
			Rectangle r = comp.getBounds();
			int width = comp.getWidth();
			if(width > maxX)
				maxX = width;
				
		}
		
		// The cast throws ClassCastException unless the layout is a GridLayout; the height
		// calculation relies on the same cast.
		int width = maxX + ((GridLayout)getLayout()).getHgap();
		
		// Widening to the parent's width lets narrow content fill the viewport: children 300 wide
		// with a gap of 5 inside a 400-wide parent give 400.
		if(getParent().getWidth()<width)
			return width;
		else
			return getParent().getWidth();
	}
	
	private int getPreferredHeight()
	{
		int maxY = 0;
		int count = getComponentCount();
		
		for(int i = 0; i< count; ++i)
		{
			Component comp = getComponent(i);
			Rectangle r = comp.getBounds();
			// Height uses bottom edges rather than child heights, so a child placed lower down
			// extends the panel even if it is short.
			int y = r.y + r.height;
			if(y > maxY)
				maxY = y;
				
		}
		
		return maxY+((GridLayout)getLayout()).getVgap();
	}

}
