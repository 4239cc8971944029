/*
 * Runs the binary configured under UMC after mapping its first three arguments to files in the
 * session temp space, then passes the command to runBinary, which writes to the response. arg1 and
 * arg2 become absolute temp paths. arg3 gets a temp file with a .cnf suffix, and the path handed
 * to the binary has that suffix removed. Any exception is answered with one serialized object.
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
 * Servlet implementation class for Servlet: UMCServlet 
 *  
 */
public class UMCServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;


	public UMCServlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		try {
			binCfgInit();
			System.out.println("UMCServlet");

			String argc = (request.getParameter("argc"));
			int args = Integer.parseInt(argc);
			String[] cmd = new String[args + 1];
			BinConfig bc = binCfg.get("UMC");
			cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();

			File f = new File(cmd[0]);
			cmd[0] = f.getAbsolutePath();

			System.out.println("UMCServlet.sessionInit");
			sessionInit(request);

			for (int i = 1; i <= args; i++) {
				cmd[i] = request.getParameter("arg" + i);
			}
			// create modified files in tmpfile space
			File fTmp = getTmpFile(cmd[1], request);
			// cmd[1] through cmd[3] are read here, so argc below 3 ends the request with an
			// exception sent to the client.
			cmd[1] = fTmp.getAbsolutePath();

			// con file
			File conFile = getTmpFile(cmd[2], request);
			cmd[2] = conFile.getAbsolutePath();
			// cnf file with subproperty;
			System.out.println("cmd[3]=" + cmd[3]);
			// For arg3 "p" the created file is .../p.cnf, and after the four-character cut cmd[3]
			// ends in .../p.
			System.out.println(createTempFile(cmd[3] + ".cnf", request));
			// neccessary because if we just pass file subnf.cnf - it does
			// subnf.cnf.cnf!
			cmd[3] = getTmpFile(cmd[3] + ".cnf", request).getAbsolutePath();
			// removing extra .cnf ending from fName
			cmd[3] = cmd[3].substring(0, cmd[3].length() - 4);
			System.out.println("cmd[3] after=" + cmd[3]);

			for (int i = 0; i < cmd.length; i++)
				System.out.println(cmd[i]);

			runBinary(cmd, response.getOutputStream(), null, false, bc
					.getCorrectExitCodes(), null);
		} catch (Exception ex) {
			System.out.println("UMCError:");
			ex.printStackTrace();
			ObjectOutputStream oos = new ObjectOutputStream(response
					.getOutputStream());
			oos.writeObject(ex);
			oos.flush();
			oos.close();
		}
	}
}
