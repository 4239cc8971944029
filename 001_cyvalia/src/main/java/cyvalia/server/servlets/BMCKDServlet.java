/*
 * Runs the binary registered under BMCKD: parameters arg1 to argN fill the command after its
 * absolute path, and arg1 and arg2 are replaced by the absolute paths from getTmpFile, kept whole
 * with their extensions. The full command is printed before runBinary streams the output to the
 * response. Any exception is written to the response as a serialized object.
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
 * Klasa BMCKDServlet - uruchamia program BMCKD.
 */
public class BMCKDServlet extends BasicServlet{

	private static final long serialVersionUID = 1L;
	
	/**
	 * Konstruktor obiektu BMCKDServlet
	 */
	public BMCKDServlet() {
		super();
		
	
	}
	/**
	 *  Metoda wywo³ywana przez Jetty do wykonywania servletu
	 * 	@param rq  zawiera dane przes³ane do servera
	 * 	@param rsp zawiera dane wysy³ane przez servera
	 *	@throws ServletException
	 *	@throws IOException
	 */
	@Override
	
public void doPost(HttpServletRequest rq, HttpServletResponse rsp) throws ServletException, IOException {
		try{
		binCfgInit();	
		System.out.println("BMCKDServlet");
		String sargc=rq.getParameter("argc");
		int argc=Integer.parseInt(sargc);
		// argc 2 gives a three-slot array; a smaller argc makes the getTmpFile lines below throw
		// ArrayIndexOutOfBoundsException, which the catch reports.
		String cmd[]=new String[argc+1];
		BinConfig binCfg=this.binCfg.get("BMCKD");
	
		cmd[0]=binCfg.getBinDir()+"/"+binCfg.getBinFile();
		File f=new File(cmd[0]);
		 cmd[0]=f.getAbsolutePath();
		System.out.println("BMCKDServlet.sessionInit");
		// Called before getTmpFile, in the same order the other servlets keep.
		sessionInit(rq);
		
		for (int ix=1; ix<=argc; ix++){
			String par="arg"+ix;
			cmd[ix]=rq.getParameter(par);
		}
		
		
		cmd[1]=getTmpFile(cmd[1],rq).getAbsolutePath();
		cmd[2]=getTmpFile(cmd[2],rq).getAbsolutePath();
		for (int ix=0; ix<cmd.length; ix++) System.out.println(cmd[ix]);
		runBinary(cmd, rsp.getOutputStream(),null,false, binCfg.getCorrectExitCodes(), null);
				}
		catch(Exception e){
			System.out.println("BMCKDError:");
			e.printStackTrace();
			ObjectOutputStream oout=new ObjectOutputStream(rsp.getOutputStream());
			oout.writeObject(e);
			oout.flush();
			oout.close();
		}
	}

}
