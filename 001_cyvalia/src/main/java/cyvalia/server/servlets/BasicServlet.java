package cyvalia.server.servlets;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;
import cyvalia.common.SessionException;
import cyvalia.server.Config;
import cyvalia.server.ProcFeeder;
import cyvalia.server.StreamHandler;

/** One request at a time per instance: the session fields below belong to that request. */
public abstract class BasicServlet extends HttpServlet implements SingleThreadModel{
    
    protected File tmpDir;
    protected String sessionId;
    private static final long serialVersionUID = 1L;

    protected Hashtable<String, BinConfig> binCfg;

    /**
     * loads binaries configuration
     * @throws Exception 
     */
    public void binCfgInit() throws Exception{
        Object bC;
        if ((bC = this.getServletContext().getAttribute("BINCFG")) == null) {
            Config conf = new Config();
            String baseDir = this.getServletContext().getInitParameter("BASEDIR");
            System.out.println("BASEDIR=" + baseDir);
            File c = new File(baseDir, "config.xml");
            System.out.println("COnfFile::" + c.getAbsolutePath());
            conf.load(c);
            binCfg = conf.getBinCfg();
            makeBinCfgAbsolute(baseDir);
            this.getServletContext().setAttribute("BINCFG", binCfg);
        } else {
            binCfg = (Hashtable<String, BinConfig>) bC;
        }
    }

    private void makeBinCfgAbsolute(String baseDir){
        Hashtable<String, BinConfig> tmp = new Hashtable<String, BinConfig>();
        for (Enumeration <String>e = binCfg.keys(); e.hasMoreElements();){
            String key = e.nextElement();
            BinConfig b = binCfg.get(key);
            tmp.put(key, new BinConfig(b, baseDir));
        }
        binCfg = tmp;
    }


