/*
 * An edge between two State nodes, or a self-loop, that carries a name, a clock condition and a
 * set of clocks to reset. A Gear spawned into the host diagram on first paint serves as the edge's
 * handle: the edge is drawn as two quadratic curves that meet at the gear's center, with labels
 * stacked below it. command handles renaming, picking a name from a static table of used names,
 * editing the condition, and the resets dialog. getAttribs and setAttribs store the name, endpoint
 * IDs, condition parts and reset clocks as dotted keys. setup or setGear must supply a gear before
 * anything paints.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.QuadCurve2D;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

import cyvalia.gui.BasicLink;
import cyvalia.gui.Configuration;
import cyvalia.gui.DataBranch;
import cyvalia.gui.DataBranchException;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;

/**
 * 
 * supports posing conditions on clocks, and resetting them (to zero)
 */
public class Transition extends BasicLink implements ItemListener {
	
	private static final long serialVersionUID = 1L;
	
	public String tag = "transition";
	/**
	 * Shared by all transitions; maps each name to how many times it was committed or loaded, and
	 * noNames empties it.
	 */
	private static Hashtable<String,Integer> namess = new Hashtable<String,Integer>();//counts of used names
	private JDialog dg; //resets dialog
	
	private ClockSource cSource;
	private ClockExp condition = new ClockExp();
	/**
	 * Keys are the names of clocks to reset; the value is always "true", so only the presence of a
	 * key matters.
	 */
	private Hashtable<String,String> resets = new Hashtable<String,String>();
	
	private Gear cgear; //drawing support

	
	public static void noNames(){ namess.clear(); }
	
    public void setTag(String t) {tag = t;}

    private QuadCurve2D.Float llink = new QuadCurve2D.Float();


    /**
     * The first use of a name stores 1 and later uses add one; for example, loading "a" twice
     * leaves 2.
     */
    private void checkName(String s) {
		Integer nt = namess.get(s);
		if (nt == null) namess.put(s, new Integer(1));
		else {
			namess.remove(s);
			namess.put(s, new Integer(nt.intValue() + 1));
		}
	}


	private boolean ready2 = false; 
	
    public JPopupMenu pop;
	private Font f1;

    
    public void command(String cmd) {
    	// A leading @ marks an item from the existing-names popup: "@go" sets the tag and field to
    	// "go" without touching the name counts.
    	if (cmd.startsWith("@")) {
    		String name = cmd.substring(1, cmd.length());
    		tag = name;
    		cgear.fnam.setText(name);
    		repaint();
    		return;
    	}
        if (cmd == "name") {
            tag = cgear.fnam.getText();
            checkName(tag);
            repaint();
        }
        // The popup is rebuilt each time from every name in the table, in Hashtable enumeration
        // order.
        if (cmd == "more") {
        	pop.removeAll();
        	pop.add(new JLabel("Existing names:"));
        	Enumeration<String> keys = namess.keys();    
        	while (keys.hasMoreElements()){
        		String it = keys.nextElement();
        		JMenuItem lit = new JMenuItem(it); lit.addActionListener(this);
        		lit.setActionCommand("@" + it);
        		pop.add(lit);
        	}
        	pop.show(cgear, 50, 10);
        }
        if (cmd == "edcon") { //condition
        	// Editors open at the source state's position.
        	condition.edit(argA.getX(),argA.getY());

        }
        if (cmd == "edres") { //reset
        	editResets(argA.getX(),argA.getY());
        }
    	// Hiding the modal dialog lets editResets return from setVisible and dispose of it.
    	if (cmd == "rclose") {
    		dg.setVisible(false);
    		repaint();
    	}
    }

    /**
     * The check box text is the clock name, so each toggle updates resets at once, not when OK is
     * pressed.
     */
    public void itemStateChanged(ItemEvent ie) {
		String name = ((JCheckBoxMenuItem) ie.getSource()).getText();
		if (ie.getStateChange() == ItemEvent.SELECTED) {
			resets.put(name,"true");
		} else {
			resets.remove(name);
		}
	}


	/**
	 * Builds a fresh modal dialog listing every clock from cSource, so cSource must be set first.
	 * Clocks already reset are preselected, which fires the listener and stores the same entry
	 * again.
	 */
	private void editResets(int x, int y) {
		dg = new JDialog((JFrame)null, "Resets", true);
		dg.setBounds(x,y,200,200);
		Container ct = dg.getContentPane();
		JToolBar jtb = new JToolBar(JToolBar.VERTICAL); jtb.setFloatable(false); jtb.setBackground(Color.WHITE);
		jtb.add(new JLabel("Mark variables to reset"));
		for(int i=0;i<cSource.getClocks().size();i++){
			String nam = cSource.getClocks().get(i);
			JCheckBoxMenuItem jcb = new JCheckBoxMenuItem(nam);
			jcb.addItemListener(this); 
			jcb.setMaximumSize(new Dimension(300,20));

			if(resets.get(nam)!=null)jcb.setSelected(true);
			jtb.add(jcb);
		}
		ct.add(jtb,"Center");
		JButton ok = new JButton("OK");
		ok.setActionCommand("rclose"); ok.addActionListener(this);
		ct.add(ok,"South");
		dg.setVisible(true);
		dg.dispose();
	}

