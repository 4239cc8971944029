/*
 * Draws one ObjectInstanceClass inside a panel: a gray title bar with the object's name centred in
 * it, then the object's states and transitions placed below the bar. setObject stores the object
 * and sizes the panel to the object's bounding box plus margins. Until it is called, painting
 * shows only the background.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

public class ActiveBox extends JPanel{
    ObjectInstanceClass object;
    private Dimension activeBoxSize=new Dimension();
    
    @Override
    public void paintComponent(Graphics g){
        super.paintComponent(g);
        g.setColor(Color.BLACK);
        Graphics2D g2D=(Graphics2D)g;
        g2D.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        paintComponent2D(g2D);
    }
    public void paintComponent2D(Graphics2D g2D){
        if (object!=null){
             g2D.setColor(Color.GRAY);
             g2D.drawRect(0, 0, getWidth()-1,getHeight()-1);
             g2D.fillRect(0,0,getWidth()-1,20);
             g2D.setColor(Color.WHITE);
             // The name is centred horizontally, with its baseline at y=15 inside the 20-pixel
             // bar.
             g2D.drawString(object.getName(),(getWidth()-textPixelWidth(g2D,object.getName()))/2,15);
             // Moves the object's min left-top corner to (15,30), just under the bar; e.g. a min
             // of (100,50) gives a translation of (-85,-20).
             g2D.translate(-object.getMinLeftTop().getX()+15, -object.getMinLeftTop().getY()+30);
             for (ObjectState s:object.states){
                 s.paintOnCanvas(g2D);
             }
             for (ObjectTransition t:object.alltransitions){
                 t.paintOnCanvas(g2D);
             }
        }

    }
    public void setObject(ObjectInstanceClass o){
        object=o;
        // Width is the extent plus 30 (15 each side), height is the extent plus 50 (30 above, 20
        // below); o must not be null.
        activeBoxSize.setSize(object.getMaxRightBottom().getX()+30-object.getMinLeftTop().getX(),object.getMaxRightBottom().getY()-object.getMinLeftTop().getY()+50);
        this.setPreferredSize(activeBoxSize);
        this.setSize(activeBoxSize);
    }
    public static final int textPixelWidth(Graphics2D g2D,String name){
        return (int)g2D.getFont().getStringBounds(name,0,name.length(),g2D.getFontRenderContext()).getWidth();
    }

}
