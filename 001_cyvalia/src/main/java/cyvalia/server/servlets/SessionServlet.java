package cyvalia.server.servlets;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Servlet implementation class for Servlet: SessionServlet
 * 
 */
 public class SessionServlet extends BasicServlet {
   private static final long serialVersionUID = 1L;
   
  /* (non-Java-doc)
	* @see javax.servlet.http.HttpServlet#HttpServlet()
	*/
   public SessionServlet() {
	   super();
   }   	
   

  /* (non-Java-doc)
	* @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest request, HttpServletResponse response)
	*/ 
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
	    // Get an ObjectOutputStream that writes to the response's
	    // output stream.
	    ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
	    
	    HttpSession session = request.getSession(true);
	    String id=session.getId();
	    oos.writeObject(id);
	    oos.close();

	    System.out.println("SessionServlet: new session: " + id);
	}
}
