/*
 * Runs the solver binary configured under the "ZCHAFF" key in answer to a POST request. It builds
 * a command line from the argc and argN request parameters and replaces the first argument with a
 * server-side file path. It then streams the process output into the response. On any failure it
 * writes the exception to the response as a serialized Java object instead.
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
 * this is live servlet for ZCHAFF Satisfiability Solver.
 * 
 */
public class ZCHAFFServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;


	@Override
	
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException 
	{
		try
		{
			binCfgInit();
			
			System.out.println("ZCHAFFServlet");
			// A missing or non-numeric argc throws NumberFormatException, which goes to the catch
			// block and is serialized back to the client.
			int argc = Integer.parseInt(request.getParameter("argc"));
			int i;

			// Slot 0 holds the binary and slots 1..argc hold the request arguments, so argc=2
			// gives an array of length 3.
			String cmd[] = new String[argc+1];
			
			// access to zchaff binary data
			BinConfig binConfig = binCfg.get("ZCHAFF");
			
			cmd[0] = binConfig.getBinDir() + "/" + binConfig.getBinFile();			
			File file = new File(cmd[0]);
			// A relative binary directory is resolved against the JVM's working directory.
			cmd[0] = file.getAbsolutePath();
			
			// prepare Session
			sessionInit(request);

			// copy all arguments from the request
			for (i = 1; i <= argc; i++)	{
				cmd[i] = request.getParameter("arg" + i);
			}
		
			// resolve the input file to its temporary file path
			cmd[1] = getTmpFile(cmd[1], request).getAbsolutePath();

			for (i = 0; i < cmd.length; i++) {
				System.out.println( "ZCHAFFServlet.runBinary" );
			}
			runBinary(cmd, response.getOutputStream(), null, false, binConfig.getCorrectExitCodes(), null);
		}
		catch (Exception e)
		{
			System.out.println( "ZCHAFFError:" );
			
			e.printStackTrace();
			// The client receives a Java-serialized exception on this path instead of solver
			// output.
			ObjectOutputStream objo = new ObjectOutputStream(response.getOutputStream());
			objo.writeObject( e );
			objo.flush();
			objo.close();
		}
	}
}
