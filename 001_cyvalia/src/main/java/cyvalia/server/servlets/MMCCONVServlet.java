/*
 * Handles a POST that runs the binary configured under MMCCONV on a formula stored earlier for the
 * session. It reads the formula from the servlet context, builds the command from the argc and
 * argN request parameters, and appends a property block holding the formula to the session temp
 * file named by the last argument. runBinary then streams the program's result to the response.
 * sessionInit runs before the context lookup, because the attribute key is the session id followed
 * by ".formula".
 */
package cyvalia.server.servlets;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

/** 
 * Servlet implementation class for Servlet: MMCCONVServlet 
 *  
 */
public class MMCCONVServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	public MMCCONVServlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			System.out.println("MMCCONVServlet");

			sessionInit(request);

			// get formula
			String phi = (String) 
				getServletContext().getAttribute(sessionId + ".formula");
			
			// Without a stored formula the request stops before any file is written, and the
			// client receives this exception in serialized form.
			if (phi == null) {
				throw new Exception("MMCCONV Error: " +
						"no formula given.");
			}
			
			String argc = (request.getParameter("argc"));
			int args = Integer.parseInt(argc);
			String[] cmd = new String[args + 1];		

			//program path
			binCfgInit();
			BinConfig bc = binCfg.get("MMCCONV");			    	
	    	cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();	    	
	    	cmd[0]=new File(cmd[0]).getAbsolutePath();
			for (int i = 1; i <= args; i++) {
				//arguments
				cmd[i] = request.getParameter("arg" + i);
			}	
			
	    	//create modified files in tmpfile space
			//last argument gives the file name
			File taFile = getTmpFile(cmd[args],request);
			// Only the last argument is swapped for its absolute temp path. With argc=2, cmd[1]
			// passes through unchanged and cmd[2] becomes the temp path.
			cmd[args] = taFile.getAbsolutePath();				
		    FileWriter out = new FileWriter(taFile, true);
		    //append formula to taFile file
		    BufferedWriter outF = new BufferedWriter (out);
			// The block starts on a fresh CRLF line. The FileWriter opened in append mode keeps
			// the file's existing content ahead of it.
			String propEnd = "\r\nproperty\r\n\r\n";
		    outF.write(propEnd);
		    outF.write(phi);
		    outF.flush();
		    outF.close();	    	
			
			for (int i = 0; i < cmd.length; i++)
				System.out.print(cmd[i] + " ");
			
			//pass binary to runBinary
			runBinary(cmd, response.getOutputStream(), 
					null, false, bc.getCorrectExitCodes(), null);
			
		}catch (Exception ex) {
			System.out.println("MMCCONVError:");
			ex.printStackTrace();
			ObjectOutputStream oos = new ObjectOutputStream(response
				.getOutputStream());
			oos.writeObject(ex);
			oos.flush();
			oos.close();				
		}			
	}   	
}
