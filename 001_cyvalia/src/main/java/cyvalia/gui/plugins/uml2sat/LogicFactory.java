/*
 * Base for factories that build an expression object from role-tagged parameters. setParameters
 * forwards each pair to addParameter in list order, and a null or empty list does nothing. When
 * createObject returns false, getError and getTokenError report why to the parser.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

abstract class LogicFactory {

	protected Token token_error;
    protected String error;
	public abstract boolean createObject(); 
	public abstract void addParameter(Object parametr, String role);
	public abstract Object getObject();
	
	public String getError(){
		return error;		
	} 
	
	public Token getTokenError() {
		return token_error;
	}
	
	public void setParameters(ArrayList<ObiektRola> parameters){
		if (parameters!=null && parameters.size()>0){
			for (int i=0; i<parameters.size(); i++){
				ObiektRola kom=parameters.get(i);
				addParameter(kom.getObject(),kom.getRole());
			}
		}
	}
	
}
