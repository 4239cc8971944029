/*
 * Collects Method entries in a public list, appended in arrival order by add.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

public class EventQueue {
	public ArrayList<Method> events;
	
	public EventQueue(){
		events = new ArrayList<Method>();
	}
	
	public void add(Method m){
		events.add(m);
	}
}