    public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req, resp);
    }


    /**
     * provides a session initialization (restore a temporary directory on a server)
     * @param req request from client
     * @throws SessionException
     */
    protected boolean sessionInit(HttpServletRequest req) throws SessionException {
        String id = req.getParameter("TMPID");

        System.out.println("<<<<<< TMPID=" + id + " >>>>Session restored sucessfully.>>>>");

        if (id == null) {
            throw new SessionException("Request ERROR. Session lost.");
        }

        File base = (File)getServletContext().getAttribute("javax.servlet.context.tempdir");
        File dir = new File(base, id);
        if (!isInside(base, dir)) {
            throw new SessionException("Request ERROR. Session lost.");
        }
        sessionId = id;
        tmpDir = dir;
        System.out.println("tmpDir: " + tmpDir);

        return true;
    }


    /**
     * creates a temporary directory for a session
     * @param req request from client
     * @throws SessionException
     */
    protected boolean createTempDir(HttpServletRequest req) throws SessionException {

        if (sessionInit(req)) {
            if (!tmpDir.exists()) {
                return  tmpDir.mkdirs() ;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * creates a temporary directory 
     * @param dirName directory name
     */
    protected boolean createTempDir(String dirName) {

        File base = (File)getServletContext().getAttribute("javax.servlet.context.tempdir");
        tmpDir = new File(base, dirName);
        if (!isInside(base, tmpDir)) {
            return false;
        }
        if (!tmpDir.exists()) {
             return tmpDir.mkdirs();
        } else {
            return true;
        }
    }


    /**
     * removes session specific temporary directory
     * @param req request from client
     * @throws SessionException
     */
    protected boolean removeTempDir(HttpServletRequest req) throws SessionException {
        if (sessionInit(req)) {
            if (!tmpDir.exists()) {
                return true;
            } else {
                return deleteFile(tmpDir);
            }
        } else {
            return false;
        }
    }


    /**
     * creates a temporary files for a session
     * @param fileName temporary file name
     * @param req request from client
     * @throws SessionException
     * @throws IOException
     */
    protected File createTempFile(String fileName, HttpServletRequest req) throws SessionException, IOException {
        createTempDir(req);
        File tmpFile = sessionFile(fileName);

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        tmpFile.createNewFile();

        return tmpFile;
    }


    /**
     * creates a temporary files for a session
     * @param fileName temporary file name
     * @throws SessionException
     * @throws IOException
     */
    protected File createTempFile(String fileName) throws SessionException, IOException {
        if (!createTempDir(sessionId)) {
            throw new SessionException("Request ERROR. Session lost.");
        }
        File tmpFile = sessionFile(fileName);

        if (tmpFile.exists()) {
            tmpFile.delete();
        }

        tmpFile.createNewFile();
        return tmpFile;
    }


    /**
     * copies a file
     * @param fromF file source
     * @param toF file destination
     * @throws IOException
     */
    protected boolean fileCopy(File fromF, File toF) throws IOException {
        boolean status = true;

        if (!fromF.exists()) {
            return false;
        }

        if (!toF.exists()) {
            toF.getParentFile().mkdirs();
            toF.createNewFile();
        }

        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(toF));
        BufferedInputStream bis = new BufferedInputStream(new FileInputStream(fromF));

        byte []bBuf = new byte[8192];
        int n, len = 0;
        while ((n = bis.read(bBuf)) != -1) {
             bos.write(bBuf, 0, n);
             bos.flush();
        }
        bis.close();
        bos.close();

        return status;
    }


    /**
     * find the file with specified name
     * @param fileName file name
     * @param req request from client
     * @throws SessionException
     */
    protected File getTmpFile(String fileName, HttpServletRequest req) throws SessionException {
        if (sessionInit(req)) {
            File reqFile = sessionFile(fileName);
            if (reqFile.exists()) {
                return reqFile;
            } else {
                throw new SessionException("Requested file " + fileName + " not exists.");
            }
        } else {
            return null;
        }
    }


    /**
     * the file of the session directory
     * @param fileName file name
     * @throws SessionException when the name leads out of the directory
     */
    private File sessionFile(String fileName) throws SessionException {
        File f = new File(tmpDir, fileName);
        if (!isInside(tmpDir, f)) {
            throw new SessionException("Requested file " + fileName + " not exists.");
        }
        return f;
    }


    /**
     * checks that a file lies below the given directory
     * @param dir directory
     * @param f file to check
     */
    private static boolean isInside(File dir, File f) {
        try {
            return f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * delete the file 
     * @param f file to delete
     */
    private boolean deleteFile(File f) {
        boolean status = true;
        if (f.isFile()) {
            return f.delete();
        } else if (f.isDirectory()) {
            File files[] = f.listFiles();

            for (int i = 0; i < files.length; i++) {
                status = deleteFile(files[i]) && status;
            }
        }
        return status && f.delete();
    }


    /**
     * Runs a binary
     * @param cmd command :)
     * @param os output stream
     * @param inF standard input 
     * @param stdouAndStderr if true stdout and stderr goes to single stream
     * @param correctExitCodes correct exit codes 
     * @param workDir working directory
     * @throws IOException
     */
    protected boolean runBinary(String cmd[], OutputStream os, File inF, boolean stdouAndStderr,
            int correctExitCodes[], File workDir) throws IOException {
        Process p;
        int flushInterval = 20;
        System.out.println(":::::BasicServlet:runBinary(");
        for(int i=0;i<cmd.length;i++) System.out.print(cmd[i]+", ");

        // a servlet that writes more after the program passes its own stream and closes it itself
        ObjectOutputStream out = os instanceof ObjectOutputStream ? (ObjectOutputStream) os : new ObjectOutputStream(os);
        boolean isCorrectExitVal = false;

        try {
            ProcessBuilder pb = new ProcessBuilder(cmd).directory(workDir);
            ByteArrayOutputStream errOutput = new ByteArrayOutputStream();
            System.out.println("Proces: " + pb.command());

            pb.redirectErrorStream(stdouAndStderr);
            p = pb.start();

            if (inF != null) {
                new ProcFeeder(new FileInputStream(inF), p.getOutputStream()).start();
            }

            StreamHandler hOut = new StreamHandler(p.getInputStream(), out);
            StreamHandler hErr = new StreamHandler(p.getErrorStream(), errOutput);

            hOut.start();
            if (!stdouAndStderr)
                hErr.start();

            int counter = 0;
            boolean killed = false;
            while (hOut.isAlive()) {
                Thread.sleep(flushInterval);
                if (isCancelled()) {
                    p.destroy();
                    killed = true;
                }
            }

            if (!stdouAndStderr)
                while (hErr.isAlive()) {
                    Thread.sleep(flushInterval);
                }

            int exitVal = p.waitFor();
            out.writeObject(new Integer(exitVal));
            out.flush();
            System.out.println("Wyslalem ExitCode::::" + exitVal );
            isCorrectExitVal = isExitCodeCorrect(correctExitCodes, exitVal);
            out.writeObject(new Boolean(isCorrectExitVal));
            out.flush();

            // a job killed by Cancel sends no error output: the user stopped it
            if (!isCorrectExitVal && !stdouAndStderr && !killed) {
                out.writeObject(new Exception(errOutput.toString()));
                System.out.println("DEB::::::" + errOutput.toString());
                out.flush();
                System.out.println("Wyslalem output bledow");
            }

        } catch (Exception e) {
            System.out.println("RunBinaryError:");
            e.printStackTrace();
            out.writeObject(e);
            out.flush();
        }
        if (out != os) out.close();
        return isCorrectExitVal;
    }


    /**
     * check if exit code is one of the correct exit codes
     * @param range array with correct exit codes, null means only 0 is correct
     * @param exitCode exit code to be checked
     */
    protected boolean isExitCodeCorrect(int range[], int exitCode) {
        if (range == null) {
            return exitCode == 0;
        }

        for (int i = 0; i < range.length; i++) {
            if (exitCode == range[i]) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * checks the session kill marker in the servlet context; the marker is removed once read
     */
    private boolean isCancelled(){
            Object killSessionTime;
            if ((killSessionTime = this.getServletContext().getAttribute(sessionId+".kill")) != null) {
            long st = -1;
            try {
                st = ((Long)killSessionTime).longValue();
            } catch (ClassCastException e) {
                System.out.println("KILL NOW!!!!!!!!!!!!!!!");
                return true;
            } finally {
                this.getServletContext().removeAttribute(sessionId+".kill");
                System.out.println("Removing "+ sessionId+".kill" + " attribute from context.");
            }
            return st >= System.currentTimeMillis();
        }
        return false;    
    }
}
