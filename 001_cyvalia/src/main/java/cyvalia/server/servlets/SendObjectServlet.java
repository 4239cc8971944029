package cyvalia.server.servlets;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SendObjectServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		ObjectInputStream ois=new ObjectInputStream(request.getInputStream());
		// the client sends strings only: the session, the value and its name
		ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
		try{
			sessionId=(String)ois.readObject();
			Object o=ois.readObject();
			String type=(String)ois.readObject();
			String key=sessionId+"."+type;
			
			//modification for "kill" -- converts
			//time out into an absolute system time
			if(type.equals("kill")){
				long timeout=-1;
				try{
					timeout=Long.parseLong((String)o);
				}catch(NumberFormatException e){
					//unparsable time out setting: passing default
				}
				o=new Long(System.currentTimeMillis()+timeout);
				
			}

			System.out.println("_Putting the object in the context as "+key);
			getServletContext().setAttribute(key,o);
		} catch (Exception e){
			response.sendError(555,"Error while sending object.");
			e.printStackTrace();
		}
		ois.close();
	}
}
