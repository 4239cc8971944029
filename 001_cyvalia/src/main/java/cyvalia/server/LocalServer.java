package cyvalia.server;

import org.mortbay.jetty.Server;
import org.mortbay.jetty.servlet.ServletHttpContext;

import cyvalia.client.HTTPClient;
import cyvalia.gui.Configuration;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;

/**
 * Klasa odpowiedzialna za wystartowanie lokalnego serwera Jetty.
 */
public class LocalServer {
	/**Obiekt serwera HTTP lokanego*/
	private static Server server;
	/**Obiekt konfiguracji*/
	private static Configuration config;
	static HTTPClient cl;
	
	/**
	 * Konstruktor obiektu LocalServer
	 */
	public LocalServer() {
		super();
	}
	/**
	 * Metoda inicjalizuj¹ca obiekt LocalServer
	 * @param via obiekt CyvaliaGUI 
	 */
	public static void init(CyvaliaGUI via){
		config = Configuration.via;
	}

	/**
	 * Startowanie serwera
	 * 
	 * @throws Exception
	 */
	@SuppressWarnings("deprecation")
	public static void start() throws Exception{
		server=new Server();
		System.out.println("Serv: "+ OptionPanel.LOCAL_SERVER_PORT);
		server.addListener(":"+OptionPanel.LOCAL_SERVER_PORT);
		ServletHttpContext context=(ServletHttpContext) server.getContext("/");
			
		context.setAttribute("BINCFG", config.getBinCfg());
		context.addServlet("Invoker", "/cyvalia/*",  "org.mortbay.jetty.servlet.Invoker" );
		context.setInitParameter("BASEDIR", config.getPathByName("BASEDIR"));
		server.start();
		
				
	}
	/**
	 * Zatrzymuje serwer
	 */
	public static void stop() {
		if (server!=null) {
			try {
				if (server.isStarted())	server.stop();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
