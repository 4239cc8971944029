/*
 * One object's state at one step, keyed by a string id. It holds the ids of active and completed
 * states, an optional event queue and optional variable data (both null until added), and its
 * clocks. Clocks are kept both as a list in insertion order and as an id-to-value map.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

public class CollaborationObject {
    public String id;
    public ArrayList<String> activestates;
    public ArrayList<String> completedstates;
    public EventQueue events=null;
    public ObjectVariablesData variables=null;
    public ArrayList<Clock> clocks;
    
    public HashMap<String,Integer> clocksById;
    
    public CollaborationObject(String id) {
        super();
        clocks= new ArrayList<>();
        clocksById = new HashMap<>();
        activestates=new ArrayList<>();
        completedstates=new ArrayList<>();
        this.id=id;
    }
    
    public void addQueue(EventQueue queue) 
    {
        events=queue;
    }
    
    public void addObjectVariables(ObjectVariablesData objvar) 
    {
        variables=objvar;
    }
    
    public void addActiveState(String stateId) {
        activestates.add(stateId);
    }
    
    public void addCompletedState(String stateId) {
        completedstates.add(stateId);
    }
    
    /**
     * Updates both collections so they stay in step. A repeated id appends a second list entry,
     * while the map keeps only the latest value.
     */
    public void addClock(String id, int value)
    {
        this.clocks.add(new Clock(id,value));
        this.clocksById.put(id, value);
    }
    
}
