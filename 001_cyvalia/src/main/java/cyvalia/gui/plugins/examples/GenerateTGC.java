/*
 * Produces a textual train, gate and controller model, each with four states, one clock and
 * synchronisation labels, optionally followed by an error automaton, plus a reachability formula
 * for that error. The ef_bit flag set at construction decides both whether the error automaton is
 * emitted and whether Formula returns anything, which keeps the two methods consistent. Bounds in
 * the first three automata are multiples of K, which KodKronosowy may scale down on its first
 * call; error is written unscaled.
 */
package cyvalia.gui.plugins.examples;

public class GenerateTGC 
{

	private boolean ef_bit;
	private boolean divide;
	/**
	 * Scale factor for every bound except error; it starts at 100 and may drop to 1.
	 */
	private int K;
	/**
	 * Bound on clock w in the error automaton, written as given without K scaling.
	 */
	private int error;
	
	public GenerateTGC(boolean ef_bit, boolean div, int error){
		this.ef_bit = ef_bit;
		this.K = 100;
		this.divide = div;
		this.error = error;
	}
	
	public String KodKronosowy()
	{
		String komentarz = "";		
		if(divide)
		{
			// Runs at most once because divide is cleared. A second division would turn K=1 into 0
			// by integer division and collapse every bound. With divide set, the train bounds
			// become 5 and 3 instead of 500 and 300.
			K /= 100;
			divide = false;
		}
		
		komentarz += "% Train-Gate-Controller";
		if(ef_bit)
			komentarz += " with error";
		komentarz += "\n\n";
			
			komentarz += "%! train"+"\n\n";
				komentarz += "#states 4"+"\n";
				komentarz += "#trans 4"+"\n";
				komentarz += "#clocks x"+"\n";
				komentarz += "#sync APPROACH EXIT "+"\n\n";
				
				komentarz += "state: 0"+"\n";
					komentarz += "prop: t0 "+"\n";
					komentarz += "invar: true"+"\n";
					komentarz += "trans:"+"\n";
						komentarz += "true => APPROACH ; reset { x } ; goto 1"+"\n\n";
						
				komentarz += "state: 1"+"\n";
					komentarz += "prop: t1"+"\n";
					komentarz += "invar: x <= " + 5*K  +"\n";
					komentarz += "trans: "+"\n";
						// The train may leave state 1 only once x reaches 3*K and must do so by
						// 5*K, e.g. between 300 and 500 with K=100.
						komentarz += "x >= "+ 3*K +" => IN ; reset { } ; goto 2"+"\n\n";
						
				komentarz += "state: 2"+"\n";
					komentarz += "prop: t2"+"\n";
					komentarz += "invar: x <= " + 5*K  +"\n";
					komentarz += "trans:"+"\n";
						komentarz += "true => OUT ; reset { } ; goto 3"+"\n\n";
						
				komentarz += "state: 3"+"\n";
					komentarz += "prop: t3"+"\n";
					komentarz += "invar: x <= " + 5*K  +"\n";
					komentarz += "trans:"+"\n";
						komentarz += "x <= "+ 5*K +" => EXIT ; reset { } ; goto 0"+"\n\n";						

					komentarz += "%! gate"+"\n\n";
						komentarz += "#states 4"+"\n";
						komentarz += "#trans 4"+"\n";
						komentarz += "#clocks y"+"\n";
						komentarz += "#sync LOWER RAISE UP DOWN"+"\n\n";
						
						komentarz += "state: 0"+"\n";
							komentarz += "prop: g0"+"\n";
							komentarz += "invar: true"+"\n";
							komentarz += "trans:"+"\n";
								komentarz += "true => LOWER ; reset { y } ; goto 1"+"\n\n";
								
						komentarz += "state: 1"+"\n";
							komentarz += "prop: g1"+"\n";
							komentarz += "invar: y <= " + 1*K  +"\n";
							komentarz += "trans:"+"\n";
								komentarz += "y <= "+ 1*K +" => DOWN ; reset { } ; goto 2"+"\n\n";
								
						komentarz += "state: 2"+"\n";
							komentarz += "prop: g2"+"\n";
							komentarz += "invar: true"+"\n";
							komentarz += "trans:"+"\n";
								komentarz += "true => RAISE ; reset { y } ; goto 3"+"\n\n";
												
						komentarz += "state: 3"+"\n";
							komentarz += "prop: g3"+"\n";
							komentarz += "invar: y <= " + 2*K  +"\n";
							komentarz += "trans:"+"\n";
								// UP is enabled in the window [K, 2*K], matching the state 3
								// invariant, so between 1 and 2 when K is 1.
								komentarz += "y >= "+ 1*K +" and y <= " + 2*K +" => UP ; reset { } ; goto 0"+"\n\n";
								
						komentarz += "%! controller"+"\n\n";
							komentarz += "#states 4"+"\n";
							komentarz += "#trans 4"+"\n";
							komentarz += "#clocks z"+"\n";
							komentarz += "#sync APPROACH LOWER EXIT RAISE"+"\n\n";

							komentarz += "state: 0"+"\n";
								komentarz += "prop: c0"+"\n";
								komentarz += "invar: true"+"\n";
								komentarz += "trans:"+"\n";
									komentarz += "true => APPROACH ; reset { z } ; goto 1"+"\n\n";
									
							komentarz += "state: 1"+"\n";
								komentarz += "prop: c1"+"\n";
								komentarz += "invar: z <= " + 1*K  +"\n";
								komentarz += "trans:"+"\n";
									// The lower and upper guards are both K, so LOWER fires
									// exactly when z equals K.
									komentarz += "z >= "+ 1*K +" and z<= " + 1*K + "  => LOWER ; reset { } ; goto 2"+"\n\n";
									
							komentarz += "state: 2"+"\n";
								komentarz += "prop: c2"+"\n";
								komentarz += "invar: true"+"\n";
								komentarz += "trans:"+"\n";
									komentarz += "true => EXIT ; reset { z } ; goto 3"+"\n\n";
													
							komentarz += "state: 3"+"\n";
							komentarz += "prop: c3"+"\n";
							komentarz += "invar: z <= " + 1*K  +"\n";
							komentarz += "trans:"+"\n";
								komentarz += "z<= "+ 1*K +" => RAISE ; reset { } ; goto 0"+"\n\n";
								
		// State 0 takes DOWN and resets w. State 1 stays on further DOWN, or returns to 0 on UP
		// while w is within error. It moves to state 2 on UP only once w exceeds error. State 2,
		// the only state with prop err, lists no outgoing transition, and the five transitions
		// match #trans 5.
		if(ef_bit)
		{
				komentarz += "%! error"+"\n\n";
				komentarz += "#states 3"+"\n";
				komentarz += "#trans 5"+"\n";
				komentarz += "#clocks w"+"\n";
				komentarz += "#sync DOWN UP"+"\n\n";
				
				komentarz += "state: 0"+"\n";
				komentarz += "prop: "+"\n";
				komentarz += "invar: true"+"\n";
				komentarz += "trans:"+"\n";
					komentarz += "true => DOWN ; reset { w } ; goto 1 "+"\n";
					komentarz += "true => UP ; reset { } ; goto 0 "+"\n\n";

				komentarz += "state: 1"+"\n";
				komentarz += "prop: "+"\n";
				komentarz += "invar: true"+"\n";
				komentarz += "trans:"+"\n";
					komentarz += "w <= "+error+" => DOWN ; reset { } ; goto 1 "+"\n";
					komentarz += "w <= "+error+" => UP ; reset { } ; goto 0 "+"\n";
					komentarz += "w > "+error+" => UP ; reset { } ; goto 2 "+"\n\n";
				
				komentarz += "state: 2"+"\n";
				komentarz += "prop: err"+"\n";
				komentarz += "invar: true"+"\n";
				komentarz += "trans:"+"\n";
		}
			return komentarz;			
	}
	
	public String Formula()
	{
		String komentarz = "";
		// Without the error automaton there is no err proposition, so an empty string is returned.
		if(ef_bit == true)
		{
			komentarz = "EF ( err )";			
		}
		return komentarz;
	}	
}
