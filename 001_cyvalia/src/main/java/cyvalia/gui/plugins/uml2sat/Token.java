package cyvalia.gui.plugins.uml2sat;

/**
 * Klasa przechowuje tokeny
 *
 */
public class Token
{
	/**
	 * The fields are public and may be changed directly. The getters add no checks.
	 */
	public Token(String ciag, int wiersz, int index)
	{
		this.ciag_znakow = ciag;
		this.wiersz = wiersz;
		this.index = index;
	}
	/**
	 * Ka¿dy token jest w stanie zdefiniowaæ sk¹d pochodzi- do którego wyra¿enia.
	 */
	public int wiersz;
	/**
	 * Ka¿dy token jest w stanie zdefiniowaæ sk¹d pochodzi- indeksem?
	 */
	public int index;
	/**
	 * wyra¿enie
	 */
	public String ciag_znakow;
	/**
	 * Funkcja zwraca informacjê o wierszu, w którym znajduje siê ten token.
	 * @return
	 */
	public int getRow()
	{
		return wiersz;
	}
	/**
	 * Zwraca indeks
	 * @return 
	 */
	public int getIndex()
	{
		return index;
	}
	/**
	 * Zwraca token
	 * @return 
	 */
	public String getToken()
	{
		return ciag_znakow;
	}
}
