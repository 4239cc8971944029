/*
 * A Swing panel that sizes itself to its children for use in a scroll pane. Its preferred width is
 * the widest child plus the horizontal gap, raised to the parent's width if smaller. Its preferred
 * height is the lowest child bottom edge plus the vertical gap. It never tracks the viewport, so
 * scrollbars appear once content outgrows it. The size methods cast the layout to FlowLayout and
 * read the parent, so both must be present before it is measured.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * Powierzchnia kostka, na ktróej umieszczone są symbole diagramów stanu
 *
 */
class SpaceBody extends JPanel implements Scrollable{
	public SpaceBody(LayoutManager layout){
		super(layout);
	}
	public void setBounds ( int x, int y, int width, int height ){
		super.setBounds( x, y, width, height );
	}
	public Dimension getPreferredSize(){
		return new Dimension(getPreferredWidth(), getPreferredHeight());
	}
	public Dimension getPreferredScrollableViewportSize() {
		return super.getPreferredSize();
	}
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// A unit scroll is a hundredth of the parent's height or width, at least 1. A parent 250
		// high gives 2, and one 50 high gives 1.
		int hundredth = (orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth())/100;
		return (hundredth == 0 ? 1 : hundredth);
	}
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return (orientation == SwingConstants.VERTICAL ? getParent().getHeight() : getParent().getWidth());
	}
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
	private int getPreferredWidth(){
		int result = 0;
	    int n = this.getComponentCount();
	    for (int i = 0; i < n; i++) {
	    	Component c = getComponent(i);
	        c.getBounds();
	        int cw = c.getWidth();
	        if (cw > result)
	        	result = cw;
	    }
	    result += ((FlowLayout)this.getLayout()).getHgap();
	    
	    // A narrow content width is widened to the parent's width so the panel fills the viewport.
	    if( this.getParent().getWidth() < result ){
	    	return result;
	    }
	    else{
	    	return this.getParent().getWidth();
	    }
	}
	private int getPreferredHeight(){
		 int result = 0;
		    int n = this.getComponentCount();
		    for (int i = 0; i < n; i++) {
		      Rectangle r = getComponent(i).getBounds();
		      int ch = r.y + r.height;
		      if (ch > result)
		        result = ch;
		    }
		    result += ((FlowLayout)this.getLayout()).getVgap();
		    return result;
	}
}
