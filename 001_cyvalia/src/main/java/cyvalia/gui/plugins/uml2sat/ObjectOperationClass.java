/*
 * Stores an operation's name, type and parameter list; no member reads them back.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class ObjectOperationClass{
	
	private String name;
	private String type;
	private ArrayList<ObjectParameterMethod> parametry;
	
	public ObjectOperationClass(String name, String type, ArrayList<ObjectParameterMethod> parameters) {
		this.name = name;
		this.type = type;
		this.parametry=parameters;
	}
	

}
