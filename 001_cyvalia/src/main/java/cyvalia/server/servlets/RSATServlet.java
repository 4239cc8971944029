/*
 * Runs the binary configured under RSAT. It builds the command from argc and arg1 upward, moves
 * arg1 to its absolute path in the session temp space, and lets runBinary write the outcome to the
 * response. Every exception raised along the way is caught and returned to the client as one
 * serialized object.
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
 * Servlet implementation class for Servlet: RSATServlet
 * 
 */
public class RSATServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;
	

	public RSATServlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			binCfgInit();			
			System.out.println("RSATServlet");
			String argc = (request.getParameter("argc"));
			int args = Integer.parseInt(argc);
			
			String[] cmd = new String[args + 1];		
			BinConfig bc = binCfg.get("RSAT");			    	
	    	cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();

	    	File f = new File(cmd[0]);
	    	cmd[0]=f.getAbsolutePath();
	    	
			sessionInit(request);
			
			for (int i = 1; i <= args; i++) {
				cmd[i] = request.getParameter("arg" + i);				
		    	
			}
			
	    	//create modified files in session tmp space
	    	File uFile = getTmpFile(cmd[1],request);
	    	// arg1 is the only argument resolved against the temp space. argc must therefore be at
	    	// least 1, or the lookup of cmd[1] throws.
	    	cmd[1] = uFile.getAbsolutePath();
	    	
	    	for (int i=0;i<cmd.length;i++)
	    		System.out.println(cmd[i]);
			
			// The last two arguments are the configured correct exit codes and null.
			runBinary(cmd, response.getOutputStream(), 
					null, false, bc.getCorrectExitCodes(), null);
		} catch (Exception ex) {
			System.out.println("RSATError:");
			ex.printStackTrace();
			ObjectOutputStream oos = new ObjectOutputStream(response
					.getOutputStream());
			oos.writeObject(ex);
			oos.flush();
			oos.close();
		}	
	}
}
