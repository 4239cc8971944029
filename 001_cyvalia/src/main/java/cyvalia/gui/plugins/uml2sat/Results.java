package cyvalia.gui.plugins.uml2sat;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Klasa przechowuje informacje o tokenach oraz rezultacie parsowania bie¿¹cego terminala
 *
 * Status - Je¿eli true to oznacza, ¿e tokeny siê zgadzaj¹
 * TokenNumber - Jaki to jest token
 * TokenIndex - Indeks szukanego tokena w Symbolu (nieautomat) lub indeks w pliku z tokenami (automat)
 *
 */
class Results {
	private int tokenNumber;
	private int tokenIndex;
	private boolean status;
	private Set<String> dopasowania;

	public Results(){}

	/**
	 * Ustawia informacje dotycz¹ce wyniku i indeksu w zale¿noœci od rezultatu Match zwróconego przez wywo³anie funkcji Match.
	 * @param r
	 */
	public void setFromMatchResult(MatchResult r){
		this.tokenIndex=r.getIndex();
		this.status=r.getStatus();
	}

	public Results(int tokenNumber, int tokenIndex, boolean status, String dopasowanie) {
		this.tokenNumber = tokenNumber;
		this.tokenIndex = tokenIndex;
		this.status = status;
		this.dopasowania = new HashSet<String>();
		this.dopasowania.add(dopasowanie);
	}

	/**
	 * Keeps the given set itself, so later appDopasowanie calls also change the caller's set. A
	 * null set is stored as null.
	 */
	public Results(int tokenNumber, int tokenIndex, boolean status, Set<String> dopasowania) {
		this.tokenNumber = tokenNumber;
		this.tokenIndex = tokenIndex;
		this.status = status;
		this.dopasowania = dopasowania;
	}
	/**
	 * Funkcja ustawiaj¹ca TokenNumber
	 * @param tokenNumber - aktualny numer tokena
	 */
	public void setTokenNumber(int tokenNumber)
	{
		this.tokenNumber = tokenNumber;
	}

	/**
	 * Funkcja zwracaj¹ca TokenNumber
	 * @return - Aktualny numer tokena
	 */
	public int getTokenNumber()
	{
		return tokenNumber;
	}

	/**
	 * Funkcja zwiêkszaj¹ca TokenNumber o jeden.
	 */
	public void incTokenNumber()
	{
		tokenNumber++;
	}

	/**
	 * Funkcja ustawiaj¹ca indeks do Symbolu lub do tokenów
	 * @param tokenIndex
	 */
	public void setTokenIndex(int tokenIndex)
	{
		this.tokenIndex = tokenIndex;
	}

	/**
	 * Funkcja zwracaj¹ca indeks do Symbolu lub tokenów
	 * @return
	 */
	public int getTokenIndex()
	{
		return tokenIndex;
	}

	/**
	 * Zwiêksza indeks o 1
	 */
	public void incTokenIndex()
	{
		tokenIndex++;
	}

	/**
	 * Ustawia status.
	 * @param status - je¿eli true to zosta³o coœ dopasowanie lub poprawnie doda³o sk³adniê. Inaczej status=false
	 */
	public void setStatus(boolean status)
	{
		this.status = status;
	}

	/**
	 * 
	 * @return - Status. Je¿eli true to zosta³o coœ dopasowanie lub poprawnie doda³o sk³adniê. Inaczej status=false.
	 */
	public boolean getStatus()
	{
		return status;
	}

	/**
	 * Discards every earlier match and keeps only this one.
	 */
	public void setDopasowania(String dopasowanie){
		this.dopasowania = new HashSet<String>();
		this.dopasowania.add(dopasowanie);
	}
	public void appDopasowanie(String dopasowanie){
		if(this.dopasowania == null){
			this.dopasowania = new HashSet<String>();
		}
		this.dopasowania.add(dopasowanie);
	}
	/**
	 * A null argument leaves the field as it is, possibly still null. Duplicate strings collapse
	 * in the set.
	 */
	public void appDopasowanie(Set<String> dopasowania){
		if(this.dopasowania == null  && dopasowania != null){
			this.dopasowania = new HashSet<String>();
		}
		if( dopasowania != null ){
			Iterator<String> it = dopasowania.iterator();
			while( it.hasNext() ){
				String s = it.next();
				this.dopasowania.add(s);
			}
		}
	}
	/**
	 * Returns null after the no-argument constructor until a match is added.
	 */
	public Set<String> getDopasowania(){
		return this.dopasowania;
	}
	/**
	 * Joins with " | ", for example {"a","b"} gives "a | b" or "b | a", since HashSet order is not
	 * fixed. Null or empty gives "".
	 */
	public String dopasowaniaToString(){
		if( this.dopasowania == null || this.dopasowania.size() == 0 ){
			return "";
		}
		else{
			Iterator it = this.dopasowania.iterator();
			String result = new String( (String)it.next() );
			while( it.hasNext() ){
				String s = (String)it.next();
				result = new String( result + " | " + s);
			}
			return result;
		}
	}
	public void print( String message ){
	}
}
