package cyvalia.server.servlets;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

/**
 * Klasa odpowiedzialna za obs³ugê zapytañ HTTP dotycz¹cych wywo³ania BMC4UML
 */
public class BMC4UMLServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Konstruktor obiektu BMC4UMLServlet
	 */
	public BMC4UMLServlet() {
		super();

	}

	/**
	 * Metoda wywo³ywana przez Jetty do wykonywania servletu
	 * 
	 * @param rq
	 *            zawiera dane przes³ane do servera
	 * @param rsp
	 *            zawiera dane wysy³ane przez servera
	 * @throws ServletException
	 * @throws IOException
	 */
	@Override
	public void doPost(HttpServletRequest rq, HttpServletResponse rsp)
			throws ServletException, IOException {
		try {
			binCfgInit();
			System.out.println("BMC4UMLServlet");
			String sargc = rq.getParameter("argc");
			int argc = Integer.parseInt(sargc);
			String cmd[] = new String[argc + 1];
			BinConfig binCfg = this.binCfg.get("BMC4UML");
			cmd[0] = binCfg.getBinDir() + "/" + binCfg.getBinFile();
			File f = new File(cmd[0]);

			cmd[0] = f.getAbsolutePath();
			sessionInit(rq);

			for (int ix = 1; ix <= argc; ix++) {
				String par = "arg" + ix;
				cmd[ix] = rq.getParameter(par);
			}
			File file = getTmpFile("umlT.xml", rq);

			if (!file.exists())
				throw new FileNotFoundException(file.getAbsolutePath());

			runBinary(cmd, rsp.getOutputStream(), null, true, binCfg
					.getCorrectExitCodes(), file.getParentFile());
		} catch (Exception e) {
			System.out.println("BMC4UMLError:");
			e.printStackTrace();
			ObjectOutputStream oout = new ObjectOutputStream(rsp
					.getOutputStream());
			oout.writeObject(e);

			oout.flush();
			oout.close();
		}

	}

}
