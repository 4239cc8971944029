/*
 * Collects one step's CollaborationObjects in order and by id. addObject fills both; on a repeated
 * id the map keeps the last object while the list keeps both.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

public class Step{
	public ArrayList<CollaborationObject> objects;
	public HashMap<String,CollaborationObject>objectsbyid;
	public Step(){
		this.objects=new ArrayList<CollaborationObject>();
		this.objectsbyid=new HashMap<String,CollaborationObject>();
	}
	public void addObject(CollaborationObject co){
		this.objects.add(co);
		this.objectsbyid.put(co.id, co);
	}
}
