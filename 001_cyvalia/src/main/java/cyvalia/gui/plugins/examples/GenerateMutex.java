/*
 * Generates a Fischer mutual-exclusion model text for a given number of processes, plus a formula
 * over pairs of critical-state propositions. Each process is a four-state automaton with one
 * clock, and a controller with states 0 to p synchronises with all of them. The four-argument
 * constructor writes the model, a property separator and the formula to a file. The three-argument
 * one only stores the parameters for later calls to KodKronosowy or Formula.
 */
package cyvalia.gui.plugins.examples;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UncheckedIOException;

/**
 * Generator modelu Fischera (wzajemne wykluczanie) wraz z formula.
 *
 */
public class GenerateMutex {

	/**
	 * num_of_proc sets the number of processes and controller states; m1 bounds the clock leaving
	 * tryi (x < m1) and m2 bounds it leaving wait (x > m2).
	 */
	private int num_of_proc;
	private int m1 ;
	private int m2 ;
	
	/**
	 * Writes the model, a "property" separator and the formula to the file nazwa. I/O errors are
	 * rethrown as UncheckedIOException.
	 */
	public GenerateMutex(int p, int x, int y, String nazwa) {
		this.num_of_proc = p;
		this.m1 = x;
		this.m2 = y;
		
		try {
			final PrintWriter wyjscie;
			// FileWriter replaces any existing file with this name.
			wyjscie = new PrintWriter(
					new BufferedWriter(new FileWriter(nazwa)));
			wyjscie.write(KodKronosowy());
			wyjscie.write("\n");
			wyjscie.write("property\n");
			wyjscie.write("\n");			
			wyjscie.write(Formula());
			wyjscie.close();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
        
    public GenerateMutex(int p, int x, int y) {
		
            this.num_of_proc = p;
            this.m1 = x;
            this.m2 = y;
		}
    
	/**
	 * Writes the model to os and flushes without closing the writer, since closing it would also
	 * close os, which stays with the caller.
	 */
	public void KodKronosowy(OutputStream os) {
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(os));

		try {
			bw.write(KodKronosowy());

			bw.flush();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}
	}
	
	public String KodKronosowy() {
		String out = "";
	
			out += "% Fischer mutual exclusion\n";
		out += "\n";
		out += "% number of processes: " + num_of_proc + "\n";
		out += "\n";
		// Process i cycles through states 0 idle, 1 tryi, 2 wait and 3 crit, each with one
		// outgoing transition, which gives the declared four states and four transitions.
		for (int i = 1; i <= num_of_proc; ++i) {
		out += "%! Process" + (i) + "\n";
		out += "#states " + 4 + "\n";
		out += "#trans " + 4 + "\n";
		out += "#clocks x_" + i + "" + "\n";
		out += "#sync"; 
		out += " start_" + i;
		out += " enter_" + i;	//synchronizacja z controllerem
		out += " setX_" + i;	//z controllerem
		out += " setX0_" + i + "\n";
		out += "\n";
		out += "state: 0\n";
		out += "prop: idle_" + i + "\n";
		out += "invar: true\n";
		out += "trans:\n";
		out += "true => start_" + i + " ;";
		out += " reset { x_" + i + " } ; goto 1\n";
		// Sklejka
		String h = "x_" + i;
		// koniec sklejki
		out += "\n";
		out += "state: 1\n";
		out += "prop: tryi_" + i + "\n";
		out += "invar: true\n";
		out += "trans:\n";
		// The tryi step needs clock < m1 and resets the clock, so the wait guard counts from setX;
		// for m1 = 2 and m2 = 3 this writes x_1 < 2, then x_1 > 3.
		out += " " + h + " < " + m1 + " => setX_" + i + " ;";
		out += " reset { " + h + " } ; goto 2\n";
		// Sklejka
		out += "\n";
		out += "state: 2\n";
		out += "prop: wait_" + i + "\n";
		out += "invar: true\n";
		out += "trans:\n";
		out += " " + h + " > " + m2 + " => enter_" + i + " ;";
		out += " reset { } ; goto 3\n";
		// Sklejka
		out += "\n";
		out += "state: 3\n";
		out += "prop: crit_" + i + "\n";
		out += "invar: true\n";
		out += "trans:\n";
		out += "true => setX0_" + i + " ;";
		out += " reset { } ; goto 0\n";
		// Sklejka
		out += "\n";

		}
		// Generuj controller
		out += "%! Controller\n";
		out += "#states " + (num_of_proc + 1) + "\n";
		// Declared count 4p + p*p: state 0 has p start loops and p setX edges, and each state i
		// has three of its own edges plus p - 1 setX edges to the others; for p = 3, 6 + 3*(3 + 2)
		// = 21 = 12 + 9.
		out += "#trans " + (4 * num_of_proc + num_of_proc * num_of_proc) + "\n";
		out += "#clocks qqq\n";
		out += "#sync";
		for (int i = 1; i <= num_of_proc; ++i) {
		out += " start_" + i;
		out += " enter_" + i;	//synchronizacja z controllerem
		out += " setX_" + i;	//z controllerem
		out += " setX0_" + i;
		}
		out += "\n";
		out += "state: 0\n";
		out += "prop:\n";
		out += "invar: true\n";
		out += "trans:\n";

		for (int i = 1; i <= num_of_proc; ++i)	{
			out += "true => start_" + i + " ; reset { } ; goto 0\n";
		}
		
		// setX_i from state 0 moves the controller to state i.
		for (int i = 1; i <= num_of_proc; ++i)	{
			out += "true => setX_" + i + " ; reset { } ; goto " + i + "\n";
		};
		
		// Genereowanie Stanow
		for (int i = 1; i <= num_of_proc; ++i) // stan i
		{
			out += "\n";
			out += "state: " + i + "\n";
			out += "prop:\n";
			out += "invar: true\n";
			out += "trans:\n";
			out += "true => setX_" + i + " ;";
			out += " reset { } ; goto " + i + "\n";
			
			
			out += "true => enter_" + i + " ;";
			out += " reset { } ; goto " + i + "\n";
			
			
			out += "true => setX0_" + i + " ;";
			out += " reset { } ; goto 0\n";
			
			// From state i, setX_j of any other process moves the controller to state j and
			// setX0_i returns it to 0; enter_i is offered only in state i.
			for (int j = 1; j <= num_of_proc; ++j)  // przejscia z i do pozostalych stanow
			if (i != j) {
			{			
				out += "true => setX_" + j ;
				out += " ; reset { } ;";
				out += " goto " + j + "\n"; 
				}
			}
		}
		return out;
	}
	
	/**
	 * Builds EF over the disjunction of crit_j & crit_k for each pair j < k; for 3 processes the
	 * pairs are (1,2), (1,3) and (2,3). With fewer than two processes no pair exists and the
	 * parentheses stay empty.
	 */
	public String Formula() {
		String out = "EF ( ";
		int howmanyreservedtransitions = 0;
		// Formula
		for (int j = 1; j < num_of_proc; j++) // licznik procesow
		{
			for (int k = j + 1; k <= num_of_proc; k++) // licznik
														// przegladanych
														// procesow
			{
				out += "( crit_" + j + " & crit_" + k + " )";
				if ( k != num_of_proc)
					out += " | ";
					
				howmanyreservedtransitions++;
			}
			// The outer bar is skipped after the last j (p - 1), and the inner one after k = p, so
			// no trailing bar is written.
			if (!(j == num_of_proc - 1))
				out += " | ";
		}
		out += " )";
		return out;
	}
}
