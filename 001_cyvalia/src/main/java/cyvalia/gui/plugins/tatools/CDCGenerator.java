/*
 * Generates, as text on out, a network of automata for the dining-cryptographers setting, followed
 * by three formulas and a legend of proposition numbers. The network has one automaton per
 * cryptographer, a counter of announcements, one coin per neighbouring pair and one wallet per
 * cryptographer. Every action, proposition and cryptographer number comes from shared static
 * counters, so the numbers depend on the order in which automata are printed. run drives the
 * sequence: print the network, then append the formulas to the legend, then print the legend. The
 * formulas compute proposition numbers by arithmetic that relies on the print order fixed in
 * DrukujSystem.
 */
package cyvalia.gui.plugins.tatools;

import java.io.PrintWriter;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Builds a dining-cryptographers network and its formulas, writing all of it to out. Action,
 * proposition and cryptographer numbers come from static counters that the constructor
 * resets, so each generator starts counting afresh with an empty legend.
 */
public class CDCGenerator {

	/**
	 * Legend lines, collected while the network and formulas are generated and printed only at the
	 * end by DrukujLegende; being static, they are shared by all generators and cleared by each
	 * constructor.
	 */
	static Vector<String> opisZmiennych = new Vector<String>();
	static int swiezaAkcja = 1;
	/**
	 * Next unused proposition number. Each cheater's lie proposition is drawn while the
	 * cryptographer automata print, so for k cheaters lies take 1..k, then odd is k+1, even is k+2
	 * and the paid propositions start at k+3; the formula builders rely on this.
	 */
	static int swiezaProp = 1;
	static int nrKrypto = 0; //numer ostatni kryptografa 

	/**
	 * Post-increment returns the current value, so the first action and the first proposition are
	 * both numbered 1.
	 */
	static int dajSwiezaAkcje(){return swiezaAkcja++;};
	static int dajSwiezaProp(){return swiezaProp++;};
	/**
	 * Pre-increment on a counter reset to 0, so cryptographers are numbered from 1 in creation
	 * order.
	 */
	static int dajNrKrypto(){return ++nrKrypto;};
	
	PrintWriter  out;
	
	int liczbaKrypto;
	String oszusci;

 
    CDCSystem sys;  //System Kryptografow i im przypisane liczby - reprezentuje problem NvKrypto i liczbaOszustow

	/**
	 * The counters and legend are reset before the system is built because the DiningCryptographer
	 * constructors draw numbers from them; out is stored first because the CDCSystem constructor
	 * already prints to it.
	 */
	public CDCGenerator(int liczbaKrypto, String oszusci, PrintWriter  out)
    {	 
		this.out = out;
		this.liczbaKrypto = liczbaKrypto;
		this.oszusci = oszusci;
		opisZmiennych.clear();
		swiezaAkcja = 1;
		swiezaProp = 1;
		nrKrypto = 0;
		sys = new CDCSystem(this.liczbaKrypto, this.oszusci);
    }
    
	 /**
	  * Order matters: DrukujSystem allocates the propositions the three formulas refer to by
	  * number, and DrukujLegende must come after the formulas have been appended to the legend.
	  */
	 public void run() 
	 {
	    	opisZmiennych.add("#### Description of propositions ####");
	    	sys.DrukujSystem();
	    	sys.GenerujWlasnosc1();
	    	sys.GenerujWlasnosc2();
	    	sys.GenerujWlasnosc3();
	    	sys.DrukujLegende();
	    	
	 }
	
	
	   /**
	    * Keeps the cryptographers in creation order, so index i is cryptographer number i+1.
	    */
	   class CDCSystem   //system kryptografow i przypisane liczby (mod 2)
	    {
		   Vector<DiningCryptographer> kryptografowie;
	   	     
