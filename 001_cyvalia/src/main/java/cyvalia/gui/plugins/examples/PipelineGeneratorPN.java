/*
 * Builds a Petri net text of a producer, producerCnt buffer stages and a consumer, plus a formula
 * over it, both computed once in the constructor. Neighbouring processes share one transition id,
 * which chains the pipeline together.
 */
package cyvalia.gui.plugins.examples;

public class PipelineGeneratorPN 
{
	private String	model, formula;
	private int producerReady;
	private int consumerReady;
	
	public PipelineGeneratorPN(int producerCnt, int bufferSize){
		// makeModel must run first because it sets producerReady and consumerReady, which
		// makeFormula reads; in the other order the formula would contain p-0.
		makeModel( producerCnt, bufferSize);
		makeFormula( producerCnt, bufferSize);
	}
	
	public String getModel(){
		return this.model;
	}
	
	public String getFormula(){
		return this.formula;
	}
	
	private void makeModel(int producerCnt, int bufferSize)
	{
		int last_id = 0, producer = 1;
		this.producerReady = 1;
		model = "pn" + "\n\n";
			// producer
			model += "process" + "\n";
			last_id = 2;
			model += last_id + " 0 " + "1" + "\n";
			last_id = 1; 
			model += last_id + " 1 " + 0 +"\n";
			model += "valuation" + "\n" + "0 1" + "\nendval" + "\nendproc" + "\n\n";
  		// buffer
			// each stage starts with the last transition id of the previous one
			last_id = 2;
			// With producerCnt=1 and bufferSize=2, the stage uses ids 2 to 5, sharing id 2 with
			// the producer, and the consumer uses ids 5 and 6.
			while(producer <= producerCnt) 
			{
				model += "process" + "\n";
				model += last_id + " 0 1" + "\n";

				for(int i = 1; i <= bufferSize; ++i)
				{
					last_id++;
					model += last_id + " " +i + " " + (i+1)	+ "\n";
				}
				last_id++;
				model	+= last_id +" " + (bufferSize+1) + " 0" +"\n";
				
				//tokeny
				model += "valuation" +"\n" + "0 " + (producer+1) + "\nendval" + "\nendproc" + "\n\n";
				producer++;
			}
		// consumer
				model += "process" + "\n";
				model += last_id + " 0 1" +"\n";
				last_id++;
				model += last_id + " 1 0" + "\n";	
				model += "valuation" +"\n" + "0 " + (producerCnt+2) + "\nendval" + "\nendproc" + "\n\n";
				this.consumerReady = producerCnt+2;
			model += "endpn" + "\n";
	}

	private void makeFormula(int producers, int bufferSize)
	{
		String a = "";
		for (int i = 2; i < producers+2; i++){
				a+="p-"+i;
		}
		for(int j=1; j<producers; j++){
			a+="+";
		}
	  // With producers=1 and bufferSize=2, the final formula is "p-2p-3p-1&&QEG(0)EFqA(1)".
	  formula="QEG(0)EFqA("+(bufferSize*producers-1)+")";
	  formula = a + "p-"+this.consumerReady + "p-" + this.producerReady + "&&" + formula;
	}
}
