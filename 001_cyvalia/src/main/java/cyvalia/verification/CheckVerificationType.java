/*
 * Reads a plain-text property description and decides which verification methods can handle it.
 * MetodyWeryfikacji drives the work: CzytajPlik loads the file, keeping the text after an
 * "operators:" prefix and every other line as an attribute. parseOperators then turns that text
 * into operator names, and each per-method check rejects the input if any of its listed
 * unsupported attributes or operators is present. The deontic flag narrows the candidates to BMCKD
 * alone. getAtrybuty returns data only after MetodyWeryfikacji has run, and each further run
 * appends the file's lines to the attributes again.
 */
package cyvalia.verification;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Vector;

public class CheckVerificationType 
{
 /**
  * Each method has a pair of blacklists: attribute lines and operator names that rule it out.
  * Matching is exact and case-sensitive through Vector.contains, so "EF" and "EF_" are different
  * entries.
  */
 private static final String[] BMC4TECTLKunsupportedTypes = {"deontic"};
 private static final String[] BMC4TECTLKunsupportedOperators = {"K","P","cK","eK","dK","NcK",
																 "NdK","NeK","kk","AF","EF","AX",
																 "EX","AU","EU","AG","EG"};
 
 private static final String[] BMC4DTAunsupportedTypes = {"deontic"};
 private static final String[] BMC4DTAunsupportedOperators = {"K","NK","P","cK","eK","dK","NcK",
	 														 "NdK","NeK","kk","AF","EF_","AX","EX","AU",
	 														 "EU","EU_","ER_","AG","EG"};
 
 private static final String[] MBMCunsupportedTypes = {"deontic","diagonal"};
 private static final String[] MBMCunsupportedOperators = {"K","NK","P","cK","eK","dK","NcK",
 														   "NdK","NeK","kk","AF","EF_","AX",
 														   "AU","EU","EU_","ER_","AG"};
 
 private static final String[] BMCKDunsupportedTypes = {"diagonal","timed"};
 private static final String[] BMCKDunsupportedOperators = {"K","cK","eK","dK","AF","EF_","AX",
 															"AU","EU","EU_","ER_","AG"};
 										
 /**
  * Each entry would be a pair of attributes that rejects BMCKD only when both are present; with no
  * entries, that stage of BMCKDcheck never rejects.
  */
 private static final String[][] BMCKDunsupporetdCombi = { };
 
 private static final String[] UMCunsupportedTypes = {"diagonal","timed","deontic"};
 private static final String[] UMCunsupportedOperators = {"K","NK","P","cK","eK","dK","NcK",
 														  "NdK","NeK","kk","EF_","EU_","ER_"};
 
 private static final String[] UMCKunsupportedTypes = {"diagonal","timed","deontic"};
 private static final String[] UMCKunsupportedOperators = {"NK","P","NcK",
															"NdK","NeK","kk","EF_","EU_","ER_"};
	
 private String NazwaPliku;
 /**
  * Every line of the file that does not start with "operators:", in file order, blank lines
  * included.
  */
 private Vector<String> atrybuty = new Vector<String>();
 private boolean deontic = false;
 private boolean reachability = false;
 /**
  * Trimmed text after the "operators:" prefix; if the file has several such lines the last one
  * wins, and it stays null when there is none.
  */
 private String ops;
 private Vector<String> operators;
 
 public CheckVerificationType( String nazwa, boolean deon) 
 {
	NazwaPliku = nazwa;
	deontic = deon;
 }
 
 public Vector<String> getAtrybuty() 
 {
	return atrybuty;
 }
 
 /**
  * Example: attributes {"timed"} and operator "EF" in a non-deontic run give MBMC and BMC4DTA,
  * since BMC4TECTLK lists "EF" and BMCKD, UMC and UMCK all list "timed". If the file cannot be
  * read, nothing is rejected and all six names are returned.
  */
 public Vector<String> MetodyWeryfikacji() 
 {
	CzytajPlik();
	parseOperators();
	Vector<String> metody = new Vector<String>(); 
	if( deontic )
	{
		if( BMCKDcheck() ) metody.add("BMCKD");
	}				
	else
	{
		if( MBMCcheck() ) metody.add("MBMC");
		if( BMC4DTAcheck() ) metody.add("BMC4DTA");
		if( BMC4TECTLKcheck() ) 
		{
				metody.add("BMC4TECTLK");
		}
		if( BMCKDcheck() ) metody.add("BMCKD");
		
		if( UMCcheck() ) metody.add("UMC");
		if( UMCKcheck() ) metody.add("UMCK");
	}		 
	 
    return metody;
 }
 