		   int liczbaKrypto; //liczba krypto w problemie
		   /**
		    * Counts parsed tokens, so a number listed twice is counted twice even though the set
		    * holds it once; the formulas use this count as the number of lie propositions.
		    */
		   int liczbaOszustow;
	   	   HashSet<Integer> zbiorOszustow;
		   
	   	   
	   	   public CDCSystem(int liczbaKrypto, String oszusci)
		   {
            kryptografowie = new Vector<DiningCryptographer>();
            zbiorOszustow = new HashSet<Integer>();
            
	        this.liczbaKrypto = liczbaKrypto;
	        liczbaOszustow = 0;
	        //tworzenie zbioru oszustow z numerow rozdzielonych spacjami
	        StringTokenizer tokenizer = new StringTokenizer(oszusci);
	        // Tokens are split on whitespace; a token that is not an integer makes new Integer
	        // throw NumberFormatException, and the system is not built.
	        while (tokenizer.hasMoreTokens())
		    {	 zbiorOszustow.add( new Integer(tokenizer.nextToken()));
               liczbaOszustow++;
	        }
            out.println("#oszusci: "+oszusci+"\n");
            
	        // Listed numbers outside 1..liczbaKrypto mark no one: with 3 cryptographers and
	        // oszusci "2 5", only cryptographer 2 cheats, but liczbaOszustow is 2.
	        for (int i=0; i<this.liczbaKrypto; i++)
	        {  if (zbiorOszustow.contains( new Integer(i+1) ) ) //numery krypto od 1, nie od 0
	        	kryptografowie.add( new DiningCryptographer(false));
	           else kryptografowie.add( new DiningCryptographer(true)); 
	        }            
		   }
	   	   
	   	   
	       /**
	        * Tracks the parity of saidDifferent announcements, taking one cryptographer per step
	        * in index order; 0 is the start, and after the n-th step the automaton sits in n when
	        * the parity is odd or in 2n when it is even.
	        */
	       public void DrukujLicznik()
		   {
        	out.println("automaton #licznik \n");
        	out.println("clocks \n");
        	
        	//stany 1..n: nieparzysta liczba saidDifferent, stany n+1..2n: parzysta
        	for (int i=0; i<2*kryptografowie.size()+1; i++) 
        	{  out.println("location "+i+"\n"+"end"+"\n");
        	}
        
        	// The first announcement leaves 0: different makes the count 1 (odd, location 1),
        	// equal makes it 0 (even, location n+1).
        	out.println("transition 0"    +" "+(1)+" "+kryptografowie.get(0).giveSaidDifferent()+"\n"+"reset"+"\n"+"end"+"\n");
        	out.println("transition 0"    +" "+(1+kryptografowie.size())+" "+kryptografowie.get(0).giveSaidEqual()+"\n"+"reset"+"\n"+"end"+"\n");
        	
        	// For step i, saidEqual keeps the parity (i to i+1, n+i to n+i+1) and saidDifferent
        	// flips it (n+i to i+1, i to n+i+1). With n=3: c1 different gives 0→1, c2 equal gives
        	// 1→2, c3 different gives 2→6, which is even.
        	for (int i=1; i<kryptografowie.size(); i++)
        	{
        		out.println("transition "+i+" "+(i+1)+" "+kryptografowie.get(i).giveSaidEqual()+"\n"+"reset"+"\n"+"end"+"\n");
        		out.println("transition "+(kryptografowie.size()+i)+" "+(kryptografowie.size()+i+1)+" "+kryptografowie.get(i).giveSaidEqual()+"\n"+"reset"+"\n"+"end"+"\n");
        		out.println("transition "+(kryptografowie.size()+i)+" "+(i+1)+" "+kryptografowie.get(i).giveSaidDifferent()+"\n"+"reset"+"\n"+"end"+"\n");
        		out.println("transition "+i+" "+(kryptografowie.size()+i+1)+" "+kryptografowie.get(i).giveSaidDifferent()+"\n"+"reset"+"\n"+"end"+"\n");
        	}
             
        	// Drawn after every cryptographer automaton has taken its lie proposition, so with k
        	// cheaters odd is k+1 and even is k+2; only the final locations n and 2n carry them.
        	int propOdd = dajSwiezaProp();
        	int propEven = dajSwiezaProp();
        	opisZmiennych.add("# p"+propOdd+" = odd");
        	opisZmiennych.add("# p"+propEven+" = even");
        	out.println("valuation");
        	out.println((kryptografowie.size())+" "+propOdd+"   #odd");
        	out.println((2*kryptografowie.size())+" "+propEven+"   #even");
        	out.println("end \n");
        	out.println("end #licznik\n");
		   }
		   
		   
    	   /**
    	    * The print order (cryptographers, counter, coins, wallets) fixes every proposition
    	    * number and the numbers of the coin and seePort actions.
    	    */
    	   public void DrukujSystem()
    	   {
          	out.println("network\n");

          	for (int i=0; i<kryptografowie.size(); i++)
          	{   kryptografowie.get(i).Drukuj();  	 
          	}
          	DrukujLicznik();
          	          	
          	//moneta dzielona z nastepnym kryptografem, ostatni z pierwszym
          	for (int i=0; i<kryptografowie.size(); i++)
          	{   int j=0;
          	    // Coins form a ring: cryptographer i shares one with i+1 and the last shares one
          	    // with the first, so n cryptographers get n coins.
          	    if (i==kryptografowie.size()-1) j=0; 
          	    else j=i+1;
          	    kryptografowie.get(i).DrukujMonete(kryptografowie.get(j));
          	}
          	DrukujPortfele(); 
          	out.println("end");  
       	   }
    	   
    	   
    	   /**
    	    * Prints one wallet per cryptographer, where location 1 means that cryptographer paid
    	    * and 2 means not paid; the paid proposition of cryptographer m gets number k+2+m.
    	    */
    	   public void DrukujPortfele()
		   {

	    	 // Drawn once before the loop, so every wallet has the same seePort edge from 0 to 2,
	    	 // which leads to not paid in all of them.
	    	 int seePort = dajSwiezaAkcje();
	    		     
        	 for (int i=0; i<kryptografowie.size(); i++)
        	 {  DiningCryptographer crypto =  kryptografowie.get(i);
        		
        		 out.println("automaton #portfel"+crypto.dajNr()+"\n");
	    	     out.println("clocks \n");
	    	     out.println("location "+0+"\n"+"end"+"\n");
	     	     out.println("location "+1+"\n"+"end"+"\n");
	     	     out.println("location "+2+"\n"+"end"+"\n");
	    	     // After the choice, each wallet loops only on its owner's paid or notPaid action,
	    	     // matching the chosen location.
	    	     out.println("transition 1 1 "+crypto.givePaid()+"\n"+"reset"+"\n"+"end"+"\n");
	    	     out.println("transition 2 2 "+crypto.giveNotPaid()+"\n"+"reset"+"\n"+"end"+"\n");
	     		     
	    	     for (int j=0; j<kryptografowie.size(); j++)
	    	     {   DiningCryptographer crypto1 =  kryptografowie.get(j);
	    	    	 // This is reference equality: the owner's S action leads this wallet to 1,
	    	    	 // and every other cryptographer's S action appears here as an edge to 2.
	    	    	 if (crypto.equals(crypto1))
	    	    		out.println("transition 0 1 "+crypto.giveS() + "\n" +"reset"+"\n"+"end"+"\n");
	    	    	 else out.println("transition 0 2 "+crypto1.giveS() + "\n" +"reset"+"\n"+"end"+"\n");
	    	     }
	   	     	 out.println("transition 0 2 "+seePort+"\n" +"reset"+"\n"+"end"+"\n");
	    	 
	   	  	     out.println("valuation ");
	   	    	 
	   	    	 // Only location 1 is labelled, with this cryptographer's paid proposition.
	   	    	 int portfel_paid = dajSwiezaProp();
		    	 String propPaid = "# p"+portfel_paid+" = paid"+crypto.dajNr();
		    	 opisZmiennych.add(propPaid);
		    	 out.println("1 "+portfel_paid+"   " + propPaid);

	  		     out.println("end\n");  //valuation
	  		     out.println("end #portfel\n"); 
  	    	 }
		   }
    	   
    	   
    	   
