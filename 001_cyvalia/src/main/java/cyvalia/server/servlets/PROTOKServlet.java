package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

/**
 * Servlet implementation class for Servlet: PROTOKServlet
 * 
 */
public class PROTOKServlet extends BasicServlet {

	private static final long serialVersionUID = 1L;

	public PROTOKServlet() {
		super();
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// one stream for the programs' output and the errors found after they end
		ObjectOutputStream oos = new ObjectOutputStream(response.getOutputStream());
		try {
			binCfgInit();
			//whether it is a good protocol
			int good=1;
			
			System.out.println("PROTOKServlet");
			
			String argc = (request.getParameter("argc"));
			int args = Integer.parseInt(argc);
			String[] cmd = new String[2];
			String[] cmdPROTOK = new String[args +1];
	
			try{
				File taFile = getTmpFile("protok.prt.if", request);
				BinConfig bc = binCfg.get("HL");
				cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();
				cmd[0] = new File(cmd[0]).getAbsolutePath(); 
				cmd[1] = getTmpFile("protok.prt", request).getAbsolutePath();
				
				//pass binary to runBinary
				runBinary(cmd, oos,
						null, false, bc.getCorrectExitCodes(), null);
				//if file has nonzero size, it is a good protocol
				if(taFile.length()!=0){
					//mark the protocol as good in tmp space
					createTempFile("good", request);
					good=255;
				}			
				if(taFile.length()==0){
					good=255;
				}	
				//delete protok.prt.if file
				taFile.delete();
			}catch (Exception e){
				
			}
		
		if(good!=255){
			//program path
			BinConfig bc = binCfg.get("PROTOK");				    	
	    	cmdPROTOK[0] = bc.getBinDir() + "/" + bc.getBinFile();	    	
	    	cmdPROTOK[0] = new File(cmdPROTOK[0]).getAbsolutePath();
			for (int i = 1; i <= args; i++) {
				//arguments
				cmdPROTOK[i] = request.getParameter("arg" + i);
			}
			
			//create modified files in session tmp space
	    	createTempFile("network.a", request);
	    	File fFile = createTempFile("form.f", request);	    		    	
	    	File taFile = createTempFile("ta.a", request);
	    	try{
	    		File goodFile = getTmpFile("good", request);
	    		cmdPROTOK[1] = "-H " + getTmpFile("protok.prt", request).getAbsolutePath();
	    		goodFile.delete();
				}
	    	catch(Exception E){
	    		cmdPROTOK[1] = "-i " + getTmpFile("protok.prt", request).getAbsolutePath();
	    	}
	    	cmdPROTOK[2] += getTmpFile("network.a", request).getAbsolutePath();
	    	cmdPROTOK[3] += getTmpFile("form.f", request).getAbsolutePath();    			
	    	cmdPROTOK[4] += getTmpFile("ta.a", request).getAbsolutePath();
				
	    	
	    	// each option and its value go as words of their own
	    	java.util.List<String> words = new java.util.ArrayList<String>();
	    	words.add(cmdPROTOK[0]);
	    	for (int i = 1; i <= args; i++)
	    		words.addAll(java.util.Arrays.asList(cmdPROTOK[i].split(" ", 2)));
	    	System.out.println("PROTOKServlet.runBinary");
	    	runBinary(words.toArray(new String[0]), oos,
					null, false, bc.getCorrectExitCodes(), null);
	    	
	    	//copy ta file to ta.ta
	    	File taCopy = createTempFile("ta.ta", request);
	    	//copy form file to form.fa
	    	File fCopy = createTempFile("form.fa", request);
	    	if(taFile.length()!=0){
	    		fileCopy(taFile, taCopy);
	    	}	    		    	
	    	if(fFile.length()!=0){
	    		fileCopy(fFile, fCopy);
	    	}	    			    	
		}	    
		
		} catch (Exception ex) {
			System.out.println("PROTOKError:");
			ex.printStackTrace();

			oos.writeObject(ex);
			oos.flush();
		}
		oos.close();
	}
}
