/*
 * Keeps an object's variable values by id, plus a list of SimpleVariable entries in insertion
 * order; putting an existing id replaces the map value but appends another list entry.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

public class ObjectVariablesData {
	
	public HashMap<String, String> variablesbyid;
	public ArrayList<SimpleVariable> variables;
	
	public String objectid; 
	
	public ObjectVariablesData() {
		
		variablesbyid = new HashMap<String, String>();
		variables  = new ArrayList<SimpleVariable>();
		
		
	}
	
	public String get(String id){
		return variablesbyid.get(id);
	}
	
	public void put(String id, String state){
		variables.add(new SimpleVariable(id, state));
		variablesbyid.put(id, state);
	}

}
