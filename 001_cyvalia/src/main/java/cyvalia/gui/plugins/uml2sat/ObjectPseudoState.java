/*
 * Draws initial pseudostates and final states as ellipses coloured by their status. The ellipse is
 * built lazily from the layout corner and size by getShape, setupGFX or paintOnCanvas. clone
 * copies the layout fields into an instance tied to another object instance and registers it there
 * by id.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.HashMap;

//stan dziedziczy wszystkie ze stanu
class ObjectPseudoState extends ObjectState{
	
	private String type;
	/**
	 * Cached shape; null until first built, and building it needs lefttopcorner.
	 */
	public Ellipse2D.Float ellipse;
	
	
	@Override
	public Shape getShape() {
		if(ellipse!=null) return ellipse;
		ellipse = newEllipse();
		return ellipse;
	}

	public ObjectPseudoState(String name, String id, String regionid,String type) {
		this.name = name;
		this.id = id;
		owner = regionid;
		this.type=type;
	}
	
	//klonowansnie obiektu
	public ObjectPseudoState() {
	}

	public ObjectPseudoState clone(ObjectInstanceClass oic) {
		ObjectPseudoState ps = new ObjectPseudoState();
		ps.id = this.id;
		ps.lefttopcorner = lefttopcorner;
		ps.width = width;
		ps.height = height;
		ps.center = center;
		ps.name = name;
		ps.type = type;
		ps.bottomrightcorner = bottomrightcorner;
		ps.regionnumber=regionnumber;
		ps.parentobject = oic;
		ps.nameWidth = nameWidth;
		ps.globalWidth = globalWidth;
		// When the target has no state list, all three collections are created together; the clone
		// goes into allstates and statesbyid but not into states.
		if(oic.states==null) {
			oic.states =new ArrayList<ObjectState>();
			oic.allstates = new ArrayList<ObjectState>();
			oic.statesbyid = new HashMap<String, ObjectState>();
		}
		oic.allstates.add(ps);
		oic.statesbyid.put(this.id, ps);
		return ps;
	}

	@Override
	public void paintOnCanvas(Graphics2D d) {
		Color color = Color.BLACK;
		d.setColor(Color.BLACK);
		// Returning here keeps newEllipse from reading a null corner; types other than the two
		// handled below draw nothing.
		if(lefttopcorner==null) return;
		if(type.equals("uml:Pseudostate")){
			if(ellipse==null) 
				ellipse = newEllipse();
			if(ellipse!=null){
				if(status!=Status.INACTIVE) d.setColor(UtilsAndConstants.activeColor);
				d.fill(ellipse);
				if(status==Status.COMPLETED){ 
					d.setColor(UtilsAndConstants.completedColor);
					// Inset 3 px with the width reduced by 5, leaving a ring of the active colour
					// around the completed colour.
					d.fillOval(lefttopcorner.getX()+3, lefttopcorner.getY()+3, this.width-5, this.height-5 );
				}
				d.setColor(Color.BLACK);
				d.draw(ellipse);
			} 
			d.setColor(Color.BLACK);
			if(name!=null){	
				// Centres the name under the shape: a width of 20 and text of 30 px give an offset
				// of -5; the baseline sits 12 px below the bottom.
				int ile = this.width - textPixelWidth(d, name);
				ile = ile/2;
				d.drawString(name, lefttopcorner.getX()+ile, lefttopcorner.getY()+height+12);
			}
		}else if(type.equals("uml:FinalState")){
			
			if(ellipse==null) ellipse = newEllipse();
				
				if(ellipse!=null){
					
					switch(status) {
					case 0 : break;
					case 1 : d.setColor(UtilsAndConstants.activeColor);
						break;
					case 2 : d.setColor(UtilsAndConstants.activeColor);
							// Status 2 paints an active ring with a completed-colour dot inside
							// it; status 0 leaves the dot black.
							d.fillOval(lefttopcorner.getX()+5, lefttopcorner.getY()+5, this.width-10, this.height-10 );
							d.setColor(UtilsAndConstants.completedColor);
					}
					d.fill(ellipse);
					d.setColor(Color.BLACK);
					d.drawOval(lefttopcorner.getX(), lefttopcorner.getY(), this.width, this.height);
				}
				if(name!=null){	
					int ile = this.width - textPixelWidth(d, name);
					ile = ile/2;
					d.drawString(name, lefttopcorner.getX()+ile, lefttopcorner.getY()+height+12);
				}
		}
		
	}
	

	@Override
	public boolean isSimpleState() {
		return false;
	}
	
	@Override
	public void setupGFX() {
		ellipse = newEllipse();
	}
	
	private Ellipse2D.Float newEllipse() {
		// A final state's dot is inset 7 px and is 13.7 px smaller, inside the outer ring drawn by
		// drawOval; a width of 30 gives a 16.3 px dot.
		if("uml:FinalState".equals(type))
			return new Ellipse2D.Float( lefttopcorner.getX()+7, lefttopcorner.getY()+7, this.width-13.7f, this.height-13.7f);
		return new Ellipse2D.Float( lefttopcorner.getX(), lefttopcorner.getY(), this.width, this.height);
	}
	
	public static final int textPixelWidth(Graphics2D graphics, String text) {  
	    return (int)graphics.getFont()
	                 .getStringBounds(text, 0, text.length(), graphics.getFontRenderContext())
	                 .getWidth();
	}
	
}
