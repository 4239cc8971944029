/*
 * Evaluates one comparison between two typed expressions as a boolean condition, optionally
 * negated.
 */
package cyvalia.gui.plugins.uml2sat;

class WarunekLogiczny extends WyrazenieLogiczne {
	private Wyrazenie lewa;
	private Wyrazenie prawa;
	private String operacja_logiczna;
	private boolean negacja = false;
		
	public WarunekLogiczny(Wyrazenie zawartoscl,Wyrazenie zawartoscp, String operacja_logiczna, boolean negacja){
		this.lewa=zawartoscl;
		this.prawa=zawartoscp;
		this.operacja_logiczna=operacja_logiczna;
		this.negacja = negacja;
	}
	
	/**
	 * When both sides are int or double, the operators =, <=, >=, !=, > and < apply; when both are
	 * String, only = can give true. Any other operator gives false before negation, and mixed
	 * types throw. For example, 3 < 5 gives true, or false when negacja is set.
	 */
	public boolean getValue() throws Exception {
		boolean wynik = false;
		
		if((lewa.getType().equals("int") || lewa.getType().equals("double"))
				&& (prawa.getType().equals("int") || prawa.getType().equals("double"))) {

			if(operacja_logiczna.equals("=") && lewa.getValue().liczba == prawa.getValue().liczba)
				wynik = true;
			else if(operacja_logiczna.equals("<=") && lewa.getValue().liczba <= prawa.getValue().liczba)
				wynik = true;
			else if(operacja_logiczna.equals(">=") && lewa.getValue().liczba >= prawa.getValue().liczba)
				wynik = true;
			else if(operacja_logiczna.equals("!=") && lewa.getValue().liczba != prawa.getValue().liczba)
				wynik = true;
			else if(operacja_logiczna.equals(">") && lewa.getValue().liczba > prawa.getValue().liczba)
				wynik = true;
			else if(operacja_logiczna.equals("<") && lewa.getValue().liczba < prawa.getValue().liczba)
				wynik = true;
		}else if(lewa.getType().equals("String") && prawa.getType().equals("String")){

			if(operacja_logiczna.equals("=") && lewa.getValue().string.equals(prawa.getValue().string))
				wynik = true;
		}else
			throw new Exception("Incorrect types in logic expression");

		if(negacja)
			return !wynik;
		else return wynik;
	}
}