    	   /**
    	    * Prints the cheater count and then every legend line gathered so far, including the
    	    * formulas.
    	    */
    	   public void DrukujLegende()
    	   {
    			out.println("# liczbaOszustow "+liczbaOszustow+"\n");
    		    opisZmiennych.add("#####################################");
    			
        	 	for (int i=0; i<opisZmiennych.size(); i++)
         	 	{  out.println(opisZmiennych.get(i));
         	 	}	
    	   }
    	   
    	   
    	   
    	   //----------------------------------------------//
    	   
    	   public void GenerujWlasnosc1()
    	   {
    		    opisZmiennych.add("#####################################");
    			opisZmiennych.add("#  Form1 - If the last cr. not paid and odd then");
    			opisZmiennych.add("#  he knows that other crypt. paid. ");
    			opisZmiennych.add("#  Here is negation of this in ONP (unsat).");
    			opisZmiennych.add("#####################################");
    			
    			// Operands come before the & that joins them, and p-N is proposition N negated.
    			// With n=3 and k=0 this yields "# p-5 p1 &  p-3 p-4 & K[3] & EF", where p-(n+2+k)
    			// is the last cryptographer's paid.
    			String formulaWlasnosci = "# p-"+(liczbaKrypto+1+1+liczbaOszustow) ;
    	    
    			// k+1 is the odd proposition allocated in DrukujLicznik.
    			formulaWlasnosci = formulaWlasnosci + " p"+(1+liczbaOszustow) + " & "; //odd
       			
    			// k+3 and k+4 are the paid propositions of cryptographers 1 and 2.
    			formulaWlasnosci = formulaWlasnosci+ " p-"+(2+1+liczbaOszustow) + " p-"+   (2+2+liczbaOszustow) +" & "; //other crypto not paid
    			
    			// i+3+k for i=2..n-2 covers cryptographers 3..n-1, so every paid proposition
    			// appears negated; with n=3 the loop adds nothing.
    			for (int i=2; i<liczbaKrypto-1; i++)
    			formulaWlasnosci = formulaWlasnosci+ "p-"+(i+3+liczbaOszustow) + " & ";  //kryptografowie nie paid 
   
     			
    			// K is indexed by the number of the last cryptographer.
    			formulaWlasnosci = formulaWlasnosci+ " K["+liczbaKrypto+"] & ";
    			
    			// Cheater numbers are copied from the input with spaces turned into commas, so "2
    			// 3" gives P[2,3].
    			if (liczbaOszustow > 0) 
    			    	 formulaWlasnosci = formulaWlasnosci + "P["+oszusci.replace(' ',',')+"] ";  //oszusci kontroluja propozycje watpliwa
    			
    			formulaWlasnosci = formulaWlasnosci+ "EF"; 
    			
    			opisZmiennych.add(formulaWlasnosci);	
    			opisZmiennych.add("#-----------------------------------------------#");
    	   }
    	   
