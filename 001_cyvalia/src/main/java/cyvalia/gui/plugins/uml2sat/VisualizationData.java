/*
 * Holds one global, static model of a state-machine diagram (its classes, states, transitions and
 * object instances) and the passes that prepare that model for drawing and simulation. Each kind
 * of element is kept twice, in a list and in an id map over the same elements, and every method
 * reads or edits this shared state, so deleteData is needed before another model is loaded. The
 * drawing passes link class-level transitions to their states, measure state names and widths, and
 * grow each class's bounding box. buildObjects then gives each object instance its own clones of
 * its class's states, transitions and attributes, parses guard and action texts into evaluators,
 * and links the cloned transitions to the cloned states.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.HashMap;

public class VisualizationData {

	public static  ArrayList<ObjectInstanceClass> objects = new ArrayList<ObjectInstanceClass>();
	public static  HashMap<String,ObjectInstanceClass> objectsbyid = new HashMap<String,ObjectInstanceClass>();
	public static  ArrayList<ObjectState> states = new ArrayList<ObjectState>();
	public static  HashMap<String,ObjectState> statesbyid = new HashMap<String,ObjectState>();
	/**
	 * Not read or written in this file except by deleteData.
	 */
	public static  ArrayList<ObjectState> stateswithhierarchy = new ArrayList<ObjectState>();
	public static  ArrayList<ObjectClass> classes = new ArrayList<ObjectClass>();
	public static  HashMap<String,ObjectClass> classesbyid = new HashMap<String,ObjectClass>();
	
	public static  ArrayList<ObjectTransition> transitions = new ArrayList<ObjectTransition>();
	public static  HashMap<String,ObjectTransition> transitionsbyid = new HashMap<String,ObjectTransition>();
	
	
	
	
	/**
	 * Empties every list and map together, so no stale id lookup survives into the next model.
	 */
	public static void deleteData(){
		objects.clear();
		objectsbyid.clear();
		states.clear();
		statesbyid.clear();
		stateswithhierarchy.clear();
		classes.clear();
		classesbyid.clear();
		transitions.clear();
		transitionsbyid.clear();
	}
	
	
	
	public static void printStatesNames(){
		System.out.println("Stany");
		for(ObjectState os:states){
			System.out.println(os);
		}
	}
	
	
	/**
	 * For each top-level state of every class, stores the width returned by getInnerStatesMaxWidth
	 * starting from 0; classes whose states list is null are skipped.
	 */
	public static void calculateStateWidthForGlobalView(){
		
		for(ObjectClass oc : classes){
			if(oc.states==null){
				//brak stanow
			}else{
				for(ObjectState os : oc.states){
					os.globalWidth = os.getInnerStatesMaxWidth(0);
				}
			}
		}
	}

	/**
	 * Measures every state name in the shared global font, using the given graphics context's font
	 * render context; the fractional width is truncated, so 42.7 pixels is stored as 42.
	 */
	public static void calculateStateNamesWidth(Graphics2D g){
		
		
		for(ObjectState s:states){
			s.setNameWidth((int)UtilsAndConstants.globalFont.getStringBounds(s.name, 0, s.name.length(), g.getFontRenderContext()).getWidth());
		}
		
	}
	
	/**
	 * Registers each transition as outgoing on its source state and incoming on its target state,
	 * both found by id in statesbyid; a transition whose source or target id has no state is
	 * dropped from both the list and the id map.
	 */
	public static void addConnectionsToStates(){
		for(int i=0; i<transitions.size() ;i++ ){
			ObjectTransition ot = transitions.get(i);
				ObjectState srcobj = statesbyid.get(ot.getSource());
				ObjectState trgobj = statesbyid.get(ot.getTarget());
			
				if(srcobj==null || trgobj==null){
					System.out.println("Bledny stan usuwam tranzycje");
					transitions.remove(i);
					transitionsbyid.remove(ot.getID());
					// Steps back after a removal so the element shifted into slot i is not
					// skipped: removing index 2 of 5 moves the old index 3 into 2, i becomes 1,
					// and the loop increment brings it back to 2.
					i = i-1;
					continue;
				}
				if(srcobj !=null){
					srcobj.addOutTransition(ot);
				}
				if(trgobj!=null){
					trgobj.addInTransition(ot);
				}	
		}
	}
	
	
	/**
	 * Stores direct state references on each transition; an id with no matching state gives a null
	 * reference, which cannot happen for transitions that survived an earlier
	 * addConnectionsToStates.
	 */
	public static void addStateReferencesInTransitions(){
		for(ObjectTransition ot : transitions){
			ObjectState srcobj = statesbyid.get(ot.getSource());
			ObjectState trgobj = statesbyid.get(ot.getTarget());
			
			ot.setSourceRef(srcobj);
			ot.setTargetRef(trgobj);
		}
	}
	
	/**
	 * Calls setupGFX on every transition in list order.
	 */
	public static void calculatePointsForTransitions(){
		for(ObjectTransition ot : transitions){
			ot.setupGFX();
		}
	}
	
	/**
	 * Grows each class's min/max box so that it covers every state rectangle and the label box of
	 * each transition attached to the class's states. The label sits at startcoord plus
	 * labelcoord, and backgroundlabel's x and y serve as the label's extent; for example, a start
	 * x of 100, a label offset of 20 and a width of 40 give x extents of 140 and 100. Transitions
	 * lacking startcoord or labelcoord are skipped.
	 */
	public static void calculateMinimumBounds(){
		for(ObjectClass oc : classes){
			if(oc.states!=null){
				
				for(ObjectState s: oc.states){
					
					if(s.intransitions!=null){
						for(ObjectTransition ot : s.intransitions){
							//do punktow na szerokosci dodaj polowe szerokosci labela, a do wysokosci dodaj polowe wysokosi labela
							if(ot.labelcoord==null || ot.startcoord==null ){
								
							}else{
								oc.setMinMaxX(ot.startcoord.getX() + ot.backgroundlabel.getX() / 2 + ot.labelcoord.getX());
								oc.setMinMaxX(ot.startcoord.getX() - ot.backgroundlabel.getX() / 2 + ot.labelcoord.getX());
								
								oc.setMinMaxY(ot.startcoord.getY() + ot.backgroundlabel.getY() / 2 + ot.labelcoord.getY());
								oc.setMinMaxY(ot.startcoord.getY() - ot.backgroundlabel.getY() / 2 + ot.labelcoord.getY());
							}
						}	
					}
				
					if(s.outtransitions!=null){
					for(ObjectTransition ot : s.outtransitions){
						if(ot.labelcoord==null || ot.startcoord==null ){
							
						}else{
							oc.setMinMaxX(ot.startcoord.getX() + ot.backgroundlabel.getX() / 2 + ot.labelcoord.getX());
							oc.setMinMaxX(ot.startcoord.getX() - ot.backgroundlabel.getX() / 2 + ot.labelcoord.getX());
								
							oc.setMinMaxY(ot.startcoord.getY() + ot.backgroundlabel.getY() + ot.labelcoord.getY());
							oc.setMinMaxY(ot.startcoord.getY() - ot.backgroundlabel.getY() + ot.labelcoord.getY());
						}
					}
					}
					
					// A state that has a left-top corner is expected to have a bottom-right corner
					// too; both corners are fed into the box, and the box so far is printed for
					// tracing.
					if(s.lefttopcorner!=null){
						oc.setMinMaxY(s.lefttopcorner.getY());
						oc.setMinMaxY(s.bottomrightcorner.getY());

						oc.setMinMaxX(s.lefttopcorner.getX());
						oc.setMinMaxX(s.bottomrightcorner.getX());
						
						System.out.println("Stan: "+s.name);
						System.out.println("MIN "+oc.getMinLeftTop().toString());
						System.out.println("MAX "+oc.getMaxRightBottom().toString());
					}
					
				}
			}
		}
	}
	
	
	
	/**
	 * Every object's class id must be present in classesbyid, and that class must return an
	 * attribute list; otherwise the loop stops on null. A null state or transition list on the
	 * class leaves that part of the object untouched.
	 */
	public static void buildObjects(){

		
		
		
		for (ObjectInstanceClass o:objects){
			//get the class
			ObjectClass oc  =classesbyid.get(o.getClassId());
			
			//assign states
			ArrayList<ObjectState> classstates = oc.getStates();
			if(classstates==null){
				
			}else{
				// The object takes the class's current bounding-box corners.
				o.setMinLeftTop(oc.getMinLeftTop());
				o.setMaxRightBottom(oc.getMaxRightBottom());
				
				
				ArrayList<ObjectState> list = new ArrayList<ObjectState>();
				for (ObjectState os: classstates){
					// Each state is cloned for this object according to its concrete type; any
					// state that is not an ObjectSimpleState is cast to ObjectPseudoState, so only
					// those two kinds may appear here.
					if(os.getClass().getSimpleName().equals("ObjectSimpleState")){
						ObjectSimpleState ss = (ObjectSimpleState)os;
						list.add(ss.clone(o));
					}else{
						ObjectPseudoState ss = (ObjectPseudoState)os;
						list.add(ss.clone(o));
					}
				}
				o.states = list;
			}
			
			//assign transitions
			ArrayList<ObjectTransition> classtrans = oc.getTransitions();
			
			if(classtrans==null){
			
			}else{
				ArrayList<ObjectTransition> list = new ArrayList<ObjectTransition>();
				for(ObjectTransition os: classtrans){
					list.add(os.clone(o));
				}
				o.transitions = list;
			}
			
			// Attributes are cloned per object and indexed by name; when two attributes share a
			// name, the list keeps both clones but the map keeps only the later one.
			HashMap<String,Variable> newmap = new HashMap<String,Variable>();
			//ROBIENIE ZMIENNYCH DLA OBIEKTU
			ArrayList<Variable> list = new ArrayList<Variable>();
			for (Variable v: oc.getAttributes()){
				Variable nv = v.clone();
				list.add(nv);
				newmap.put(v.name, nv);
			}

			o.attributes = list;
			o.attributesbyid = newmap;

		}
		
		//LOGIC PARSING
		LogicCheck arytmcheck = new LogicCheck(LogicCheck.syntac_tree.getStartPoint(), 0,0);
		
		// The checker was built just above from the old syntax tree's start point; a fresh
		// LogicTree is installed only after that, for the parsing that follows.
		LogicCheck.syntac_tree= new LogicTree();
		// Opens the writer that every parse failure below reports to; the writer is dropped at the
		// end of the method.
		Wyjscie.open();
		
		for (ObjectInstanceClass ob: objects){
			for(ObjectTransition ot : ob.alltransitions){
				// Guards are parsed only for transitions that have a parent object, because each
				// condition is resolved against that object.
				if(ot.parentobject!=null){
				
					String condition = ot.getConditionString();
					if(condition!=null){
						try {	
							ot.setConditionCheck(arytmcheck.logicCheck(condition,ot.parentobject));
							System.out.println((ot)+ " Dodano obiekt sprawdzajacy warunek " + condition);
						} catch (Exception e) {
							Wyjscie.pl((ot)+ " Blad parsowania warunku! "+condition + " " +arytmcheck.getError() + " Powod:" + e.getMessage());
						}				
					}
				}
	
				//effect
				String[] effect = ot.getEffectStrings();
				if(effect==null || ot.parentobject==null){
					
				}else{
					if (effect.length > 0) {
						for(String eff : effect){
							// Only effects of the form name := expression are parsed; for example,
							// "count := count + 1" matches, while "count = 1" is skipped silently.
							if(eff.matches("[a-zA-Z][a-zA-Z0-9_]*\\s*:=\\s*.*")){	
									try {
										ot.setEffectCheck(arytmcheck.arytmCheck(eff, ot.parentobject));
										System.out.print(ot + " Dodano obiekt obliczajacy przypisanie " + eff);
									} catch (Exception e) {
										Wyjscie.pl(ot + " Blad parsowania wyrazenia!: " + eff +" "+arytmcheck.getError() + " Powod:" + e.getMessage());
										Wyjscie.pl(" Powod:" + e.getMessage());								}		
							}
						}
					}
				}
			}
			
			
			//State ENTRY EXIT OR INTERNAL TRANSITIONS
			for(ObjectState os : ob.allstates){
				  // Only simple states have their entry, exit and internal actions parsed; the
				  // exact fully qualified name check also excludes subclasses.
				  if(os.getClass().getName().equals("cyvalia.gui.plugins.uml2sat.ObjectSimpleState")) { //accepts only States
					ObjectSimpleState oss= (ObjectSimpleState)os;
					
					//Entry Action
					if(oss.getEntryAction()!=null && oss.getEntryAction().matches("[a-zA-Z][a-zA-Z0-9_]*\\s*:=\\s*.*")){
						try {
							// Entry and exit actions are resolved against the instance itself, not
							// against a transition's parent object.
							oss.setEntryCheck(arytmcheck.arytmCheck(oss.getEntryAction(), ob));
							System.out.print(oss + " Dodano obiekt obliczajacy przypisanie stanu entry " + oss.getEntryAction());
						} catch (Exception e) {
							Wyjscie.pl(oss + " Blad parsowania wyrazenia!: " + oss.getEntryAction() +" "+arytmcheck.getError() + " Powod:" + e.getMessage());
							Wyjscie.pl(" Powod:" + e.getMessage());				
						}	
					}
					
					//Exit Action
					if(oss.getExitAction()!=null && oss.getExitAction().matches("[a-zA-Z][a-zA-Z0-9_]*\\s*:=\\s*.*")){
						try {
							oss.setExitCheck(arytmcheck.arytmCheck(oss.getExitAction(), ob));
							System.out.print(oss + " Dodano obiekt obliczajacy przypisanie stanu entry " + oss.getExitAction());
						} catch (Exception e) {
							Wyjscie.pl(oss + " Blad parsowania wyrazenia!: " + oss.getExitAction() +" "+arytmcheck.getError() + " Powod:" + e.getMessage());
							Wyjscie.pl(" Powod:" + e.getMessage());				
						}	
					}
					
					//Internal transitions
					ArrayList<ObjectInnerTransition> innerTransitions = oss.getInnerTransitions();
					// Internal transitions get the same guard parsing and assignment filter as
					// ordinary ones, resolved against this instance.
					if(innerTransitions!=null && innerTransitions.size()>0){
						for(ObjectInnerTransition oi : innerTransitions){
							if(oi.getConditionString()!=null){
								try {
									oi.setConditionCheck(arytmcheck.logicCheck(oi.getConditionString(), ob));
									System.out.println((oi)+ " Dodano obiekt sprawdzajacy warunek " + oi.getConditionString());
								} catch (Exception e) {
									Wyjscie.pl((oi)+ " Blad parsowania warunku! "+oi.getConditionString() + " " +arytmcheck.getError() + " Powod:" + e.getMessage());
					
								}	
							}
							
							if(oi.getEffectString()!=null && oi.getEffectString().matches("[a-zA-Z][a-zA-Z0-9_]*\\s*:=\\s*.*")){
								try {
									oi.setEffectCheck(arytmcheck.arytmCheck(oi.getEffectString(), ob));
									System.out.print(oi + " Dodano obiekt obliczajacy przypisanie " + oi.getEffectString());
								} catch (Exception e) {
									Wyjscie.pl("WEWNETRZNA TRANZYCJA"+oi + " Blad parsowania wyrazenia!: " + oi.getEffectString() +" "+arytmcheck.getError() + " Powod:" + e.getMessage());
									Wyjscie.pl(" Powod:" + e.getMessage());				
								}	
							}
							
						}
					}
					
					
				  }
				}

			
		}
		
		
		//przypisanie stanow i tranzycji
		for (ObjectInstanceClass os:objects){ //instancje obiektow
			
			// Links each instance's transitions to its own states by id, dropping any transition
			// whose endpoint is missing, with the same step-back on the index as
			// addConnectionsToStates.
			for(int i=0; i<os.alltransitions.size() ;i++ ){
				ObjectTransition ot = os.alltransitions.get(i);
					ObjectState srcobj = os.statesbyid.get(ot.getSource());
					ObjectState trgobj = os.statesbyid.get(ot.getTarget());
				
					if(srcobj==null || trgobj==null){
						System.out.println("Bledny stan usuwam tranzycje");
						os.alltransitions.remove(i);
						os.transitionsbyid.remove(ot.getID());
						i = i-1;
						continue;
					}
					if(srcobj !=null){
						srcobj.addOutTransition(ot);
					}
					if(trgobj!=null){
						trgobj.addInTransition(ot);
					}	
			}
			
		}
		
		
		// Drops the writer, so Wyjscie output fails until open is called again.
		Wyjscie.close();
	}
}
