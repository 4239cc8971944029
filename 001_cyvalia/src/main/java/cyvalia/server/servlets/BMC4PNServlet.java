/*
 * Runs the binary registered under BMC4PN with parameters arg1 to argN, dropping the last four
 * characters of the second- and third-to-last command entries, and passes tmpDir as the final
 * runBinary argument. Unlike the DTA servlet, no argument goes through getTmpFile. Any exception
 * is sent back as a serialized object.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class BMC4PNServlet extends BasicServlet{

	private static final long serialVersionUID = 1L;
	
	public BMC4PNServlet() {
		super();
		
	
	}
	@Override
	
public void doPost(HttpServletRequest rq, HttpServletResponse rsp) throws ServletException, IOException {
		try{
		binCfgInit();	
		System.out.println("BMC4PNServlet");
		String sargc=rq.getParameter("argc");
		int argc=Integer.parseInt(sargc);
		String cmd[]=new String[argc+1];
		BinConfig binCfg=this.binCfg.get("BMC4PN");
	
		cmd[0]=binCfg.getBinDir()+"/"+binCfg.getBinFile();
		File f=new File(cmd[0]);
		 cmd[0]=f.getAbsolutePath();
		sessionInit(rq);
		
		for (int ix=1; ix<=argc; ix++){
			String par = "arg" + ix;
			cmd[ix] = rq.getParameter(par);
		}
		
		// obcina czteroznakowe rozszerzenia nazw plikow
		cmd[argc-1] = cmd[argc-1].substring(0,cmd[argc-1].length() - 4);
		// With argc 3, cmd[2] and cmd[1] are trimmed and cmd[3] is kept as it is, so spec.xml
		// becomes spec.
		cmd[argc-2] = cmd[argc-2].substring(0,cmd[argc-2].length() - 4);
				
		runBinary(cmd, rsp.getOutputStream(),null,true, binCfg.getCorrectExitCodes(),tmpDir); 
		
				}
		catch(Exception e){
			System.out.println("BMC4PNError:");
			e.printStackTrace();
			ObjectOutputStream oout=new ObjectOutputStream(rsp.getOutputStream());
			oout.writeObject(e);
		
			oout.flush();
			oout.close();
		}
	}

}