    	   public void GenerujWlasnosc2()
    	   {
    			opisZmiennych.add("#####################################");
    			opisZmiennych.add("#  Form2 - if first not paid then he knows ");
    			opisZmiennych.add("#  that one of the other crypt. paid. It's not true, ");
    			opisZmiennych.add("#  because is possible that agency paid.");
    			opisZmiennych.add("#  here is negation of this in ONP (sat).");
    			opisZmiennych.add("#####################################");
    			
    			//ujemnosc przy kazdej propozycji
    			
    			int s=liczbaOszustow+2;
    			String formulaWlasnosci; 
    			
    			// s=k+2 is the even proposition, so s+1, s+2 and s+3 are the paid propositions of
    			// cryptographers 1, 2 and 3.
    			formulaWlasnosci = "# p-"+(s+1) + " p-"+(s+2) + " p-"+(s+3) + " & "; // nie paid z obserwowanych
    			
       			
    			// s+1+i for i=3..n-1 covers cryptographers 4..n; with n=3 the loop adds nothing.
    			for (int i=3; i<liczbaKrypto; i++)
    			formulaWlasnosci = formulaWlasnosci+ " p-"+(s+1+i) + " & ";  //kryptografowie nie paid 
    			
     			
    			formulaWlasnosci = formulaWlasnosci+ "K[1] & ";  
    			
    			if (liczbaOszustow > 0) 
    			formulaWlasnosci = formulaWlasnosci + "P["+oszusci.replace(' ',',')+"] ";  //oszusci kontroluja propozycje watpliwa
    		  			
    			formulaWlasnosci = formulaWlasnosci + "EF"; 


    			
    			opisZmiennych.add(formulaWlasnosci);	
    			opisZmiennych.add("#----------------------------------#");
    	   }

    	   public void GenerujWlasnosc3()
    	   {
    			opisZmiennych.add("#####################################");
    			opisZmiennych.add("#  Form3 - if even and first not paid then he knows ");
    			opisZmiennych.add("#  that one of the other crypt. paid. It's not true, ");
    			opisZmiennych.add("#  because when even then an agency paid.");
    			opisZmiennych.add("#  Here is negation of this in ONP (sat).");
    			opisZmiennych.add("#####################################");
    			
    			int s=liczbaOszustow+2;
    			String formulaWlasnosci;
    			
    			// Starts with p(s), the even proposition, and then negates the paid of
    			// cryptographers 1 to 3. With n=3 and k=1 this gives "# p3 p-4 & p-5 p-6 &", since
    			// lie is 1, odd 2, even 3 and paid 4..6.
    			formulaWlasnosci = "# p"+(s) + " p-"+(s+1) + " & p-"+(s+2)+" p-"+(s+3)+" & ";
    	    
    			for (int i=3; i<liczbaKrypto; i++)
    			formulaWlasnosci = formulaWlasnosci+ " p-"+(s+1+i) + " & ";  //kryptografowie nie paid 
   
     			
    			formulaWlasnosci = formulaWlasnosci+ "K[1] & ";  
    			
    			if (liczbaOszustow > 0) 
    			formulaWlasnosci = formulaWlasnosci + "P["+oszusci.replace(' ',',')+"] ";  //oszusci kontroluja propozycje watpliwa
    		  			
    			formulaWlasnosci = formulaWlasnosci + "EF"; 


    			
    			opisZmiennych.add(formulaWlasnosci);	
    			opisZmiennych.add("#----------------------------------#");
    	   }
    	   
	    }
    
