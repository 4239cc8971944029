package cyvalia.server.servlets;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class JAVA2TADDServlet extends BasicServlet implements FileFilter{
    private static final long serialVersionUID = 1L;
    private File javaTmpFile;
    private long odTeraz = 1;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // one translation at a time: each links ./library in the session folder and removes it
        // when done, which would pull the link from under a run the client started meanwhile
        synchronized (JAVA2TADDServlet.class) {
            translate(req, resp);
        }
    }

    private void translate(HttpServletRequest req, HttpServletResponse resp) throws IOException {
        File javaTmpFile = null; // this request's own: the field is shared by concurrent requests
        // one stream for the program's output and the errors found after it ends, closed only when
        // the request is done, so the client does not start the next run before the clean-up
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
        try {
            System.out.println("JAVA2TADDServlet");
            binCfgInit();
            String strTab[] = new String[]{};
            
            int argc = Integer.parseInt(req.getParameter("argc"));            
            BinConfig c = binCfg.get("JAVA2TADD");
            File jarFile = new File(c.getBinDir() + "/" + c.getBinFile());

            Vector<String> vCmd = new Vector<String>();
            vCmd.add("java");
            vCmd.add("-jar");
            vCmd.add(jarFile.getAbsolutePath());

            for (int i=1; i<=argc; i++) {
                vCmd.add(req.getParameter("arg"+i));
            }
            String javaF = vCmd.lastElement();
            String cmmnd[] = vCmd.toArray(strTab);

            sessionInit(req);

            javaTmpFile = getTmpFile(javaF, req);
            if (!javaTmpFile.exists()){
                throw new FileNotFoundException(javaTmpFile.getAbsolutePath());
            }
            
            String makeLibSymlinkCmd = "ln -sfn "+jarFile.getAbsoluteFile().getParent()+"/library ./library";
            System.out.println("Creating a symlink to library.... " + makeLibSymlinkCmd);
            int ec = Runtime.getRuntime().exec(makeLibSymlinkCmd, null, javaTmpFile.getParentFile()).waitFor();
            System.out.println("....done: " + ec);

            odTeraz = System.currentTimeMillis();

            System.out.println("JAVA2TADDServlet.runBinary");
            runBinary(cmmnd, out, null, false, c.getCorrectExitCodes(), javaTmpFile.getParentFile());

            long timeOut = 0;

            // wait up to about a second for the translator's result file to appear
            File outFiles[] = javaTmpFile.getParentFile().listFiles(this);
            synchronized (this){
                while(outFiles == null || outFiles.length == 0){
                    outFiles = javaTmpFile.getParentFile().listFiles(this);
                    wait(50);
                    timeOut += 50;
                    if(timeOut > 1000) {timeOut = -1; break;}
                }
            }
            if (timeOut < 0) {
                throw new Exception("Result file not found. Run the translator again. " + timeOut);
            }

            fileCopy(outFiles[0], new File(javaTmpFile.getParentFile(), "java.result"));

        } catch (Exception e) {
            System.out.println("TranslatorError:");
            e.printStackTrace();
            out.writeObject(e);
            out.flush();
        } finally{
            if (javaTmpFile != null) {
                File libSymlinkF = new File(javaTmpFile.getParentFile(), "library");
                
                System.out.println("Deleting the symilnk: " + libSymlinkF.getAbsolutePath());
                System.out.println("Symlink " + (libSymlinkF.exists() ? "exists" : "not exists"));
                libSymlinkF.delete(); // at once, so the next run's link is not made inside the old one
            }
            out.close();
        }
    }

    public boolean accept(File pathname) {
        return pathname.lastModified() >= odTeraz && pathname.isFile();
    }

}