    /**
     * Endpoints are saved by ID, and reset keys are numbered from 0 in enumeration order.
     */
    public DataBranch getAttribs() {
    	DataBranch bra = new DataBranch();
    	bra.put("name.tag", tag);
    	bra.put("link.a", argA.ID()+"");
    	bra.put("link.b", argB.ID()+"");
    	bra.put("condition.on", condition.isOn+"");
    	if(condition.isOn){
    		int k = condition.getSub();
    		for(int i=0;i< k;i++){
    			String base = "condition.sub["+i+"]";
    			bra.put(base+".var1", condition.getVar1(i));
    			bra.put(base+".var2", condition.getVar2(i));
    			bra.put(base+".op", condition.getOper(i)+"");
    			bra.put(base+".delta", condition.getDelta(i));
    		}
    	}
    	int k = 0;
    	Enumeration<String> keys = resets.keys();
    	while(keys.hasMoreElements()){
    		String clk = keys.nextElement();
    		bra.put("resets.reset["+k+"].var",clk);
    		k++;
    	}
    	return bra;
    }

    /**
     * Endpoints are looked up by ID in the host diagram and get this link added, so the states
     * must be loaded first. On either caught exception the transition stays partly loaded and the
     * data is printed; a NullPointerException also shows a message box.
     */
    public void setAttribs(DataBranch bra) {
    	try {
    		tag = bra.get("name.tag");
    		checkName(tag);
    		argA = ((State)getHostDiagram().getBlock(bra.getInt("link.a")));
    		argB = ((State)getHostDiagram().getBlock(bra.getInt("link.b")));
    		argA.addLink(this); 
    		argB.addLink(this);
    		condition.isOn = bra.get("condition.on").equals("true");
    		if(condition.isOn){
    			int k = bra.countOf("condition.sub");
    			for(int i=0;i< k;i++){
    				condition.addPart();
    				String base = "condition.sub["+i+"]";
    				condition.setVar1(i,bra.get(base+".var1"));
    				condition.setVar2(i,bra.get(base+".var2"));
    				condition.setOper(i,bra.getInt(base+".op"));
    				condition.setDelta(i,bra.get(base+".delta"));
    				}
    		}
			cSource = ((Automaton)getHostDiagram()).getCS();
			condition.source = cSource;

    		int k = bra.countOf("resets.reset");
    		if(k > 0) {
    			for(int i=0;i<k;i++){
    				String var = bra.get("resets.reset["+i+"].var");
    				resets.put(var, "true");
    			}
    		}
    		} catch (DataBranchException e) {
    			e.printStackTrace();
    			System.out.println(bra.toXML().toString());
    		} catch (NullPointerException e) { 
    			e.printStackTrace();
    			System.out.println(bra.toXML().toString());
    			CyvaliaGUI.infoBox(64, "Unrecognized error !!!");
    			//cannot follow this arc so going on
    		}
    	
    }

    public Transition(){
    	switchML(false);
    	condition.parent = this;
    	f1 = Configuration.via.getFont(0);
		pop = new JPopupMenu();
    }
    
    /**
     * Creates the gear that positions and edits this edge; without it, paintOnCanvas draws
     * nothing.
     */
    public void setup(){
    	 cgear = new Gear();
    	 cgear.setup(this);
    }
    
	public void setGear(Gear g){ cgear = g; }

	public void setCS(ClockSource csource){
		cSource = csource;
		condition.source = cSource;
	}

