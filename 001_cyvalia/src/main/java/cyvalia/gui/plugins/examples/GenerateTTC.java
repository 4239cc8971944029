/*
 * Produces a textual model of trainCnt trains sharing a tunnel behind a two-state controller, plus
 * one of four formulas chosen by a letter. Each train cycles through away, wait and tunnel on
 * actions named away{id}, inTunnel{id} and outTunnel{id}. The controller carries the same inTunnel
 * and outTunnel names, moving from GREEN to RED on any train's entry and back on its exit. The
 * formulas use K[1] and the in_tunnel{id} propositions placed on each train's tunnel state.
 */
package cyvalia.gui.plugins.examples;

public class GenerateTTC 
{	
	private int trainCnt;
	/**
	 * The letters 'a' to 'd' select a formula; any other value makes Formula return an empty
	 * string.
	 */
	private char formula;
	
	public GenerateTTC(int trainCnt, char formula)
	{
		this.trainCnt = trainCnt;
		this.formula = formula;
	}
	
	private String printController(int cnt_trains)
	{
		String result = "";
		result += "%! Controller"+"\n\n";
		result += "#states "+2+"\n";
		// Two transitions per train: an entry from GREEN and an exit from RED.
		result += "#trans "+2*cnt_trains+"\n";
		result += "#clocks"+"\n";
		result += "#sync" + "\n\n";
		
		result += "%@ GREEN[0]"+"\n";
		result += "state: 0 "+"\n prop:"+" \n invar: true"+" \n trans:"+ " \n"; // : 0 ="GREEN" 1 ="RED"
		for(int i=0; i<cnt_trains; ++i){
			result += " % TRAIN "+(i+1)+": <wait,green> => <tunnel,red>" + "\n";
			result += "\t true => inTunnel" + (i+1) +" ; reset { } ; goto " + 1 + " "+ "\n";
		}
		result += "\n";
		
		result += "%@ RED[1]"+"\n";
		result += "state: 1"+"\n prop:"+" \n invar: true"+" \n trans:"+ " \n"; // : 0 ="GREEN" 1 ="RED"
		for(int i=0; i<cnt_trains; ++i){
			result += " % TRAIN "+(i+1)+":  <tunnel,red> => <away, green>" + "\n";
			result += "\t true => outTunnel" + (i+1) +" ; reset { } ; goto " + 0 + " "+ "\n";
		}
		return result;
	}
	
	private String printTrain(int train_id)
	{
		String result = "";
		String enter = "\n";
		
		result +="%! Train"+train_id+enter+enter;
		result +="#states "+(3)+enter;
		result +="#trans "+(3)+enter;
		result +="#clocks"+enter;
		result +="#sync"+enter+enter;
			// 0 => away 1 => wait	2 => tunnel									
				
		result+="%@ AWAY" + enter;
		result += "state: 0 " + enter + "prop: " + enter + "invar: true " + enter + "trans: " + enter;
		result += "\ttrue => away"+train_id+" ; reset { } ; goto 1 " + "% away => wait" + enter + enter;
										
		result+="%@ WAIT" + enter;
		result += "state: 1" + enter + "prop: " + enter + "invar: true " + enter + "trans: " + enter;
		result += "% <wait, green> => <tunnel, red>" + enter;
		result += "\ttrue => inTunnel"+train_id+" ; reset { } ; goto 2 "+enter+enter;
														
		result+="%@ TUNNEL" + enter;
		result += "state: 2 " + enter + "prop: " + "in_tunnel" + train_id + enter+ "invar: true " + enter + "trans: " + enter;
		result += " % <tunnel, red> => <away, green>" + enter;
		result += "\ttrue => outTunnel"+train_id+" ; reset { } ; goto 0 "+enter;													

		result+=enter;
		return result;
	}
	
	private String printAlfa()
	{
		String result = "";
		
		result += "AG ( ";
		result += " !in_tunnel1 + K[1](";
		result += "in_tunnel2";
		// Starts at 3 because train 2 is written before the loop. With trainCnt=3 the result is
		// "AG (  !in_tunnel1 + K[1](in_tunnel2+in_tunnel3) )".
		for(int i=3; i<=this.trainCnt; ++i){
			result += "+in_tunnel" + i;
		}
		result += ") )" + "\n";
		
		return result;
	}
	
	private String printNotAlfa()	
	{
		String result = "";
		
		result += "EF ( ";
		// Mirrors printAlfa with EF, & and NK[1]; trainCnt=3 gives "EF ( in_tunnel1 &
		// NK[1](!in_tunnel2&!in_tunnel3) )".
		result += "in_tunnel1 & NK[1](";
		result += "!in_tunnel2";
		for(int i=3; i<=this.trainCnt; ++i){
			result += "&!in_tunnel" + i;
		}
		result += ") )" + "\n";

		return result;
	}
	
	private String printBeta()
	{
		String result = "";
		
		result += "(!in_tunnel2)K[1]!p2K[1]!&";
		// Each train from 3 adds two terms, "p-i" and "pi", each followed by K[1]!&. So trainCnt=3
		// yields "(!in_tunnel2)K[1]!p2K[1]!&p-3K[1]!&p3K[1]!& + AG".
		for(int i=3; i<=this.trainCnt; ++i){
			result += "p-"+i+"K[1]!&";
			result += "p"+i+"K[1]!&";
		}
		result += " + AG";
		result += "\n";
		return result;
	}
	
	private String printGamma()
	{
		String result = "";
		
		result += "AG";
		result += " ( in_tunnel1 + ";
		result += "(!K[1]  ";
		result += "(!in_tunnel2  ";
		for(int i=3; i<=this.trainCnt; ++i){
			result += "& !in_tunnel" + i;
		}
		result += ")) & ";
		result += "(!K[1] ";
		result += "( in_tunnel2";
		for(int i=3; i<=this.trainCnt; ++i){
			result += "+ in_tunnel" + i;
		}
		result += ")) )" + "\n";
		return result;
	}
	
	public String KodKronosowy()
	{
		String result = "";			
		// Trains come first, numbered from 1, then the controller; trainCnt 0 leaves only a
		// controller with no transitions.
		for(int i=1; i<=trainCnt; ++i){
			result += printTrain(i);
		}
		result += printController(trainCnt);
		return result;
	}
	
	public String Formula()
	{
		String result = "";		
		if(formula=='a'){
			result = printAlfa();
		} else if(formula=='b'){
			result = printBeta();
		} else if(formula=='c'){
			result = printGamma();
		} else if(formula=='d'){
			result = printNotAlfa();
		}
		return result;
	}
}
