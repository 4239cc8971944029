/*
 * Builds a net text between pn and endpn for num_of_proc processes plus one controller process,
 * and a matching formula. With twp = 3, process i owns transitions 3(i-1)+1 to 3(i-1)+3, cycling
 * over places 0, 1 and 2. The controller links place 0 to place i through each process's first two
 * transitions. Its valuation and Formula both name 3p + 1, one past the last process transition.
 */
package cyvalia.gui.plugins.examples;

/**
 * Place/Transition net generator.
 */

public class GenerateMutexPN {

	private int d;
    private int D;
	private int num_of_proc;
        private int twp = 3;
	
	public GenerateMutexPN(int p) {
		this.num_of_proc = p;


	}
	
	
	
    
	
	
	public String KodAZ() {
		String out = "";
	
		out += "pn\n\n";

		//petla for po liczbie procesow
		for (int i = 1; i < num_of_proc+1; ++i) {
		out += "process\n";
		// 0 -> 1 nstep
		out += ((i-1)*this.twp+1) + " 0 1\n";	
		// 1 -> 2 nop
		out += ((i-1)*this.twp+1 +1) + " 1 2\n";	
		// 2 -> 0 nstep
		out += ((i-1)*this.twp+1 +2) + " 2 0\n";	
		
		out += "valuation\n";
		// nstep
		out += "0" + " " + ((i-1)*this.twp+1) + "\n";
		// nop
		out += "1" + " " + ((i-1)*this.twp+1+1) + "\n";
		out += "endval\n";
		out += "endproc\n\n";

		}
		
		// Generuj controller
		out += "process\n";
		for (int i = 1; i < num_of_proc+1; ++i) {
		out += ((i-1)*this.twp+1) + " 0 " + i + "\n";
		// 2 -> 1 idle
		out += ((i-1)*this.twp+1+1) + " " + i + " 0\n";	
		}
                //jedno miejsce centralne
		out += "valuation\n";
		// nstep
		out += "0" + " " + ((num_of_proc)*this.twp+1) + "\n";
                out += "endval\n";
                out += "endproc\n";
		out += "endpn\n";

		return out;
            
	}
	
	public String Formula(int x) {
		String out = "";

		// Formula
                out = "p-" + ((this.num_of_proc)*this.twp+1) + "p2QEG(0)&EFqA(" + x + ")";
                
		return out;
	}
}
