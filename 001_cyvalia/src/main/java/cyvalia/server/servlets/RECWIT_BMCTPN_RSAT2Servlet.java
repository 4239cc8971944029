/*
 * Runs the binary configured under RECWIT_BMCTPN_RSAT2 with the argc client arguments passed
 * exactly as given, none of them remapped to temp files. runBinary streams the result to the
 * response, and receives the inherited tmpDir as its last argument where most servlets here pass
 * null. Any failure is returned as one serialized exception.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

/**
 * Servlet implementation class for Servlet: RECWIT_BMCTPN_RSAT2Servlet
 * 
 */
public class RECWIT_BMCTPN_RSAT2Servlet extends BasicServlet {

	private static final long serialVersionUID = 1L;
	

	public RECWIT_BMCTPN_RSAT2Servlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			binCfgInit();			
			System.out.println("RECWIT_BMCTPN_RSAT2Servlet");
			String argc = (request.getParameter("argc"));
			int args = Integer.parseInt(argc);
			
			// Slot 0 takes the absolute binary path and slots 1 to argc take arg1 upward. For
			// example, argc=3 gives a four-word command.
			String[] cmd = new String[args + 1];		
			BinConfig bc = binCfg.get("RECWIT_BMCTPN_RSAT2");			    	
	    	cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();

	    	File f = new File(cmd[0]);
	    	cmd[0]=f.getAbsolutePath();
	    	
			sessionInit(request);
			
			for (int i = 1; i <= args; i++) {
				cmd[i] = request.getParameter("arg" + i);				
		    	
			}
			
			runBinary(cmd, response.getOutputStream(), 
					null, true, bc.getCorrectExitCodes(), tmpDir);
		} catch (Exception ex) {
			System.out.println("RECWIT_BMCTPN_RSAT2 Error:");
			ex.printStackTrace();
			ObjectOutputStream oos = new ObjectOutputStream(response
					.getOutputStream());
			oos.writeObject(ex);
			oos.flush();
			oos.close();
		}	
	}
}
