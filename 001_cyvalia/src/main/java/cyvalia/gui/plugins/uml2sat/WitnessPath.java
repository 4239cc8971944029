/*
 * Ordered list of the steps of a witness path, with a bounds-checked lookup of the neighbouring
 * step by index.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

public class WitnessPath {

	
	
	
	
	public ArrayList<Step> steps = new ArrayList<Step>();

	public WitnessPath(){
	
	}
	
	
	public void addObject(Step ps){
		steps.add(ps);
	}
	
	
	
	/**
	 * Returns the step after position, or null past either end; with three steps, getNext(1) gives
	 * index 2 and getNext(2) gives null.
	 */
	public Step getNext(int position){
		int number = position+1;
		
		if(number<0){
			return null;
		}
		if(number>steps.size()-1){
			return null;
		}	
			return steps.get(number);
		
	}
	
	/**
	 * Returns the step before position, or null at or past the ends; for example, getPrevious(0)
	 * gives null.
	 */
	public Step getPrevious(int position){
			int number = position-1;
		
			if(number<0){
				return null;
			}
			if(number>steps.size()-1){
				return null;
			}
			
			
			return steps.get(number);

	}

	
	
}
