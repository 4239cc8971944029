/*
 * Shows a left-aligned flow of LocalBox panels, one per object instance, inside a 200x400 scroll
 * pane. Boxes are built once in the constructor in list order and are also indexed by object id.
 * updateSpace repaints either the box for one object or every box.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JScrollPane;

public class LocalSpace extends DiagramSpace {

	public LocalBox[] boxes=null;
	/**
	 * Keyed by object id; a duplicate id leaves only the later box in the map, though both stay in
	 * the array and on screen.
	 */
	public HashMap <String,LocalBox> boxesbyid=new HashMap<String,LocalBox>();
	public ArrayList <ObjectInstanceClass> objects=null;
	SpaceBody localspacebody=new SpaceBody(new FlowLayout(FlowLayout.LEFT));
	JScrollPane scroller=new JScrollPane(localspacebody);
	public LocalSpace(WindowsSizeSaver win, ArrayList <ObjectInstanceClass> objects, boolean listeners) {
		super(win);
		this.objects=objects;
		// A null object list leaves boxes null and the body empty.
		if (this.objects!=null){
			boxes=new LocalBox[this.objects.size()];
			int i=0;
			for (ObjectInstanceClass oic:this.objects){
				this.boxes[i]=new LocalBox(oic, listeners);
				this.boxesbyid.put(oic.getId(), this.boxes[i]);
				localspacebody.add(this.boxes[i]);
				this.boxes[i].repaint();
				this.boxes[i].setVisible(true);
				
				i++;
			}
		}
		scroller.setPreferredSize(new Dimension(200,400));
		this.add(scroller);
	}
	
	@Override
	public void createSpace(ArrayList <ObjectInstanceClass> objects) {
	} 
	
	@Override
	public void updateSpace(ObjectInstanceClass oic, int number){
		// A non-null object repaints only its own box, and nothing happens when its id is unknown;
		// a null object repaints every box.
		if (oic!=null){
			if (boxesbyid.get(oic.getId())!=null){
				boxesbyid.get(oic.getId()).repaint();
			}
		}else if (boxes!=null){
			for (int i=0; i<boxes.length; i++){
				boxes[i].repaint();
			}
		}
	}
	
	public void updateSpace(String objectid){
		
	}
	@Override
	public void setSize() {
		
	}
	@Override
	public String getType() {
		return "Local";
	}

}