	  /**
	   * Draws nine consecutive action numbers when constructed; all cryptographers are built
	   * before any other action is drawn, so cryptographer m uses 9m-8..9m.
	   */
	  class DiningCryptographer //reprezentacja jednego kryptografa 
	    {
	    	
	    	int nr;
	    	
	    	//Akcje
	    	int seeOO, seeOR, seeRO,seeRR; //akcje wspolne
	    	int paid, notPaid; //akcje wspolne
	    	int saidEqual, saidDifferent;
	    	/**
	    	 * In the wallets, this action sends this cryptographer's wallet to paid and every
	    	 * other wallet to not paid.
	    	 */
	    	int S_paid;
	    	
	    	boolean uczciwy;
	   
	    
	    	public DiningCryptographer(boolean uczciwy)
	        {
	        	this.uczciwy=uczciwy;
	            nr = dajNrKrypto(); //numer kryptografa
	            	
	            // In each see action, the first letter follows the coin shared with the
	            // predecessor and the second the coin shared with the successor, with O matching
	            // that coin's location 1 and R its location 2, as DrukujMonete shows.
	            seeOO = dajSwiezaAkcje();    //obserwacje monet
	            seeOR = dajSwiezaAkcje();
	            seeRO = dajSwiezaAkcje();
	            seeRR = dajSwiezaAkcje();
	                    
	            paid=  dajSwiezaAkcje();             
	            notPaid=dajSwiezaAkcje();
	            saidEqual = dajSwiezaAkcje();
	            saidDifferent = dajSwiezaAkcje();

	            S_paid =dajSwiezaAkcje();
	           
	        }

	    	int dajNr() 
	    	{
	    		return nr;
	    	}    	

