/*
 * Parses a logical condition or an arithmetic assignment written as text. Each entry point splits
 * the text into tokens with a regex, then sprawdzAlternatywe walks the grammar from a start point
 * of the shared LogicTree. It matches terminals character by character inside the current token
 * and collects built sub-objects as role-tagged parameters. A factory then turns the top-level
 * parameters into the result, and any unconsumed token makes the call throw. The parsed object
 * instance is kept in a static field, so it is shared by every instance and replaced on each call.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogicCheck { 	 
	 public Token[] tokeny; 	 
	 /**
	  * Static, so one grammar is shared by every parser.
	  */
	 public static LogicTree syntac_tree=new LogicTree(); 	 
	 public static ObjectInstanceClass obj;
	 private Alternatywa start; 
	 /**
	  * Index of the current token in tokeny; overwritten at the start of each parse.
	  */
	 private int token_num; 
	 /**
	  * Character offset inside the current token; overwritten at the start of each parse.
	  */
	 private int token_index; 
	 /**
	  * Furthest failed terminal match seen, kept by beterMatch.
	  */
	 private  Results best_bad = new Results(); 	 
	 private String error;
	 private Token token_error;
	 
	 private String synt_time;
	 
	 public String getError(){
		 return error; 
	 }  
	 
	 public String getWorkTime(){
		 return synt_time;
	 }
	 
	 
	 public LogicCheck(Alternatywa start,int token_num, int token_index)
	 { 
	  this.start = start; 
	  this.token_num = token_num; 
	  this.token_index = token_index;	    
	 } 
	 
	 public WyrazenieLogiczne logicCheck(String zdanie, ObjectInstanceClass obj) throws Exception
	 { 
		 LogicCheck.obj=obj;
		 ArrayList<Token> arrtokens = new ArrayList<Token>(); 
		 // Tokens are identifiers, integers, single operator characters, comparisons, &&, || and
		 // !. Inside the class, +-/ is a range that also admits ',' and '.'. The longer operators
		 // come first, so "a>=10&&b!=2" gives a, >=, 10, &&, b, !=, 2. Whitespace and characters
		 // matching no alternative are dropped.
		 Matcher matcher = Pattern 
		 .compile("(([a-zA-Z][a-zA-Z0-9]*|\\d+|[\\*\\+-/\\(\\)]|<=|%|>=|>|<|=|!=)|&&|\\|\\||!)") 
		 .matcher(zdanie); 
		 while (matcher.find()) { 
		  arrtokens.add(new Token(matcher.group(), 0,0)); 
		 } 
		 Token[] arraytokens = new Token[arrtokens.size()]; 
		 for (int i = 0; i < arrtokens.size(); i++) 
		  arraytokens[i] = arrtokens.get(i); 
		 tokeny = arraytokens;
		 token_num=0;
		 token_index=0;
		 start=syntac_tree.getStartPoint();
		 boolean result=true;
		 Date syntac_start=new Date();
		  best_bad.setStatus(false);		  
		 best_bad.setTokenNumber(token_num); 
		 best_bad.setTokenIndex(token_index-1); 
		 best_bad.setDopasowania(""); 
		 LogicFactory wyrazenie=new FactoryWyrazenieLogiczneZlozone();
		 ArrayList<ObiektRola> parametry=new ArrayList<ObiektRola>();
		 Results result_r=sprawdzAlternatywe(start,token_num,token_index,parametry);
		 WyrazenieLogiczne obiekt_wyrazenie=null;
		 wyrazenie.setParameters(parametry);
		 // Returns null when the factory cannot build the expression.
		 if (wyrazenie.createObject()){
			 obiekt_wyrazenie=(WyrazenieLogiczne)wyrazenie.getObject();
		 }
		 // Fewer consumed tokens than produced means trailing input was not parsed.
		 if (result_r.getTokenNumber()<tokeny.length){
			 throw new Exception("error");
		 }
		 return obiekt_wyrazenie; 
	 }
	 
	 public Assign arytmCheck(String zdanie, ObjectInstanceClass obj) throws Exception
	 { 
		 token_num=0;
		 token_index=0;
		 start=syntac_tree.getArytStartPoint();
		 LogicCheck.obj=obj;
		 ArrayList<Token> arrtokens = new ArrayList<Token>(); 
		 // Text before the first ':' names the target attribute; text with no ':' makes substring
		 // throw. Example: "x := y+1" gives "x", and the right part " y+1" gives y, +, 1.
		 String leftvar=zdanie.substring(0,zdanie.indexOf(":")).trim();
		 Variable va=LogicCheck.obj.attributesbyid.get(leftvar);
		 if (va==null){
			 throw new Exception("unknown attribute: "+leftvar);
		 }
		 String right_part=zdanie.substring(zdanie.indexOf("=")+1);
		 Matcher matcher = Pattern.compile("(([a-zA-Z][a-zA-Z0-9]*|\\d+|[\\*\\+%-/\\(\\)]))")		  
		 .matcher(right_part); 
		 while (matcher.find()) { 
			 // Prints each token to standard output.
			 System.out.print(" ["+matcher.group()+"] ");
		  arrtokens.add(new Token(matcher.group(), 0,0)); 
		 } 
		 Token[] arraytokens = new Token[arrtokens.size()]; 
		 for (int i = 0; i < arrtokens.size(); i++) 
		  arraytokens[i] = arrtokens.get(i); 
		 tokeny=arraytokens;		
		 boolean result = true; 
		 Date syntac_start = new Date();
		  best_bad.setStatus(false);		  
		 best_bad.setTokenNumber(token_num); 
		 best_bad.setTokenIndex(token_index-1); 
		 best_bad.setDopasowania(""); 
		 LogicFactory wyrazenie=new FactoryWyrazenieZlozone();
		 ArrayList<ObiektRola> parametry=new ArrayList<ObiektRola>();
		 Results result_r=sprawdzAlternatywe(start, token_num,token_index,parametry);
		 Wyrazenie obiekt_wyrazenie=null;
		 wyrazenie.setParameters(parametry);
		 if (wyrazenie.createObject()){
			 obiekt_wyrazenie=(Wyrazenie)wyrazenie.getObject();
		 }
		 
		 if (result_r.getTokenNumber()<tokeny.length)
		 {
			 throw new Exception();
		 } 
		 return new Assign(va,obiekt_wyrazenie) ; 
	 } 
	  
	    
	 /**
	  * Prefers the result reaching the later token, then the later character offset. Equal
	  * positions give a copy of b1 that also carries b2's expected matches.
	  */
	 public Results beterMatch(Results b1,Results b2)
	 { 
	  if(b1.getTokenNumber()>b2.getTokenNumber()) 
	   return b1; 
	  else  
	   if(b1.getTokenNumber()<b2.getTokenNumber()) 
	    return b2; 
	   else 
	    if(b1.getTokenIndex()>b2.getTokenIndex()) 
	     return b1; 
	    else 
	     if(b1.getTokenIndex()==b2.getTokenIndex()) 
	     { 
	      Results b3 = new Results(b1.getTokenNumber(), 
	                               b1.getTokenIndex(), 
	      						   b1.getStatus(), 
	                               b1.getDopasowania()); 
	      b3.appDopasowanie(b2.getDopasowania()); 
	      return b3; 
	     } 
	     else 
	      return b2; 
	 } 
	  
	 public void appendParameters(ArrayList<ObiektRola> rodzic, ArrayList<ObiektRola> dziecko){     
	     for (int i=0; i<dziecko.size();i++){
	    	 rodzic.add(dziecko.get(i));
	     }
	 }
	 
	 public void changeRole(ArrayList<ObiektRola> obiekty,String role){
		 for (int i=0; i<obiekty.size();i++){
	    	 obiekty.get(i).setRole(role);
	     }
	 }
	 
	 /**
	  * Matches the elements of one alternative in order against the tokens, starting at the given
	  * token and character offset. It stops at the first element that fails and returns a failed
	  * result. Success returns the new position and appends this level's collected parameters to
	  * parametry. Nothing is appended on failure, unless a child wrote into a list it shares with
	  * this level.
	  */
	 public Results sprawdzAlternatywe(Alternatywa alternatywa,int tokenNumber, 
	   int tokenIndex, ArrayList<ObiektRola> parametry) { 
	  ArrayList<ObiektRola> parentParameters=new ArrayList<ObiektRola>(); 
	  Results r = new Results(); 
	  r.setTokenNumber(tokenNumber); 
	  r.setTokenIndex(tokenIndex);
	  
	  for (int i = 0; i < alternatywa.ileElementowAlternatywy(); i++) { 
		  ElementAlternatywy ea_child = alternatywa.getElementAlternatywyAt(i);
		  if (ea_child.getElement().getClass().getSimpleName().equals("Nieterminal")){		   
			  Nieterminal nieterminal = (Nieterminal) ea_child.getElement(); 
			  int i_licznik_akceptacji = 0;   
			  Results r_nieterminal = new Results(); 
			  r_nieterminal.setStatus(true); 
			  // Repeats the nonterminal up to occurrMax times. Each round takes the first of its
			  // alternatives that matches, without trying the rest.
			  while (r_nieterminal.getStatus() && (i_licznik_akceptacji < ea_child.getOccurr().occurrMax() )) { 
				  boolean moved_alter=true;
				  for (int j = 0; (j < nieterminal.ileAlternatyw()) && (moved_alter==true); j++) { 		  
						   LogicFactory wyrazenie=LogicFactorFactory.getFactor(ea_child.createObject());
						   ArrayList<ObiektRola> parametry_dziecko=null;
						   // An element with no factory and no role passes this level's own list
						   // down, so the child's parameters land here directly.
						   if (wyrazenie==null  && (ea_child.getRole()==null)){//dziecko nie posiada parametrów    
							   parametry_dziecko=parentParameters;
						   }
						   else{
							   parametry_dziecko=new ArrayList<ObiektRola>();
						   }
						   r_nieterminal=sprawdzAlternatywe(nieterminal.getAlternatywaAt(j),r.getTokenNumber(),r.getTokenIndex(),parametry_dziecko);							   
						   if (r_nieterminal.getStatus()) {
							   if (!ea_child.itEndsToken()) {
								   if (wyrazenie!=null){
									   try {
										   wyrazenie.setParameters(parametry_dziecko);
										   // A failed build copies the factory's error and failing
										   // token and aborts the whole alternative.
										   if (wyrazenie.createObject()==false){
											   error=wyrazenie.getError();
											   token_error=wyrazenie.getTokenError();
											   r.setStatus(false);
											   return r;
										   }
										   if (wyrazenie.getObject()!=null)
											   parentParameters.add(new ObiektRola(wyrazenie.getObject(),ea_child.getRole()));
									   } catch (NullPointerException e) {											   
										   error=wyrazenie.getError();
										   token_error=wyrazenie.getTokenError();
										   r.setStatus(false);
										   return r;
									   }								   
				                   }
				                   else{
				                	   if (ea_child.getRole()!=null){		                		   
				                		   // Without a factory, a role relabels the child's
				                		   // parameters before they are passed up.
				                		   changeRole(parametry_dziecko,ea_child.getRole());	
				                		   appendParameters(parentParameters,parametry_dziecko);		                		   
				                	   }
				                  }
							   }							   
							   i_licznik_akceptacji++; 
							   r.setTokenNumber(r_nieterminal.getTokenNumber()); 
							   r.setTokenIndex(r_nieterminal.getTokenIndex()); 	
							   moved_alter=false;
		   			   }  		   			   
			   } 
			  }
			  r.setStatus(false); 
			  // Fewer than occurrMin matches fails the element. An element that ends a token
			  // succeeds only when the offset has reached the token's end. It then moves to the
			  // next token at offset 0. An optional element with no match succeeds without moving.
			  if (i_licznik_akceptacji >= ea_child.getOccurr().occurrMin()) { 
			   if (ea_child.itEndsToken() && (i_licznik_akceptacji > 0)) { 
				   if (r.getTokenIndex() == tokeny[r.getTokenNumber()].getToken().length()) { 
					   if (ea_child.isParameter()) 
						   parentParameters.add(new ObiektRola((Object)tokeny[r
			            		.getTokenNumber()],ea_child.getRole())); 		   
					   r.incTokenNumber(); 
					   r.setTokenIndex(0); 
					   r.setStatus(true); 
				   } 
			   } else 
				   r.setStatus(true); 
			  } 
		   }else {
			   Terminal terminal = (Terminal) ea_child.getElement();
			   int i_licznik_akceptacji = 0; 
			   Results r_terminal = new Results(); 
			   r_terminal.setStatus(true); 
			   r_terminal.setTokenNumber(r.getTokenNumber()); 
			   r_terminal.setDopasowania(terminal.getName()); 
			   while (r_terminal.getStatus() && (i_licznik_akceptacji < ea_child.getOccurr().occurrMax())) {
				   try {
					   // Matches the terminal repeatedly inside the same token, each match
					   // advancing the offset. Any exception, such as running past the last token,
					   // ends the repetition as a non-match.
					   r_terminal.setFromMatchResult(terminal.Match(tokeny[r.getTokenNumber()].getToken(), r.getTokenIndex()));
					   if (r_terminal.getStatus()) {					   
						   i_licznik_akceptacji++; 
						   r.setTokenIndex(r_terminal.getTokenIndex());
					   }
				   } catch (Exception e) {
					   r_terminal.setStatus(false);
				   }
			   } 
			   r.setStatus(false); 
			   if (i_licznik_akceptacji >= ea_child.getOccurr().occurrMin()) {
				   if (ea_child.itEndsToken() && (i_licznik_akceptacji > 0)) {
					   if (r.getTokenIndex() == tokeny[r.getTokenNumber()].getToken().length()) { 
						   if (ea_child.isParameter()) 
							   parentParameters.add(new ObiektRola((Object) tokeny[r
				               		.getTokenNumber()], ea_child.getRole())); 
						   r.incTokenNumber(); 
						   r.setTokenIndex(0); 
						   r.setStatus(true); 
						} 
					   } else
						   r.setStatus(true);
			   }
			   // Records the attempt as a candidate for the furthest failure whenever the terminal
			   // stopped before occurrMax or the element failed.
			   if ((i_licznik_akceptacji < ea_child.getOccurr().occurrMax())
			           || !r.getStatus()) {			   
				   best_bad = beterMatch(best_bad, r_terminal); 
			   }	  
		  }
		   if (!r.getStatus()) { 
			  return r; 
		  }	   
	 } 
	  if (r.getStatus()){	  
		  appendParameters(parametry,parentParameters);
	  }
	  return r; 
	 } 

}
