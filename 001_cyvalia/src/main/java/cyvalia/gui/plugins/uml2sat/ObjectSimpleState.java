/*
 * Draws a UML state as a rounded box holding a title bar, the inner transition lines, the entry,
 * do and exit actions, and, for composite states, dashed dividers between regions whose states
 * paint themselves. Construction numbers each region's states from 1. clone copies the layout
 * fields, registers the copy in the target object instance and deep-clones the regions, which in
 * turn register their states.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;

class ObjectSimpleState extends ObjectState{
	private String  entry, exit;
	protected String doaction;
	public Assign entrycheck, exitcheck;
	private ArrayList<ObjectInnerTransition> innertransition; //klasa przejœcie która mo¿e wywo³yaæ akcje wewn¹trz stanu
	
	public RoundRectangle2D.Float roundedrectangle;
	/**
	 * Region heights, read from the last index backward while painting; there must be at least one
	 * entry per region.
	 */
	public int[] sizeofregions;

	@Override
	public Shape getShape() {
		// A new shape on each call, with the same 40 px corner arc as the drawn frame.
		return new RoundRectangle2D.Double(lefttopcorner.getX(),lefttopcorner.getY(),this.width, this.height, 40, 40);
	}
	
	public ObjectSimpleState() {

	}
	
	
	public ObjectSimpleState(String name, String id, String owner, 
			 String entry, String exit, String doaction,
			 ArrayList<ObjectInnerTransition> innertrans,
			 ArrayList<ObjectRegion> regions){
		this.name = name;
		this.id = id;
		this.owner = owner;
		this.entry = entry;
		this.exit = exit;
		this.doaction = doaction;
		this.innertransition = innertrans;
		this.regions = regions;
		this.addParenttoChildStates(null);
		if(this.regions!=null){
			for(int r =0; r<this.regions.size(); r++){
				for(ObjectState os : this.regions.get(r).getStates()){
					os.setRegionNumber(r+1);
				}
			}
		}
		
	}
	
	@Override
	public boolean isSimpleState() {
		return true;
	}

	
	public ArrayList<ObjectInnerTransition> getInnerTransitions(){
		return innertransition;
	}
	
	public String getExitAction(){
		return exit;
	}
	
	public String getEntryAction(){
		return entry;
	}
	
	public void setEntryCheck(Assign entrycheck){
		this.entrycheck=entrycheck;
	}
	
	public void setExitCheck(Assign exitcheck){
		this.exitcheck=exitcheck;
	}
	
	public void setInnerTransition(ObjectInnerTransition innertran){
		// A "do" entry becomes the do action instead of a listed transition; other entries go into
		// a list created on first use.
		if("do".equals(innertran.getType())) {
			this.doaction=innertran.getName();
			System.out.println("DO DO DO:"+doaction);
		}else{
			if(innertransition==null) innertransition = new ArrayList<ObjectInnerTransition>();
			innertransition.add(innertran);
		}
	}
	
	public ObjectSimpleState clone(ObjectInstanceClass oic){
		ObjectSimpleState s = new ObjectSimpleState(); 
		s.id = this.id;
		s.lefttopcorner = this.lefttopcorner;
		s.width = this.width;
		s.height = this.height;
		s.center = this.center;
		// innertransition and sizeofregions are shared with the source, so later changes to either
		// show in both states.
		s.innertransition = this.innertransition;
		s.name=this.name;
		s.entry = this.entry;
		s.exit = this.exit;
		s.doaction = this.doaction;
		s.sizeofregions = this.sizeofregions;
		s.bottomrightcorner = this.bottomrightcorner;
		s.regionnumber=this.regionnumber;
		s.nameWidth = this.nameWidth;
		s.parentobject = oic;
		s.globalWidth = this.globalWidth;
		s.globalRegionSize = this.globalRegionSize;
		if(oic.states==null) oic.states =new ArrayList<ObjectState>();
		if(oic.allstates==null) {
			oic.allstates = new ArrayList<ObjectState>();
			oic.statesbyid = new HashMap<String, ObjectState>();
		}
		oic.allstates.add(s);
		oic.statesbyid.put(this.id, s);
		if(this.regions!=null){
			s.regions = new ArrayList<ObjectRegion>();
			for(ObjectRegion region : this.regions){
				s.regions.add(region.clone(oic));
			}
		}
		s.addParenttoChildStates(null);
		return s;
	}
	 
	
	@Override
	public void paintOnCanvas(Graphics2D d)  {
		Color color = Color.WHITE;
		// Status 0 is white, and 1 and 2 use the active colour; any other value stays white.
		switch(status) {
			case 0 : color = Color.WHITE;
				break;
			case 1 : color = UtilsAndConstants.activeColor; 
				break;
			case 2: color = UtilsAndConstants.activeColor; 
				break;
		}
		if(lefttopcorner==null) return;
		d.setFont(UtilsAndConstants.stateFontTitle);
		//ramka
		d.setColor(Color.BLACK);
		// A black fill followed by a fill inset by 1 px leaves a 1 px black border.
		d.fillRoundRect(lefttopcorner.getX(),lefttopcorner.getY(),this.width, this.height, 40, 40);
		d.setColor(color);
		d.fillRoundRect(lefttopcorner.getX()+1,lefttopcorner.getY()+1,this.width-2, this.height-2, 36, 36);
		
		//czêœc aktywna
		if(status==Status.COMPLETED) { //cecha stanu
			// The body band between the 16 px title bar and the bottom 16 px gets the completed
			// colour. An active state gets white there, so only its title and bottom strips show
			// the active colour.
			d.setColor(UtilsAndConstants.completedColor);
			d.fillRect(lefttopcorner.getX()+2,lefttopcorner.getY()+16,width-4, height-32);
		}else if(status==Status.ACTIVE) { //cecha stanu
			d.setColor(Color.WHITE);
			d.fillRect(lefttopcorner.getX()+2,lefttopcorner.getY()+16,width-4, height-32);
		}
		d.setColor(Color.BLACK);
		d.fillRect(lefttopcorner.getX(),lefttopcorner.getY()+15,width, 1);
		int ile = this.getWidth() - textPixelWidth(d, name);
		ile = ile/2;
		d.drawString(name, lefttopcorner.getX()+ile, lefttopcorner.getY()+12);
		
		//pêtle przej¿cia
		int y =35;
		// Lines start 35 px below the top and advance 12 px each; the colour resets to black after
		// every inner transition.
		int fs = 12;
		d.setFont(new Font("",0,10));
		if(innertransition!=null){
			for( ObjectInnerTransition trans : innertransition){
				if(trans.status==Status.ACTIVE) d.setColor(UtilsAndConstants.activeColor);
				else if(trans.status==Status.TIMEEVENT){  d.setColor(UtilsAndConstants.completedColor);}
				d.drawString(trans.toString(), lefttopcorner.getX()+2, lefttopcorner.getY()+y);
				d.setColor(Color.BLACK);
				y+=fs;
			}
		}
		if(entry!=null)  {
			d.drawString("entry / "+entry, lefttopcorner.getX()+15, lefttopcorner.getY()+y);
			y+=fs;
		}
		//doaction
		if(doaction!=null) {
			d.drawString("do / "+doaction, lefttopcorner.getX()+15, lefttopcorner.getY()+y);
			y+=fs;
		}
		if(exit!=null) {
			d.drawString("exit / "+exit, lefttopcorner.getX()+15, lefttopcorner.getY()+y);
		}
		//wyrysuj szkielet regionu
		if(regions!=null && regions.size()>1) {
			Stroke initstroke = d.getStroke(); 
			float[] pattern = { 4, 2};
			BasicStroke stroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1.0f, pattern, 0);
			d.setStroke(stroke); 
			int ypos =lefttopcorner.getY()+26;
			// Example: with the top at 100 and sizeofregions {50, 80}, the first label's baseline
			// is at 131 and ypos becomes 196; the second region's divider is drawn at 184 and its
			// label at 196.
			int a =sizeofregions.length-1;
			ObjectRegion reg = regions.get(0);
			d.drawString("["+reg.getName()+"]", lefttopcorner.getX()+10, ypos+5);
			// Uses the last entry, minus 10, for the first region, then moves one index down per
			// region.
			ypos+=sizeofregions[a]-10; a--;	
			for(int r =1; r<regions.size();r++){
				d.drawLine(lefttopcorner.getX(), ypos-12, bottomrightcorner.getX()-1, ypos-12);
				reg = regions.get(r);
				d.drawString("["+reg.getName()+"]", lefttopcorner.getX()+10, ypos);
				ypos+= sizeofregions[a]; a--;
			}
			// Restores the original stroke so later drawing is solid.
			d.setStroke(initstroke); 
		}
		
		if(regions!=null){
			for(ObjectRegion or : regions){
				or.paintOnCanvas(d);
			}
		}
	}
	
	public void setSizeOfRegions(int[] sizeofregions){
		this.sizeofregions=sizeofregions;
	}
	
	@Override
	public void setupGFX() {
	}

	/**
	 * Measures with the graphics' current font, which is the title font when the name is centred,
	 * and truncates the width to int.
	 */
	public static final int textPixelWidth(Graphics2D graphics, String text) {  
	    return (int)graphics.getFont()
	                 .getStringBounds(text, 0, text.length(), graphics.getFontRenderContext())
	                 .getWidth();
	}
	
}
