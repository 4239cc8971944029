/*
 * Checked exception that carries an id and an object type; toString builds the multi-line text
 * that the panel shows when Engine2 fails.
 */
package cyvalia.gui.plugins.uml2sat;

public class NoSuchReferenceFoundInUMLFile extends Exception{
        
	private static final long serialVersionUID = 1L;
	private String id;
    private String type;

    public NoSuchReferenceFoundInUMLFile(String id, String type) {

        this.id = id;
        this.type = type;
    }

    public String toString(){
        return("No such reference found: " + "" +
                "\n id[" + id + "]" +
                " \n Object_type[" + type + "]" +
                " in UML file" +
                " \n Load proper witness file or UML file.");
    }

}
