/*
 * Abstract base for the states drawn in the state machine animation: it keeps a box from two
 * corners with derived size and center, in and out transition lists, nested regions of child
 * states, and a three-valued status. A click that lands inside the shape, after translating the
 * point by the parent object's top left, advances the status and repaints the parent diagram.
 * addCoordinates must run before the corner getters are used. getInnerStatesMaxWidth recurses
 * through nested regions to size the state, and addParenttoChildStates pushes parent references
 * down the nesting.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Base class for the states of a state machine diagram.
 */
abstract class ObjectState extends ObjectAnimateUML implements MouseListener{

	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
	
	protected String owner;
	protected String name="";
	
	protected Coordinates lefttopcorner;
	protected Coordinates bottomrightcorner;
	protected Coordinates center;
	
	protected int width;
	protected int height;
	
	protected ArrayList<ObjectRegion> regions;
	protected ArrayList<ObjectTransition> intransitions;
	protected ArrayList<ObjectTransition> outtransitions;
	protected int regionnumber;
	
	protected ObjectInstanceClass parentobject;
	protected int nameWidth = 0;
	protected int globalWidth = 0;
	/**
	 * Per-region widths written by getInnerStatesMaxWidth, indexed like regions; null until that
	 * method runs with at least one region.
	 */
	protected int[] globalRegionSize = null;
	/**
	 * When addParenttoChildStates is called with null on a state, every state nested at any depth
	 * below it gets that state added here; the nested states do not pass themselves down.
	 */
	protected ArrayList<ObjectState> refsparentsstate;
	
	
	abstract boolean isSimpleState();
	
	/**
	 * Returns the Shape object representing the component
	 * @return	Shape. The shape itself
	 */
	public abstract Shape getShape();
	
	public void mouseClicked(MouseEvent arg0) {
		Shape box = getShape();
		Point point = arg0.getPoint();
		// shift the click into the coordinate space of the parent object
		point.translate(parentobject.getMinLeftTop().getX()-15, parentobject.getMinLeftTop().getY()-30);
		if (box.contains(point)==true){
			// cycle through the three status values
			int y = (status + 1)%3;
			// Status 2 wraps to (2+1)%3 = 0, so repeated clicks cycle 0, 1, 2, 0.
			setStatus(y);
			parentDiagram.repaint();
		}	
	}

	public void mouseEntered(MouseEvent arg0) {
		Shape box = getShape();
		Point point = arg0.getPoint();
		// The point is tested here without the parent offset that mouseClicked applies.
		if (box.contains(point)==true){
			System.out.println("Entered "+name);
		}
	}

	public void mouseExited(MouseEvent arg0) {

	}

	public void mousePressed(MouseEvent arg0) {
	}

	public void mouseReleased(MouseEvent arg0) {

	}

	
	public void setNameWidth(int width){
		nameWidth = width;
	}
	
	public String toString(){
		return this.id+" "+this.name;
	}
		
	public void setRegionNumber(int i){
		regionnumber = i;
	}
		
	public int getRegionNumber(){
		return regionnumber;
	}
	
	/**
	 * Sets the two corners delimiting the component and derives its size and center.
	 *  
	 * @param lefttopcorner
	 * @param bottomrightcorner
	 */
	public void addCoordinates(Coordinates lefttopcorner,Coordinates bottomrightcorner){
		
		this.lefttopcorner = lefttopcorner;
		this.bottomrightcorner = bottomrightcorner;
		
		// Width takes the absolute value but height keeps its sign: top (10,50) and bottom
		// (110,20) give width 100, height -30, center (60,35).
		width = Math.abs(this.bottomrightcorner.getX() - this.lefttopcorner.getX());
		height = this.bottomrightcorner.getY() - this.lefttopcorner.getY();
		
		// Integer division truncates, so a width of 101 puts the center 50 pixels from the left.
		center = new Coordinates((lefttopcorner.getX()+ width/2 ), (lefttopcorner.getY()+height/2));
	}
	
	public void paintOnCanvas(Graphics2D d){
	}
		
	public void setupGFX(){
	}
		
