/*
 * A node of a timed-automaton diagram that holds a name, a proposition label, an allowed (green)
 * or forbidden (red) flag and a clock invariant. The constructor builds a popup menu to edit these
 * fields. Its text fields send actions to command, and its two check boxes send events to
 * itemStateChanged. getAttribs and setAttribs turn the fields into dotted keys and back, with
 * invariant parts indexed as invariant.sub[i]. The first paint with a host diagram spawns a
 * CExpBelt showing the invariant, each later paint moves it below the node, and destroy removes
 * it.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;

import cyvalia.gui.BasicNode;
import cyvalia.gui.Configuration;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;

public class State extends BasicNode implements ItemListener {

	private static final long serialVersionUID = 1L;
	
	/**
	 * tag is the displayed name; label is the proposition text, empty by default, so paint skips
	 * drawing it.
	 */
	private String tag, label = "";

	private JTextField fnam, lvl;
	
	private ClockSource cSource;
	private ClockExp invariant = new ClockExp(); 
	private CExpBelt belt; 
	/**
	 * Set once the belt has been spawned into the host diagram, so paintOnCanvas adds it only
	 * once.
	 */
	private boolean ready2 = false;
	
	private boolean marked;
	private JCheckBoxMenuItem selekted,greenCB;
	private boolean green = true;
	
	/**
	 * Shared by all State instances; each constructor raises it to build default names S_1, S_2
	 * and so on, and nothing here resets it.
	 */
	private static int COUNT = 0;
	public void setTag(String t) {tag = t;}
	
    /**
     * Every value is stored as a string, and invariant parts are written only while the invariant
     * is on; for example, two parts give keys invariant.sub[0].var1 through
     * invariant.sub[1].delta.
     */
    public DataBranch getAttribs() {
    	DataBranch bra = new DataBranch();
    	bra.put("name.tag", tag+"");
    	bra.put("boolean.label", label+"");
    	bra.put("green.value", green+"");
    	bra.put("coord.x", getX()+"");
    	bra.put("coord.y", getY()+"");
    	bra.put("invariant.on", invariant.isOn+"");
    	if(invariant.isOn){
    		int k = invariant.getSub();
    		for(int i=0;i< k;i++){
    			String base = "invariant.sub["+i+"]";
    			bra.put(base+".var1", invariant.getVar1(i));
    			bra.put(base+".var2", invariant.getVar2(i));
    			bra.put(base+".op", invariant.getOper(i)+"");
    			bra.put(base+".delta", invariant.getDelta(i));
    		}
    	}
    	return bra;
    }
    
    /**
     * A missing or blank green.value counts as true. Invariant parts are appended with addPart and
     * then filled by index, which assumes the invariant starts empty. The host diagram must
     * already be an Automaton so the clock source can be taken from it. On a DataBranchException,
     * loading stops at the failing key, a message box is shown, and fields set before it keep
     * their new values.
     */
    public void setAttribs(DataBranch bra) {
    	try {
    	tag = bra.get("name.tag");
    	label = bra.get("boolean.label");

    	String x = bra.get("green.value");
    	if(x==null||x.equals(""))x = "true";
    	green = Boolean.parseBoolean(x);
    	// Popup controls are synced so the menu shows the loaded values.
    	greenCB.setSelected(green);
    	fnam.setText(tag);
    	lvl.setText(label);
    	newLoc(bra.getInt("coord.x"), bra.getInt("coord.y"));
    	
    	invariant.isOn = bra.get("invariant.on").equals("true");
    	if(invariant.isOn){
    		int k = bra.countOf("invariant.sub");
    		for(int i=0;i< k;i++){
    			String base= "invariant.sub["+i+"]";
    			invariant.addPart();
    			invariant.setVar1(i,bra.get(base+".var1"));
    			invariant.setVar2(i,bra.get(base+".var2"));
    			invariant.setOper(i,bra.getInt(base+".op"));
    			invariant.setDelta(i,bra.get(base+".delta"));
    			}
    	}
    	cSource = ((Automaton)getHostDiagram()).getCS();
    	invariant.source = cSource;
    	
    	} catch (DataBranchException e) {
    		CyvaliaGUI.infoBox(64,"XML loading error: "+e.getLocalizedMessage());
    		e.printStackTrace();
    	}
    }
    

	/**
	 * The invariant gets its parent before the belt wraps it. The popup offers name and
	 * proposition fields, which commit on Enter, the green and Selected check boxes, and an Edit
	 * invariant item.
	 */
	public State() {
		COUNT++;
		tag = "S_"+COUNT;
		wid = 52; hei = 52;
		invariant.parent = this;
		belt = new CExpBelt(invariant);
		if(OptionPanel.DEBUG) System.out.println("belt created");
		
		Font f2 = Configuration.via.getFont(0);
		pMenu = new JPopupMenu();
		JLabel N = new JLabel(" Edit State Name "); N.setFont(f2); N.setOpaque(true); N.setBackground(Color.WHITE);
		pMenu.add(N);
		fnam = new JTextField(tag);
		fnam.addActionListener(this);
		fnam.setActionCommand("name");
		pMenu.add(fnam);
		pMenu.addSeparator();
		JLabel P = new JLabel(" Edit Proposition"); P.setFont(f2); P.setOpaque(true); P.setBackground(Color.WHITE);
		pMenu.add(P);
		lvl = new JTextField(label);
		lvl.addActionListener(this);
		lvl.setActionCommand("label");
		pMenu.add(lvl);
		pMenu.addSeparator();
	
		greenCB = new JCheckBoxMenuItem("State allowed(green)",true);
		greenCB.addItemListener(this);
		pMenu.add(greenCB);

		selekted = new JCheckBoxMenuItem("Selected");
		selekted.addItemListener(this);
		pMenu.add(selekted);


		JMenuItem ei = new JMenuItem("Edit invariant");
		ei.addActionListener(this);
		ei.setActionCommand("edinv");
		pMenu.add(ei);
		
	}
	
	public void setCS(ClockSource csource){
		cSource = csource;
		invariant.source = cSource;
	}
	
	public void destroy(){
		belt.destroy();
		super.destroy();
	}

	/**
	 * The name and label commands copy the field text. The edinv command opens the invariant
	 * editor at the node's position, then repaints the belt so it shows the edited expression.
	 */
	public void command(String cmd){
		if(cmd == "name"){
			tag = fnam.getText();
			repaint();
			}		
		if(cmd == "label"){
			label = lvl.getText();
			repaint();
			}
		if(cmd == "edinv"){
			invariant.edit(getX(),getY());
			belt.repaint();
			}
	}

	public void paintOnCanvas(Graphics2D g2d) {
		// Spawning waits until a host diagram exists, which is not known when the constructor
		// runs.
		if(getHostDiagram()!=null&&!ready2){
			getHostDiagram().spawn(belt,getX(), getY()+OptionPanel.TA_STATE_SIZE+10);
			ready2 = true;
		}
		// Centers the belt under the shape and 15 px below it; with a size of 50 and a belt width
		// of 30, the x offset is 25 - 15 = 10.
		belt.newLoc(getX()+OptionPanel.TA_STATE_SIZE/2-belt.wid/2, getY()+OptionPanel.TA_STATE_SIZE+15);
		allRefresh();
		sh.setFrame(getX(),getY(),OptionPanel.TA_STATE_SIZE,OptionPanel.TA_STATE_SIZE);

		if (green)g2d.setColor(OptionPanel.TA_GREEN_STATE_COLOR);
		else g2d.setColor(OptionPanel.TA_RED_STATE_COLOR);
		// When CAUGHT is set, the fill is black whatever the green flag says.
		if(CAUGHT)g2d.setColor(Color.BLACK);
		g2d.fill(sh);
		if(marked){
			g2d.setColor(Color.WHITE);
			// Draws four white rings, each 1 px further out: the inset goes 5, 4, 3, 2 while the
			// diameter grows by 2 each step.
			for(int i=0;i<4;i++)
			g2d.drawOval(getX()+5-i,getY()+5-i,OptionPanel.TA_STATE_SIZE-10+2*i,OptionPanel.TA_STATE_SIZE-10+2*i);
		}
		g2d.setColor(Color.BLACK);
		g2d.draw(sh);
		
		g2d.setFont(Configuration.via.getFont(1));
		// delta centers the name across the node width; the shadow is drawn 1 px right of and 2 px
		// above the name.
		int delta = (getWidth()-textPixelWidth(g2d,tag))/2;
		if (OptionPanel.TA_STATE_NAME_SHADOW) {
			g2d.setColor(OptionPanel.TA_STATE_NAME_SHADOW_COLOR);
			g2d.drawString(tag, getX()+delta, getY()+OptionPanel.TA_STATE_SIZE-20);
		}
		g2d.setColor(OptionPanel.TA_STATE_NAME_COLOR);
		g2d.drawString(tag, getX()+delta-1, getY()+OptionPanel.TA_STATE_SIZE-18);
		if (OptionPanel.TA_SHOW_PROP && label != null && label.length() > 0) {
			g2d.setFont(Configuration.via.getFont(0));
			g2d.setColor(OptionPanel.TA_PROP_COLOR);
			String L = "prop: "+label;
			delta = (getWidth()-textPixelWidth(g2d,L))/2;
			g2d.drawString(L, getX()+delta-1, getY()+12+OptionPanel.TA_STATE_SIZE);
		}
	}

	public void setMarked(boolean m){ marked = m;
		repaint();
	}

	/**
	 * Both check boxes share this listener, and the event source tells which one changed.
	 */
	public void itemStateChanged(ItemEvent ie) {
		int q = ie.getStateChange();
		if(ie.getSource().equals(selekted)){
			setMarked(q == ItemEvent.SELECTED);
		}
		if(ie.getSource().equals(greenCB)){
			setGreen(q == ItemEvent.SELECTED);
		}
	}
	private void setGreen(boolean g){
		green = g;
		repaint();
	}
	public boolean isMarked(){ return marked; }


	public int getZIndex(){ return 2; }

	public ClockExp getInvariant(){return invariant;}

}
