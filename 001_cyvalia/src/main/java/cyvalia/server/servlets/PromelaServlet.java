/*
 * Runs the binary configured under PROMELA directly rather than through runBinary, and replies
 * with serialized objects. It sends the exit code as an Integer, then a Boolean saying whether
 * that code is among the configured correct ones. Only when the code is not among them does it
 * also send an Exception holding the program's merged output. Arguments 2 and 4 are replaced by
 * session temp file paths, so argc must be at least 4. A smaller argc throws, and the outer catch
 * answers with a fresh ObjectOutputStream.
 */
package cyvalia.server.servlets;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

/**
 * Servlet implementation class for Servlet: PromelaServlet 
 * 
 */
public class PromelaServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	
	public PromelaServlet() {
		super();
	}

	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

			try{
			
				binCfgInit();			
				System.out.println("PromelaServlet");
				
				String argc = (request.getParameter("argc"));
				int args = Integer.parseInt(argc);
				String[] cmd = new String[args + 1];		
				BinConfig bc = binCfg.get("PROMELA");			    	
		    	cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();

		    	File f = new File(cmd[0]);
		    	cmd[0]=f.getAbsolutePath();	    	
				
				sessionInit(request);
				
				for (int i = 1; i <= args; i++) {
					cmd[i] = request.getParameter("arg" + i);
				}
				
				//create modified temporary files in session tmp space;
				//formula file - cmd[2]
				File fTmp = getTmpFile(cmd[2],request);
		    	cmd[2] = fTmp.getAbsolutePath();
		    	//promela model - cmd[4]
		    	createTempFile(cmd[4],request);
		    	cmd[4] = getTmpFile(cmd[4],request).getAbsolutePath();		    	
		    	
		    	
		    	// The words are joined with spaces and split again on runs of spaces, so an
		    	// argument containing a space becomes several words. For example, cmd
		    	// {"/b/p","-a","x y"} starts the process with four words.
		    	String lines="";
		    	for (int i=0;i<=args;i++)
		    		lines = lines + cmd[i] + " ";
		    	
		    	ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
		    	
				ByteArrayOutputStream baos = new ByteArrayOutputStream();			    
				try {
					Process p;
					// split on spaces as Runtime.exec did; the output is drained (and kept for the error report)
					p = new ProcessBuilder(lines.trim().split(" +")).redirectErrorStream(true).start();
					// The output is read to its end before waitFor, so the child cannot stall on a
					// full pipe. Standard error is already merged into it by redirectErrorStream.
					p.getInputStream().transferTo(baos);
					int exitCode = -1;
					exitCode = p.waitFor();
					oos.flush();
					oos.writeObject(new Integer(exitCode));
					oos.flush();
					System.out.println("Wyslalem ExitCode::::"+exitCode);
					boolean correctExit = isExitCodeCorrect(bc.getCorrectExitCodes(),
							exitCode);
					oos.writeObject(new Boolean(correctExit));
					oos.flush();
					// On a correct exit the client receives only the Integer and the Boolean.
					if (!correctExit) {
						oos.writeObject(new Exception(baos.toString()));
						System.out.println("DEB::::::"+baos.toString());
						oos.flush();
						System.out.println("Wyslalem output bledow");
					}
				} catch (Exception e) {
					// Failures in starting or waiting on the process are written as one exception
					// object to the same stream.
					System.out.println("RunBinaryError:");
					e.printStackTrace();
					oos.writeObject(e);
					oos.flush();
				}			
				oos.close();				

		    	
		    	
			}
			catch (Exception ex) {
				System.out.println("PromelaError:");
				ex.printStackTrace();
				ObjectOutputStream oos = new ObjectOutputStream(response
						.getOutputStream());
				oos.writeObject(ex);
				oos.flush();
				oos.close();
			}

		}
}
