/*
 * Runs the binary configured under PRECOSAT on a session temp copy of its first argument and
 * streams the result to the response through runBinary. The command is the absolute binary path,
 * then the argc client arguments, then a fixed -v as the last word. A missing or non-numeric argc,
 * or any later failure, is answered with one serialized exception object.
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
 * Servlet implementation class for Servlet: PRECOSATServlet 
 *  
 */
public class PRECOSATServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	
	public PRECOSATServlet() {
		super();
	}

	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		try{
		
			binCfgInit();			
			System.out.println("PRECOSATServlet");
			
			String argc = (request.getParameter("argc"));
			System.out.println("args="+argc);
			int args = Integer.parseInt(argc);
			//one more argument for verbosity
			String[] cmd = new String[args + 2];		
			BinConfig bc = binCfg.get("PRECOSAT");			    	
	    	cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();

	    	File f = new File(cmd[0]);
	    	cmd[0]=f.getAbsolutePath();
	    	
	    	System.out.println(cmd[0]);
	    	
			sessionInit(request);

			for (int i = 1; i <= args; i++) {
				cmd[i] = request.getParameter("arg" + i);				
			}
			cmd[args+1]="-v";
	    	
	    	for (int i=0;i<cmd.length;i++)
	    		System.out.print(cmd[i] + " ");
	    	System.out.println("");
			
			//create modified files in session tmp space
	    	File fTmp = getTmpFile(cmd[1],request);
	    	// Only arg1 is remapped into the session temp space, so argc must be at least 1. The
	    	// other arguments are passed as the client sent them.
	    	cmd[1] = fTmp.getAbsolutePath();			

	    	
	    	System.out.println("");
	    	for (int i=0;i<cmd.length;i++)
	    		System.out.print(cmd[i] + " ");    	

	    	System.out.println("PRECOSATServlet.runBinary");
	    	runBinary(cmd, response.getOutputStream(), 
					null, true, bc.getCorrectExitCodes(), null);	    	
		}
		catch (Exception ex) {
			System.out.println("PRECOSATError:");
			ex.printStackTrace();
			ObjectOutputStream oos = new ObjectOutputStream(response
					.getOutputStream());
			oos.writeObject(ex);
			oos.flush();
			oos.close();
		}

	}
}