 private void parseOperators()
 {
	 if( ops != null )
	 {
		 // Example: "AG[0,5] p;EF 1" yields the names "AG" and "EF", because each entry's first
		 // space-separated token is kept and any bracketed suffix is cut off. A leading space in
		 // an entry gives an empty first token, which matches no blacklist entry.
		 String[] ops2 = ops.split(";");
		 operators = new Vector<String>( ops2.length );
		 int check2 = 0;
		 for(int i = 0; i < ops2.length; i++)
		 {
			 String[] op2 = ops2[i].split(" ");
			 if( op2[0].contains("[") ) op2[0] = op2[0].substring(0, op2[0].indexOf('['));
			 operators.add( op2[0] );
			 if( op2[0].equalsIgnoreCase("EF") && op2.length > 1 && op2[1].equals("1") ) reachability = true; 
			 if( !(op2[0].equalsIgnoreCase("EF") || op2[0].equals("&") || op2[0].equals("+")) ) check2 = 1;
		 }
		 reachability = reachability && (check2 == 0);
	 }
	 else
		 operators = new Vector<String>(0);
	
	 
	 for( int i = 0; i < operators.size(); i++ )
		 System.out.println(operators.get(i));
 }
 
 /**
  * Returns false on the first blacklisted attribute, then on the first blacklisted operator; the
  * checks below follow the same scheme with their own lists.
  */
 private boolean MBMCcheck() 
 {
	for( int i = 0; i < MBMCunsupportedTypes.length; i++ )
		if( atrybuty.contains( MBMCunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < MBMCunsupportedOperators.length; i++ )
		if( operators.contains( MBMCunsupportedOperators[i] ) ) return false;
	
	return true;
 }

 private boolean BMC4DTAcheck() 
 {
	for( int i = 0; i < BMC4DTAunsupportedTypes.length; i++ )
		if( atrybuty.contains( BMC4DTAunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < BMC4DTAunsupportedOperators.length; i++ )
		if( operators.contains( BMC4DTAunsupportedOperators[i] ) ) return false;
	
	return true;
 }
 
 private boolean BMC4TECTLKcheck() 
 {
	for( int i = 0; i < BMC4TECTLKunsupportedTypes.length; i++ )
		if( atrybuty.contains( BMC4TECTLKunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < BMC4TECTLKunsupportedOperators.length; i++ )
		if( operators.contains( BMC4TECTLKunsupportedOperators[i] ) ) return false;
	 	
	return true;
 }
 
 private boolean BMCKDcheck() 
 {
	for( int i = 0; i < BMCKDunsupportedTypes.length; i++ )
		if( atrybuty.contains( BMCKDunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < BMCKDunsupporetdCombi.length; i++ )
		if( atrybuty.contains( BMCKDunsupporetdCombi[i][0] ) && atrybuty.contains( BMCKDunsupporetdCombi[i][1] ) ) return false;
	
	for( int i = 0; i < BMCKDunsupportedOperators.length; i++ )
		if( operators.contains( BMCKDunsupportedOperators[i] ) ) return false;	
		
	return true;
 }
 
 private boolean UMCcheck() 
 {
	for( int i = 0; i < UMCunsupportedTypes.length; i++ )
		if( atrybuty.contains( UMCunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < UMCunsupportedOperators.length; i++ )
		if( operators.contains( UMCunsupportedOperators[i] ) ) return false;
	
	return true;
 }
 
 private boolean UMCKcheck() 
 {
	for( int i = 0; i < UMCKunsupportedTypes.length; i++ )
		if( atrybuty.contains( UMCKunsupportedTypes[i] ) ) return false;
	
	for( int i = 0; i < UMCKunsupportedOperators.length; i++ )
		if( operators.contains( UMCKunsupportedOperators[i] ) ) return false;
	
	return true;
 }
 
 /**
  * substring(10) drops exactly the ten characters of "operators:". Any read error is printed and
  * ends reading, keeping the lines gathered so far, and try-with-resources closes the reader
  * either way.
  */
 private void CzytajPlik()
 {
	try (BufferedReader input = new BufferedReader(new FileReader( NazwaPliku )))
	{
		String linia = null;
		while ((linia = input.readLine()) != null) 
		{
			if(linia.startsWith("operators:"))
			{
				ops = linia.substring(10).trim();
				System.out.println("-----------"+operators);
			}
			else
				atrybuty.add(linia);
		}
	  } 
	catch (Exception e) 
	{
		e.printStackTrace();
	} 
 }
}
