/*
 * Manual check of condition evaluation. It builds an instance with one int variable and parses
 * "(i!=0)" against it through LogicCheck. It prints the value, sets the variable to 1 and prints
 * again. Any exception is reported through Wyjscie with the parser's error.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

/*
 * Klasa tymczasowa s³u¿¹ca do testów
 */
public class Test {
	public static Coordinates intersectionpoint(Coordinates p1, Coordinates p2,Coordinates q1,Coordinates q2)
	{
		return null;
		
	}
public static void main(String args[]){
		ObjectInstanceClass instance;
		instance=new ObjectInstanceClass("test","435435","object","dsf","45");
		
		ArrayList<Variable> k=new ArrayList<Variable>();
		HashMap<String,Variable> kh=new HashMap<String,Variable>();
		Variable i=new IntVariable("test",10);
		k.add(i);
		kh.put("i", i);
		instance.attributes=k;
		instance.attributesbyid=kh;
		
		LogicTree lt=new LogicTree();
		LogicCheck.syntac_tree=lt;
		LogicCheck nte=new LogicCheck(lt.getStartPoint(),0,0);
		Wyjscie.open();
		try {
			WyrazenieLogiczne max=nte.logicCheck("(i!=0)", instance);
			System.out.println(max.getValue());
			// The expression parsed earlier is reused, so the second printout shows whether it
			// reads the variable's current value.
			i.setValue(1);
			System.out.println("Po zmianie"+max.getValue());
		} catch (Exception wyj) {
			Wyjscie.pl("Blad parsowania warunku!" + nte.getError());
		}
		
		Wyjscie.close();
	}
}