	public void paintOnCanvas(Graphics2D g2d) {
		// Nothing is drawn until the gear and both endpoints exist and prepared is set.
		if(cgear==null||argA==null||argB==null||!prepared) return; 

		if(getHostDiagram()!=null&&!ready2){
			int X,Y;
			// The gear's top-left is placed so its center (offset 15) sits at the midpoint; for
			// x1=100 and x2=300, X = 185. A self-loop puts the gear 90 px left of the start.
			if(argA.ID()==argB.ID()){
				X = x1-90; Y = y1;
			}
			else{
				X = (x1+x2)/2-15;
				Y = (y1+y2)/2-15;
			}
			getHostDiagram().spawn(cgear, X, Y);
			ready2 = true;
		}

		
		// Unit direction from start to end; for a self-loop the (1,1) start value is replaced
		// below.
		double xn = 1,yn = 1;
		if(argA.ID()!=argB.ID()){
			xn = x2-x1;
			yn = y2-y1;
			double ds = Math.sqrt(xn*xn+yn*yn);
			xn = xn/ds; yn = yn/ds;
		}

		int gx = cgear.getX()+15;
		int gy = cgear.getY()+15;
		double vx = gx - x1;
		double vy = gy - y1;
		double d1,d2,dot;
		// For a self-loop the tangent is perpendicular to the start-to-gear vector and each leg is
		// half its length: a gear 100 px right of the start gives tangent (0,1) and control points
		// 50 px above and below the gear.
		if(argA.ID()==argB.ID()){
			d1 = d2 = Math.sqrt(vx*vx+vy*vy);
			dot = -vy/d1; yn = vx/d1; xn = dot;
			d1 /= 2; d2 /= 2; //leg length
		}
		else{
			// Otherwise each leg is a third of the distance from its end to the gear, measured
			// along the start-to-end direction.
			d1 = (Math.sqrt(vx*vx+vy*vy))/3;
			vx = x2 - gx;
			vy = y2 - gy;
			d2 = (Math.sqrt(vx*vx+vy*vy))/3; 
		}
		// Control points lie on opposite sides of the gear along one line, so the two curves join
		// smoothly at its center.
		int rx = (int) (gx - xn*d1);
		int ry = (int) (gy - yn*d1);
		int rx2 = (int) (gx + xn*d2);
		int ry2 = (int) (gy + yn*d2);
		
		llink.setCurve(x1,y1,rx,ry,gx,gy);
		g2d.setColor(Color.BLACK);
		g2d.draw(llink);
		llink.setCurve(gx,gy,rx2,ry2,x2,y2);
		g2d.draw(llink);


		// The arrowhead angle comes from the last control point toward the end: pointing down
		// gives PI, pointing right gives PI/2, and pointing left gives -PI/2.
		double a = x2-rx2;
		double b = y2-ry2;
		double c = Math.sqrt(a*a+b*b);
		xn = a/c; // temporarily used for arrowhead orientation
		dot = Math.acos(b/c);
		double t2 = (xn<0)?dot-Math.PI:Math.PI-dot;
		

		AffineTransform at = new AffineTransform();
		at.translate(x2,y2);
		at.rotate(t2);
		// arrowHead is restored after filling so the rotation is not applied again on the next paint.
		Shape gdes = arrowHead;
		arrowHead = at.createTransformedShape(arrowHead);
		g2d.fill(arrowHead);
		arrowHead = gdes;
		/**
		 * here and below cgear positions will serve 
		 * as origins for painting labels 
		 */
		int X,Y;
		X = cgear.getX(); Y = cgear.getY();
				
		/** Colours */
		Color bg1 = OptionPanel.TA_TRANS_NAME_BCKGRND_COLOR;
		Color gr = new Color(0,100,0);
		Color bg2 = new Color(240,255,230);
		Color bg3 = new Color(230,230,255);
		
		g2d.setColor(bg1);
		
		
		int delta = 15+X-textPixelWidth(g2d,tag)/2;
		if(OptionPanel.PAINT_GEARS) g2d.setColor(OptionPanel.TA_TRANS_NAME_COLOR);
		else g2d.setColor(OptionPanel.TA_TRANS_NAME_COLOR);
		
		g2d.setFont(f1);
		if(OptionPanel.PAINT_GEARS) g2d.drawString(tag, delta, Y-5);
		else g2d.drawString(tag, delta, Y+2);
		
		// Condition and reset labels start 32 px below the gear's top; each condition label adds
		// 16 px and each reset label adds 15 px.
		Y += 32;
		/** write condition */
		if(condition.isOn){
			String cons = condition.combine();
			g2d.setColor(bg2);
			
			delta = 15+X-textPixelWidth(g2d,cons)/2;
			g2d.fillRoundRect(delta-4, Y, textPixelWidth(g2d,cons)+8, 14, 5, 5);
			g2d.setColor(gr);
			
			g2d.setFont(f1);
			g2d.drawString(cons, delta, Y+11);
			Y += 16;
		}

		/** write resets */
		for (int i=0;i<cSource.getClocks().size();i++ ){
			String nam = cSource.getClocks().get(i);

			if(resets.get(nam)!=null){
				nam += " := 0";
				delta = 15+X-textPixelWidth(g2d,nam)/2;
				g2d.setColor(bg3);
				g2d.fillRoundRect(delta-4, Y, textPixelWidth(g2d,nam)+8, 14,5,5);
				g2d.setColor(Color.BLUE);
				
				g2d.setFont(f1);
				g2d.drawString(nam, delta, Y+10);
				Y += 15;
			}
		}

	}
	
	public void destroy(){ 
		// The destroyed flag keeps repeat calls from destroying the gear and base link twice.
		if(destroyed)return;
		destroyed = true; 
		cgear.destroy();
		super.destroy();
	}

	public ClockExp getCondition(){return condition;}
}
