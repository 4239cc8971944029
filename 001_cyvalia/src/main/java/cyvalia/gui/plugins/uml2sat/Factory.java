package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

/**
 * Klasa abstrakcyjna
 * Interfejs dla wyspecjalizowanych klas
 * odpowiedzialnych za tworzenie objektu
 * pozwala ujednolicic translacje pojedynczego 
 * obietku w wystapieniu w scenariuszu
 */
public abstract class Factory {
	/** metoda tworzy obiekt; zwraca czy obiekt zostal utworzony */
	public abstract boolean createObject();

	//zmodyfikowana rola obiektu
	String modifiedRole;
	/**
	 * metoda prosi aby po tym co zostalo nadane tej 
	 * klasie obiekt przerobila do postaci nadajacej
	 * sie do wygenerowania xmi
	 */
	public abstract Object getObject();
	
	/** metoda dla kazdego parametr obiektu*/
	public abstract void addParameter(Object object, String role);
	/** z modified mozna sie zorientowac */
	public String checkRole(){
		// Returns null until modifiedRole is assigned.
		return modifiedRole;
	}
	
	/**
	 * A null list is ignored; each entry's getObject() and getRole() go to addParameter in list
	 * order.
	 */
	public void setParameters(ArrayList<XMIObject> params){
		if(params!=null){
	for(int i = 0; i < params.size();i++){
		//bierzemy obiekt
		XMIObject object = params.get(i);
		//dostajemy wczesniej stworzony xml
		addParameter(object.getObject(), object.getRole());
	}
		}
	}
	
	
}
