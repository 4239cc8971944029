/*
 * Stores a parameter's kind, name (in struktura) and type, with no accessors.
 */
package cyvalia.gui.plugins.uml2sat;

class ObjectParameterMethod {

	private String kind,struktura, strukturatyp,type;
	
	public ObjectParameterMethod(String kind, String name, String type) {
		this.kind=kind;
		this.struktura=name;
		this.type=type;
	}
	
	
	
	
}