	        int giveSeeOO() { return seeOO; }	
	        int giveSeeOR() { return seeOR; }	
	        int giveSeeRO() { return seeRO; }	
	        int giveSeeRR() { return seeRR; }
	        int giveSaidEqual() { return saidEqual; }
	        int giveSaidDifferent() { return saidDifferent;}	        
	        int givePaid() {return paid;}
	        int giveNotPaid() {return notPaid;}
	        int giveS() {return S_paid;}
	
	        
	 	    /**
	 	     * Locations 1 and 2 are the coin's two faces, chosen once from 0 by fresh tails or
	 	     * heads actions; each face loops only on the observations consistent with it.
	 	     */
	 	    void DrukujMonete(DiningCryptographer obok)  //obok jest nastepca, dla ostatniego jest to pierwszy
	 	    {
	 			out.println("automaton #moneta "+dajNr()+"_"+obok.dajNr()+"\n");
	 		    out.println("clocks \n");
	 		    
	 		  for (int i=0; i<3; i++) 
	     	    {  	  
	     	     	 out.println("location "+i+"\nend\n");
	     	    }
	 		    
	 		    int tails = dajSwiezaAkcje();
	 		    int heads = dajSwiezaAkcje();
	 	        out.println("transition 0 1 "+tails+"\n"+"reset"+"\n"+"end"+"\n");
	 	        out.println("transition 0 2 "+heads+"\n"+"reset"+"\n"+"end"+"\n");
	 	        
	 	        
	 	        // For this cryptographer the coin is its second one, so the second letter is
	 	        // fixed: O in 1, R in 2.
	 	        out.println("transition 1 1 "+giveSeeOO()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 1 1 "+giveSeeRO()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 2 2 "+giveSeeOR()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 2 2 "+giveSeeRR()+"\n"+"reset"+"\n"+"end"+"\n");
		 		
		 		// obok sees this coin as its first one, so here the first letter is fixed.
		 		out.println("transition 1 1 "+obok.giveSeeOO()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 1 1 "+obok.giveSeeOR()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 2 2 "+obok.giveSeeRO()+"\n"+"reset"+"\n"+"end"+"\n");
		 		out.println("transition 2 2 "+obok.giveSeeRR()+"\n"+"reset"+"\n"+"end"+"\n");

	 		   
 	   	     	// Coins carry no propositions, so the valuation block is printed empty.
 	   	     	out.println("valuation ");		 		
	  		    out.println("end\n");  //valuation
	  		    out.println("end #moneta\n");		 		
	 	    }
    	
    
	        /**
	         * Location 0 is the start, 1 means the coins were seen equal, 2 means different, 3
	         * announces equal and 4 announces different; locations 5 and 6 exist only for
	         * cheaters.
	         */
	        void Drukuj() 
	         {
	    
	     			out.print("automaton #kryptograf"+dajNr());
	     			if (!uczciwy) out.print(" cheater "); 
	     		    out.println("\n\nclocks \n");
	     		    
	     		    //5,7 locations
	     		    int liczbaLokacji = uczciwy?5:7;
	     		    
	     		    for (int i=0; i<liczbaLokacji; i++) 
	     		    {  out.println("location "+i+"\n"+"end"+"\n");
	     		    }
	     		    	

	     		    // Matching observations (OO, RR) lead to 1 and mismatched ones to 2.
	     		    out.println("transition 0 1 "+giveSeeOO()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    out.println("transition 0 1 "+giveSeeRR()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    out.println("transition 0 2 "+giveSeeOR()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    out.println("transition 0 2 "+giveSeeRO()+"\n"+"reset"+"\n"+"end"+"\n");

	     		    // The announcement is the XOR of mismatch and paying: equal coins and not
	     		    // paid, or different coins and paid, reach 3 and saidEqual; the other two
	     		    // cases reach 4 and saidDifferent.
	     		    out.println("transition 1 3 "+giveNotPaid()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    out.println("transition 2 4 "+giveNotPaid()+"\n"+"reset"+"\n"+"end"+"\n");
		    
	     		    out.println("transition 1 4 "+givePaid()+"\n"+"reset"+"\n"+"end"+"\n");  
	                out.println("transition 2 3 "+givePaid()+"\n"+"reset"+"\n"+"end"+"\n");
	                
	                out.println("transition 3 3 "+giveSaidEqual()+"\n"+"reset"+"\n"+"end"+"\n");
	                out.println("transition 4 4 "+giveSaidDifferent()+"\n"+"reset"+"\n"+"end"+"\n");
	  		    
	  		    
	     		    // Each edge that honestly reaches 4 gets a twin to 5, which loops on
	     		    // saidEqual, and each edge reaching 3 gets a twin to 6, which loops on
	     		    // saidDifferent, so in 5 and 6 the announcement is reversed.
	     		    if (!uczciwy)
	     		    {   //oszust moze oglosic odwrotny wynik (stany 5 i 6)
	     		    	
	     		    	out.println("transition 1 5 "+givePaid()+"\n"+"reset"+"\n"+"end"+"\n");  
	     		    	out.println("transition 2 6 "+givePaid()+"\n"+"reset"+"\n"+"end"+"\n"); 
	     		    	
	     		    	out.println("transition 1 6 "+giveNotPaid()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    	out.println("transition 2 5 "+giveNotPaid()+"\n"+"reset"+"\n"+"end"+"\n");
	     		    	
	     		    	
	 		    		out.println("transition 5 5 "+giveSaidEqual()+"\n"+"reset"+"\n"+"end"+"\n"); //yes			

	 		    		out.println("transition 6 6 "+giveSaidDifferent()+"\n"+"reset"+"\n"+"end"+"\n"); //no	 
	     	  
	     		    	// Lists under green the locations 0 to 4, the ones an honest cryptographer
	     		    	// also has.
	     		    	out.println("green"+"\n"+"0 1 2 3 4");	    	
	     		    }
	     		    	
	  	    	     out.println("valuation ");		 		
	    		    
	    	    	 
	  		    // The lie proposition is drawn while the network prints, which is why lies take
	  		    // the lowest numbers; it labels both reversed locations.
	  		    if (!uczciwy)
		    	 {   int lie = dajSwiezaProp();
		    	     String propLie = "# p"+lie+" = lie"+dajNr();
		    	     opisZmiennych.add(propLie);
		    		// propLie starts with #, so it is printed as a line of its own ahead of the
		    		// entries for 5 and 6.
		    		out.println(propLie+"\n"+"5 "+lie+"\n"+"6 "+lie);
		    		
		    	 }
	    	 
	  		    out.println("end\n");  //valuation
	  		    out.println("end\n");
	  			    		     
	     }	    

	    }

}
