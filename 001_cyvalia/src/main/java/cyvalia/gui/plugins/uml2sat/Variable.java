package cyvalia.gui.plugins.uml2sat;

/** Klasa abstrakcyjna - globalne zmienne przechowywane w stanach (globalstate) i w komponentach (Instance) 
 * Dostepu do klasy bedzie tylko po metodach getValue/SetValue czyli nie nalezy 
 * tworzyc jakiejkolowiek zbednej komplikacji */
abstract class Variable{
	
	/** string reprezentujacy typ danych w zmiennej globalnej w terminach modelu */
	protected String type;
	/** aktualna wartosc zmiennej */
	protected ResultValue value;	
	/** name zmiennej */
	protected String name;
	
	public String getType(){
		return type;
	}
	
	public ResultValue getValue(){
		return value;
	}
	
	/**
	 * Writes the numeric field whatever the declared type.
	 */
	public void setValue(int i){
		value.liczba=i;
	}
    
	public void setValue(double d){
		value.liczba=d;
	}
	
	/**
	 * Copies only the field matching this variable's type. int and double share liczba.
	 */
	public void setValue(ResultValue r){
		if(type.equals("int")) value.liczba=r.liczba;
		else if(type.equals("double")) value.liczba=r.liczba;
		else if(type.equals("boolean")) value.bool=r.bool;
		else value.string=r.string;
	}
	
	/**
	 * Bad int or double text throws NumberFormatException. For boolean, any text other than
	 * exactly "true" gives false.
	 */
	public void setValue(String s){
		if(type.equals("int")) value.liczba=Integer.parseInt(s);
		else if(type.equals("double")) value.liczba=Double.parseDouble(s);
		else if(type.equals("boolean")) if(s.equals("true")) value.bool=true;else value.bool=false;
		else value.string=s;
	}
	
	public void setValue(boolean b){
		value.bool=b;
	}
	
	/**
	 * Makes a new variable of the same name with a default value, not the current one. A range
	 * type such as "1..10" becomes an int variable, and unknown types become strings.
	 */
	public Variable clone() {
		System.out.println("Wykonuje klonowanie atrybut name "+name+" ["+type+"]");
		if(type.matches("int") || type.matches("\\d+..\\d+"))
			return new IntVariable(name,0);
		else if(type.matches("double") || type.matches("float"))
		{
			return new DoubleVariable(name,0.0);
		}
		else{
			if(type.matches("boolean")){
				return new BoolVariable(name,false);
			}
			else{
				return new StringVariable(name,"");
			}
		}
	} 
	
	/**
	 * value must be set, or this throws.
	 */
	public String toString(){
		return name+" = "+value.toString();
	}
}
