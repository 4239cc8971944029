/*
 * Runs the program configured under MBMC on two files from the session folder. Stdout streams to
 * the client, and when the exit code is not accepted the collected stderr text follows as an
 * Exception, unless the run was cancelled.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class MBMCServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;


    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            binCfgInit();
            System.out.println("MBMCServlet");

            int argc = Integer.parseInt(req.getParameter("argc"));
            String cmd[] = new String[argc+1];

            BinConfig bc = binCfg.get("MBMC");
            cmd[0] = bc.getBinDir() + "/" + bc.getBinFile();
                File bin0 = new File(cmd[0]);
            cmd[0] = bin0.getAbsolutePath();
            
            sessionInit(req);

            for (int i=1; i<=argc; i++) {
                cmd[i] = req.getParameter("arg"+i);
            }

            // the binary takes file paths without their three-character extension
            cmd[1] = getTmpFile(cmd[1],req).getAbsolutePath();
            cmd[1] = cmd[1].substring(0, cmd[1].length()-3);
            cmd[2] = getTmpFile(cmd[2],req).getAbsolutePath();
            cmd[2] = cmd[2].substring(0, cmd[2].length()-3);

            // The raw servlet stream is wrapped in an ObjectOutputStream by runBinary, which also
            // closes that wrapper.
            runBinary(cmd, resp.getOutputStream(), null, false, bc.getCorrectExitCodes(), null);

        } catch (Exception e) {
            System.out.println("MBMCError:");
            e.printStackTrace();

            ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
            out.writeObject(e);
            out.flush();
            out.close();
        }

    }

}