	public Coordinates getCenterCoord(){
		// Rebuilds the center from lefttopcorner, which must already be set.
		if (center==null) 
			center = new Coordinates((lefttopcorner.getX()+ width/2 ), (lefttopcorner.getY()+height/2));
		return center;
	}
	
	public void addOutTransition(ObjectTransition t){
		// The transition lists are created on first add, so they stay null for a state with no
		// transitions.
		if (outtransitions==null) 
			outtransitions = new ArrayList<ObjectTransition>();
		outtransitions.add(t);
	}

	public void addInTransition(ObjectTransition t){
		if (intransitions==null) 
			intransitions = new ArrayList<ObjectTransition>();
		intransitions.add(t);
	}
			
	public int getHeight(){
		return height;
	}
	
	public int getWidth(){
		return width;
	}
	
	public int getTop(){
		return lefttopcorner.getY();
	}

	public int getLeft(){
		return lefttopcorner.getX();
	}
	
	public int getRight(){
		return bottomrightcorner.getX();	
	}
	
	public int getBottom(){
		return bottomrightcorner.getY();		
	}
	
	public String getOwner(){
		return owner;
	}
	
	/**
	 * Method to introduce the reference of the parent state for all the nesteds states.
	 * If this state has no nested states this call has no effect.
	 */
	public void addParenttoChildStates(ObjectState parent){
		// With a given parent, record it here and keep passing the same parent to every nested
		// state.
		if (parent!=null){	
			if (refsparentsstate==null)
				refsparentsstate = new ArrayList<ObjectState>();
			refsparentsstate.add(parent);	
			if (this.regions!=null){
				Iterator iterator = regions.iterator();
				while (iterator.hasNext()){
					ArrayList<ObjectState> childstates = ((ObjectRegion) iterator.next()).getStates();
					for (ObjectState st: childstates)
						st.addParenttoChildStates(parent);
				}
			}			
		} else {
			// With null, this state becomes the parent recorded by all its nested states.
			if (this.regions!=null){
				Iterator iterator = regions.iterator();
				while (iterator.hasNext()){
					ArrayList<ObjectState> childstates = ((ObjectRegion) iterator.next()).getStates();
					for (ObjectState st: childstates)
						st.addParenttoChildStates(this);
				}
			}
		}	
	}
	
	/**
	 * We update the value of the state status.
	 * Values outside the range 0 to 2 reset the status to 0.
	 * @param s
	 */
	public void setStatus(int s){
		if (s>=0 && s<=2)
			this.status = s;
		else
			this.status = Status.INACTIVE;
	}
	
	public int getInnerStatesMaxWidth(int deeplevel) {
		int totalwidthregion=0;
		// A region is at least as wide as the title text plus its margin.
		int widthregion= nameWidth + UtilsAndConstants.gHorTittleMarg;
		int gtotal = 0;
		if (regions!=null){
			if (regions.size()>0)
				globalRegionSize = new int[regions.size()];
			for (int i=0; i<regions.size(); i++){
				widthregion = nameWidth + UtilsAndConstants.gHorTittleMarg;
				ArrayList<ObjectState> maxiStates = regions.get(i).getStates();
				for (ObjectState s:maxiStates){
					// Each child's width comes from its own recursive sizing plus one title
					// margin; the widest child sets the region width.
					int szer = s.getInnerStatesMaxWidth(1) + UtilsAndConstants.gHorTittleMarg;
					if (widthregion < szer){
						widthregion = szer;
					}
				}
				// Regions sit side by side, so widths 120 and 80 sum to 200 before the content
				// margins are added on both sides.
				totalwidthregion+=widthregion;
				globalRegionSize[i]=widthregion;
			}
		} else
			totalwidthregion = nameWidth+UtilsAndConstants.gHorTittleMarg;
		
		globalWidth = 2*UtilsAndConstants.gHorContentMarg + totalwidthregion;
		
		// Clamps small states, such as a leaf with a short name, to the minimum state width.
		if (globalWidth<UtilsAndConstants.gMinStateWidth)
			globalWidth=UtilsAndConstants.gMinStateWidth;
		
		return globalWidth;
	}
	
}
