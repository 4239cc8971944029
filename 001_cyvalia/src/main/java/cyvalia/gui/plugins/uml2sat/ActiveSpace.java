/*
 * A DiagramSpace of type "Active" that shows one object at a time in an ActiveBox inside a scroll
 * pane. createSpace and setSize do nothing.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;

import javax.swing.JScrollPane;

public class ActiveSpace extends DiagramSpace {
    SpaceBody localspacebody=new SpaceBody(new FlowLayout(FlowLayout.CENTER));
    JScrollPane scroller =new JScrollPane(localspacebody);
    ActiveBox activebox=new ActiveBox();

    @Override
    public String getType(){
         return "Active";
    }
    public ActiveSpace(WindowsSizeSaver w){
        super(w);
        localspacebody.add(activebox);
        // A box larger than 200x400 scrolls.
        scroller.setPreferredSize(new Dimension(200,400));
        this.add(scroller);
    }
    @Override
    public void createSpace(ArrayList<ObjectInstanceClass> objects) {
        
    }

    @Override
    public void updateSpace(ObjectInstanceClass o,int version) {
        // The version is ignored. setObject resizes the box, so validate lets the scroll pane lay
        // out again around the new preferred size.
        activebox.setObject(o);
        this.repaint();
        this.validate();
    }

    @Override
    public void setSize() {
        
    }

}
