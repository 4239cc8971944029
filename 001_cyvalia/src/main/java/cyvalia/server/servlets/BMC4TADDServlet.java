/*
 * Runs the binary registered under BMC4TADD with parameters arg1 to argN. As in the DTA servlet,
 * arg1 and arg2 are replaced by the absolute paths from getTmpFile with their last three
 * characters cut, and runBinary gets true as its fourth argument. Any exception is written to the
 * response as a serialized object.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class BMC4TADDServlet extends BasicServlet{

	private static final long serialVersionUID = 1L;
	
	public BMC4TADDServlet() {
		super();
		
	
	}
	@Override
	
public void doPost(HttpServletRequest rq, HttpServletResponse rsp) throws ServletException, IOException {
		try{
		binCfgInit();	
		System.out.println("BMC4TADDServlet");
		String sargc=rq.getParameter("argc");
		int argc=Integer.parseInt(sargc);
		String cmd[]=new String[argc+1];
		BinConfig binCfg=this.binCfg.get("BMC4TADD");
	
		cmd[0]=binCfg.getBinDir()+"/"+binCfg.getBinFile();
		File f=new File(cmd[0]);
		 cmd[0]=f.getAbsolutePath();
		sessionInit(rq);
		
		for (int ix=1; ix<=argc; ix++){
			String par = "arg" + ix;
			cmd[ix] = rq.getParameter(par);
		}

		cmd[1] = getTmpFile(cmd[1],rq).getAbsolutePath();
		// /tmp/s/spec.xml becomes /tmp/s/spec.; an argc below 2 makes these lines throw
		// ArrayIndexOutOfBoundsException.
		cmd[1] = cmd[1].substring(0,cmd[1].length() - 3);
		cmd[2] = getTmpFile(cmd[2],rq).getAbsolutePath();
		cmd[2] = cmd[2].substring(0,cmd[2].length() - 3);
		
		runBinary(cmd, rsp.getOutputStream(),null,true, binCfg.getCorrectExitCodes(),null);	
				}
		catch(Exception e){
			System.out.println("BMC4TADDError:");
			e.printStackTrace();
			ObjectOutputStream oout=new ObjectOutputStream(rsp.getOutputStream());
			oout.writeObject(e);
			oout.flush();
			oout.close();
		}

	}

}
