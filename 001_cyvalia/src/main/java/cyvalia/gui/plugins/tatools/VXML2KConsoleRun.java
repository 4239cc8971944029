/*
 * Command-line entry point that reads the timed-automata XML file named by the first argument and
 * writes the extractor's text to standard output. It then prints each parsed Automaton after
 * giving it the full list through setSynchro. A missing argument and any failure are reported on
 * standard error.
 */
package cyvalia.gui.plugins.tatools;

import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

/**
 * TA in XML file format --> Kronos-like console demo
 *
 */

public class VXML2KConsoleRun {
  
  public static void main (String[] args) {
  
  	if (args.length <= 0) {
  		System.err.println("-1: Please specify XML file name.");
    	return;
  	}
    
    // Turns both modes on, matching the two checked editor checkboxes.
    Automaton.setMode(true,true);
    
  	try {    	  	  	
  		Writer out = new OutputStreamWriter(System.out);

  		FileReader fr = new FileReader(args[0]);
	
  		VXML2KExtractor vtxt = new VXML2KExtractor(fr,out);

  		vtxt.parse();
  		
  		out.flush();
  		
  		System.out.println("\r\n\r\n");
  				
  		Vector vec = vtxt.getResult();
  		  		
  		for(int i=0;i<vec.size();i++) {
  			Automaton a = (Automaton)vec.get(i);
  			a.setSynchro(vec);
  			System.out.println(a);
  		}
  	}
  	catch (Exception vex) {

      System.err.println("-3: Due to an Exception, "+ 
  		  "the parser could not check " + args[0] + " " + vex.getMessage());
  		  		  
      vex.printStackTrace(); 
  	} 
  }

}
