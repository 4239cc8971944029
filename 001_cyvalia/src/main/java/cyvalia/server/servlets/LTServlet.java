/*
 * Runs the program configured under LT on one file from the session folder, giving the file both
 * as its first argument and as standard input. Standard output and error are merged into one
 * stream sent to the client with the exit code and whether it is accepted.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class LTServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            binCfgInit();
            System.out.println("LTServlet");

            String args = req.getParameter("argc");
            System.out.println("args="+args);
            int argc = Integer.parseInt(args);
            String cmd[] = new String[argc+1];

            BinConfig ltConf = binCfg.get("LT");
            cmd[0] = ltConf.getBinDir() + "/" + ltConf.getBinFile();
            cmd[0] = new File(cmd[0]).getAbsolutePath();
            
            // The client sends argc and arg1 to argN; with argc of zero cmd has no slot 1, and the
            // resulting exception is sent back by the catch below.
            for (int i=1; i<=argc; i++) {
                cmd[i] = req.getParameter("arg"+i);
            }

            sessionInit(req);

            System.out.println("LTServlet.runBinary");
            // the program reads the file on stdin; its name goes as an absolute path too
            File inF = getTmpFile(cmd[1], req);
            cmd[1] = inF.getAbsolutePath();
            // runBinary wraps the raw servlet stream in its own ObjectOutputStream and closes that
            // wrapper when it returns.
            runBinary(cmd, resp.getOutputStream(), inF, true, ltConf.getCorrectExitCodes(), null);

        } catch (Exception e) {
            System.out.println("LTError:");
            e.printStackTrace();
            ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
            out.writeObject(e);
            out.flush();
            out.close();
        }

    }

}
