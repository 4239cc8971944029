package cyvalia.gui.plugins.uml2sat;

/**
 *  Produktem produkcji
 *  <nieterminal> -> <alternatywa> 
 *  jest ElementAlternatywy
 */
class ElementAlternatywy{
	private TerminalLubNieterminal elem;	//element produktu produkcji
	private Wystapienie wystapien;			//wystapienia elementu m.in co dla okurrence rozumie
	private boolean ends_token = false;		//czy element ten kaze nam zakonczyc nieterminal i
											//przejsc do nastepnego
	private String create_object;			//nazwa atomu xmi tworzacego obiekt
	private boolean parameter = false;		//czy jest parametrem 
	private String role;		//jezeli 'z' wystepuje w 'tylem da.z.lao' to tu jest 'z'
	
	/**
	 * With this constructor ends_token and parameter stay false, and role and create_object stay
	 * null.
	 */
	public  ElementAlternatywy(TerminalLubNieterminal elem,
			Wystapienie wystapien){
		this.elem = elem;
		this.wystapien = wystapien;
	}
	
	public  ElementAlternatywy(TerminalLubNieterminal elem,
			Wystapienie wystapien, boolean ends_token){
		this.elem = elem;
		this.wystapien = wystapien;
		this.ends_token = ends_token;
	}
	//dla parametrow gdy nie jest to autoret tylko metody
	public  ElementAlternatywy(TerminalLubNieterminal elem,
			Wystapienie wystapien, String role){
		// Every constructor that takes a role marks the element as a parameter; this one also
		// always ends the token.
		this.elem = elem;
		this.wystapien = wystapien;
		this.ends_token = true;
		parameter = true;
		this.role = role;
	}
	//dla parametrow gdy nie jest to autoret tylko metody
	public  ElementAlternatywy(TerminalLubNieterminal elem,
			Wystapienie wystapien, String role, boolean ends_token){
		this.elem = elem;
		this.wystapien = wystapien;
		this.ends_token = ends_token;
		parameter = true;
		this.role = role;
	}
	
	//konstruktor dla obiektow
	public  ElementAlternatywy(TerminalLubNieterminal elem,
			Wystapienie wystapien, String create_object, String role,
			boolean ends_token){
		// Only this constructor sets create_object; with any other constructor createObject()
		// returns null.
		this.elem = elem;
		this.wystapien = wystapien;
		this.ends_token = ends_token;
		this.create_object = create_object;
		parameter = true;
		this.role = role;
	}
	
	public void setElement(TerminalLubNieterminal elem){
		this.elem = elem;
	}
	public TerminalLubNieterminal getElement(){return elem;}
	
	public Wystapienie getOccurr(){return wystapien;}
	public boolean itEndsToken(){return ends_token;}
	public boolean isParameter(){return parameter;}
	public String getRole(){return role;}
	public String createObject(){return create_object;}
}
