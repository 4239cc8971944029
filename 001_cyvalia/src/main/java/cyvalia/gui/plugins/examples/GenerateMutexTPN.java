/*
 * Builds the text of a timed Petri net for num_of_proc processes, and a matching formula string.
 * KodAZ first writes a transitions table with time bounds. It then writes one process section per
 * process, and finally a shared process that lists every transition again with two values tied to
 * process numbers. Transition ids are laid out in fixed-size blocks per process, and all three
 * parts repeat the same block arithmetic, so they must stay in step. Formula depends only on
 * num_of_proc.
 */
package cyvalia.gui.plugins.examples;

public class GenerateMutexTPN 
{
	private int d;//(lower bound) + ( d = < [ 0, D] )
	private int D;//( upper bound) + ( upper or lower limit of all  edges between our main place and branches)
	/**
	 * Sets both the block size (num_of_proc + 4) and the number of extra transitions per process.
	 * It is not checked: 0 makes KodAZ emit only section headers and an empty shared process.
	 */
	private int num_of_proc;

	public GenerateMutexTPN(int num_of_proc, int d, int maxD)
	{
		this.d = d;
		this.D = maxD;
		this.num_of_proc = num_of_proc;	
	}
	
	public String KodAZ()
	{
		String komentarz = "";		

		komentarz += "tpn" + "\n\n";

		komentarz += "transitions" + "\n";

		// each process owns a block of (4 + num_of_proc) transition ids
		for (int i = 1; i < num_of_proc + 1; i++)
		{
			// The block base is (i-1)*(num_of_proc+4); with num_of_proc=3, process 2 owns ids 8 to
			// 14. Transition 3 of a block takes the lower bound d, while transitions 2, 5 and the
			// extras take the upper bound D.
			komentarz += ( 1 + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " 0 -1" + "\n";
			komentarz += ( 2 + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " 0 " + D + "\n";
			komentarz += ( 3 + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " " + d + " -1" + "\n";
			komentarz += ( 4 + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " 0 -1" + "\n";
			komentarz += ( 5 + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " 0 " + D +  "\n";
			// Adds one extra transition per other process, num_of_proc-1 in all, at ids base+6
			// onward.
			for(int j = 1; j < num_of_proc; j++){
				komentarz += ( 5 + j + (i - 1)*(4 + (num_of_proc - 1) + 1) ) + " 0 " + D + "\n";
			}
		}
		komentarz += ("endtran" + "\n\n");		

		for (int i = 1; i < num_of_proc + 1; i++)
		{
			int number_of_process = 0;
			komentarz += "process" + "\n";
			number_of_process = 1 + (i - 1)*(4 + (num_of_proc - 1) + 1);
			komentarz += number_of_process + " 0 1" + "\n";
			number_of_process = 2 + (i - 1)*(4 + (num_of_proc - 1) + 1);
			komentarz += number_of_process + " 1 2" + "\n";
			number_of_process = 3 + (i - 1)*(4 + (num_of_proc - 1) + 1);
			komentarz += number_of_process + " 2 3" + "\n";
			number_of_process = 4 + (i - 1)*(4 + (num_of_proc - 1) + 1);
			komentarz += number_of_process + " 3 0" + "\n";
			number_of_process = 5 + (i - 1)*(4 + (num_of_proc - 1) + 1);
			komentarz += number_of_process + " 1 2" + "\n";
			for(int j = 1; j < num_of_proc; j++ ){
				number_of_process = 5 + j + (i - 1)*(4 + (num_of_proc - 1) + 1);
				komentarz += number_of_process + " 1 2" + "\n";
			}
			komentarz += ("valuation" + "\n");
			// The valuation is the entry 3 followed by this process's own number i, so each
			// process section differs here.
			komentarz += "3 " + i + "\n";
			komentarz += ("endval" + "\n");		
			komentarz += "endproc" + "\n\n";			
		}

		komentarz += "process" + "\n";

		for (int i = 1; i < num_of_proc + 1; i++)
		{
			komentarz += 1 + (i - 1)*(4 + (num_of_proc - 1) + 1) + " 0 0 " + "\n";
			komentarz += 2 + (i - 1)*(4 + (num_of_proc - 1) + 1) + " 0 " + i + "\n";
			komentarz += 3 + (i - 1)*(4 + (num_of_proc - 1) + 1) + " " + i + " " + i + "\n";
			komentarz += 4 + (i - 1)*(4 + (num_of_proc - 1) + 1) + " " + i + " 0 " + "\n"; 
		}
		for (int i = 1; i < num_of_proc + 1; i++)
		{
			komentarz += 5 + (i - 1)*(4 + (num_of_proc - 1) + 1) + " " + i + " " + i + "\n";
		}
		// For block i, j skips over i itself (j below i, then j+1), so each extra names a
		// different other process. With num_of_proc=3 and i=2, id 13 gets "1 2" and id 14 gets "3
		// 2".
		for (int i = 1; i < num_of_proc + 1; i++){
			for (int j = 1; j < num_of_proc; j++){
				if(j < i){
					komentarz += (5+j + (i - 1)*(4 + (num_of_proc - 1) + 1)) + " " + j + " " + i + "\n";	
				}else {
					komentarz += (5+j + (i - 1)*(4 + (num_of_proc - 1) + 1)) + " " + (j + 1) + " " + i + "\n";					
				}

			}
		}
		komentarz += ("valuation" + "\n");
		komentarz += ("endval" + "\n");	
		komentarz += "endproc" + "\n";
		komentarz += "endtpn" + "\n";

		return komentarz;
	}

	public String Formula()
	{
		String komentarz = "";
		int process_pairs = 0;

		// Each pair z<i contributes "p{z}p{i}&", and the loop below adds pairs-1 "+". So
		// num_of_proc=3 gives "p1p2&p1p3&p2p3&++", 2 gives "p1p2&" with no "+", and below 2 only
		// the newline remains.
		for (int z = 1; z < num_of_proc; z++)

			for (int i = z + 1; i < num_of_proc + 1; i++)
			{
				process_pairs += 1;
				komentarz += "p" + z + "p" + i + "&";
			}

		for (int i = 1; i < process_pairs; i++)
			komentarz += "+";

		komentarz += "\n";
		return komentarz;
	}
}
