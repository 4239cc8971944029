/*
 * Draws one object instance as a gray-framed box: a title bar with the object's name, then its
 * states and transitions shifted so the object's drawing starts just inside the box. The box's
 * preferred size comes from the object's bounding corners plus margins. When asked, it wires each
 * state in allstates as a mouse listener and points the state back at this box.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class LocalBox extends JPanel {

	ObjectInstanceClass object;	
	PObject toActive=null;
	PObject toInactive=null;
	
	public LocalBox(ObjectInstanceClass object, boolean listeners){
		super();		
		this.object=object;
		// Width is the bounding width plus 30 and height the bounding height plus 50. Example:
		// corners (10,20) and (110,70) give 130 x 100.
		this.setPreferredSize(new Dimension(this.object.getMaxRightBottom().getX()+30-this.object.getMinLeftTop().getX(),this.object.getMaxRightBottom().getY()-this.object.getMinLeftTop().getY()+50));
		if (listeners){
			for (ObjectState os:this.object.allstates){
				this.addMouseListener(os);
				os.parentDiagram=this;
			}
		}
	}	
	
	public void paintComponent(Graphics g){
		super.paintComponent(g);		
		g.setColor(Color.BLACK);
		Graphics2D g2= (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		paintComponent2D(g2);
	}
	
	public void paintComponent2D(Graphics2D g){
		g.setColor(Color.GRAY);
		g.drawRect(0, 0, this.getWidth()-1, this.getHeight()-1);
		g.fillRect(0, 0, this.getWidth()-1,20);
		g.setColor(Color.WHITE);
		g.drawString(object.getName(), (this.getWidth()-textPixelWidth(g, object.getName()))/2,15);
		// Shifts the origin so the object's top-left point lands 15 px in and 30 px down, below
		// the 20 px title bar.
		g.translate(-object.getMinLeftTop().getX()+15, -object.getMinLeftTop().getY()+30);
		for (ObjectState os:object.states){		
			os.paintOnCanvas(g);
		}
		for (ObjectTransition ot:object.alltransitions){
			ot.paintOnCanvas(g);
		}			
	}
	
	public void repaintComponents(PObject toActive, PObject toInactive){
		this.toActive= toActive;
		this.toInactive=toInactive;
	}
	
	/**
	 * Measures the text's width in pixels with the current font. The name is centered with it: a
	 * 130 px box and a 50 px name give x = 40.
	 */
	public static final int textPixelWidth(Graphics2D g, String text) {
	    Font font = g.getFont();	    
	    FontRenderContext frc = g.getFontRenderContext();
	    Rectangle2D r = font.getStringBounds(text,0,text.length(),frc);	    
	    return (int)r.getWidth();
	} 

}
