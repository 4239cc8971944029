/*
 * Holds one automaton's states, transitions and clocks and renders it as text through toString.
 * The output has a header with state, transition, clock and sync counts, then one block per state
 * listing its outgoing transitions. The static full and green flags, set by setMode, apply to
 * every instance. setStates and setTransitions must be called before toString, since both lists
 * start out null.
 */
package cyvalia.gui.plugins.tatools;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

public class Automaton {
    private long id = -1;
    private String name = null;
    private Vector<java.lang.String> clocks = null;
    private Vector<State> states = null;
    private Vector<Transition> transitions = null;
    /**
     * Static, so setMode changes the output of all automata, including ones already built.
     */
    private static boolean full = false;
    private static boolean green = false;
    
    public Automaton() {
        super();
    }
    
    public static void setMode(boolean verbose, boolean g) {
        Automaton.full = verbose; Automaton.green = g;
    }
    
    public long getId() {
        return id;
    }
    
    public String getName() {
        return name;
    }
    
    public Vector<String> getClocks() {
        return clocks;
    }
    
    public Vector<State> getStates() {
        return states;
    }
    
    public Vector<Transition> getTransitions() {
        return transitions;
    }
    
    public void setId(long id) {
        this.id = id;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setClocks(Vector<String> clocks) {
        this.clocks = clocks;
    }
    
    public void setStates(Vector<State> states) {
        this.states = states;
    }
    
    public void setTransitions(Vector<Transition> transitions) {
        this.transitions = transitions;
    }
    
    public void setSynchro(Vector<Automaton> aa) {
    }    
    
    public String toString() {
        String output = new String();
        // Full mode adds this header, a name comment per state, and the clock count. Names go in
        // the %! and %@ comments that k2v reads back.
        if(full) output += 
			"%! "+
			name +
			"\r\n#automaton "+
			id +
			"\r\n";
        
        output +=
                "#states " +
                states.size() +
		"\r\n";

        output +=
                "#trans " + 
                transitions.size() +
		"\r\n";
        
          output += "#clocks ";
          // The count comes from the clocks field, but the names after it are collected from
          // transition resets, so the two can disagree.
          if (full && clocks.size() > 0)
            output += clocks.size() + " ";
          output += printClocks() + "\r\n";
        
        output += "#sync " + findSync() + "\r\n";
        output += "\r\n";
        
        // States are numbered by their position in the list, not by their ids, and goto targets
        // use the same numbering.
        for (int v = 0; v < states.size(); v++) output += kronosState(v);
       
        return output;
    }
    
    /**
     * Collects each clock name that any transition resets, with duplicates dropped; HashSet order
     * is unspecified, so the order of names can differ between runs.
     */
    private String printClocks()
    {
       String ret = new String();
       HashSet all = new HashSet();
       for (int i = 0; i < transitions.size(); i++)
       {
           Transition t = transitions.get(i);
           Vector rst = t.getResets();
           if (rst != null) {
              for (int j = 0; j < rst.size(); j++) all.add(rst.get(j));
           }
       }
       Iterator itt = all.iterator();
       while (itt.hasNext()) ret += (String)itt.next() + " ";

       return ret;
    }
   
    private String kronosState(int s) {
        String ret = new String();
        State t = states.get(s);
        int x;
        ret += full ? "%@ " + t.getName() + "\r\n" : "";
        ret += "state: " + s + "\r\n";
        // The green marker appears only when green mode is on and the state reports itself green.
        ret += (green && t.isGreen()) ? "green\r\n" : "";
        ret += "prop: " + t.getProp() + "\r\n";
        ret += "invar: " + t.getInvariant() + "\r\n";
        ret += "trans: " + "\r\n";
        for (x = 0; x < transitions.size(); x++) {
            Transition tt = transitions.get(x);
            // A transition belongs to a state when its source id matches the state's id, so the
            // transitions printed for a state come in the order of the transition list.
            if (tt.getA() == t.getId())
                ret += tt.getCondition() +
                        " => " +
                        tt.getName() +
                        " ; reset { " + 
                        tt.printResets() + 
                        "} ; goto " + 
                        findStateIndex(tt.getB())
                        +"\r\n";
        }
        ret += "\r\n";
        return ret;
    }
    
    /**
     * Maps a state id to its list position for goto, giving -1 when no state has that id.
     */
    private int findStateIndex(long sId) {
        for (int x = 0; x < states.size(); x++)
            if (states.get(x).getId() == sId)
                return x;
        return -1;
    }
  
  /**
   * Lists, without repeats, the name of every transition flagged as synchronizing; like the clock
   * list, the order follows the HashSet.
   */
  private String findSync()
  {
     String ret = new String();
     java.util.HashSet sync = new java.util.HashSet();
     for (int i = 0; i < transitions.size(); i++)
     {
         Transition t = transitions.get(i);
         if (t.getSync()) sync.add(t.getName());
     }
     Iterator itt = sync.iterator();
     while (itt.hasNext())
     {
        ret += (String)itt.next() + " ";
     }
     return ret;
  }
}
