/*
 * Returns a new expression factory for a grammar element's object name, compared ignoring case. A
 * null or unrecognised name gives null, and the parser then builds no object for that element.
 * Each call returns a fresh instance, so parameters never carry over between elements.
 */
package cyvalia.gui.plugins.uml2sat;

class LogicFactorFactory {
	
	public static LogicFactory getFactor(String obiekt){
		if (obiekt!=null){
			
			if (("LiczbaRzeczywista".compareToIgnoreCase(obiekt)==0)){
				return new FactoryLiczbaRzeczywista();
			}
			else if (("LiczbaCalkowita".compareToIgnoreCase(obiekt)==0)){
				return new FactoryLiczbaCalkowita();
			}
			else if (("ZmiennaZeZnakiem".compareToIgnoreCase(obiekt)==0)){
				return new FactoryZmiennaZeZnakiem();
			}
			else if (("WyrazenieZlozone".compareToIgnoreCase(obiekt)==0)){
				return new FactoryWyrazenieZlozone();
			}
			else if (("WarunekLogiczny".compareToIgnoreCase(obiekt)==0)){
				return new FactoryWarunekLogiczny();
			}
			else if (("WyrazenieLogiczneZlozone".compareToIgnoreCase(obiekt)==0)){
				return new FactoryWyrazenieLogiczneZlozone();
			}
		}
		return null;
	}
	

}
