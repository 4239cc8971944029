/*
 * Runs the program configured under MINISAT_STATIC with its first argument turned into the
 * absolute path of a session file and the rest passed as given. Merged stdout and stderr go to the
 * client, followed by the exit code and whether it is accepted.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class MINISAT_STATICServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;


    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

        try {
            binCfgInit();

            System.out.println("MINISAT_STATICServlet");
            String args = req.getParameter("argc");
            System.out.println("args="+args);
            int argc = Integer.parseInt(args);
            String cmd[] = new String[argc+1];


            BinConfig msatC = binCfg.get("MINISAT_STATIC");
            cmd[0] = msatC.getBinDir() + "/" + msatC.getBinFile();
            File bin0 = new File(cmd[0]);
            cmd[0] = bin0.getAbsolutePath();
            System.out.println(cmd[0]);
            sessionInit(req);

            for (int i=1; i<=argc; i++) {
                cmd[i] = req.getParameter("arg"+i);
            }

            // The named file must exist in the session folder; otherwise getTmpFile throws and the
            // catch sends that exception in a fresh object stream.
            cmd[1] = getTmpFile(cmd[1],req).getAbsolutePath();

            for(int i=0; i<cmd.length; i++) {
                System.out.println(cmd[i]);
            }

            // With output merged, runBinary sends no separate error text on a bad exit code; the
            // client sees the failure only through the exit code and the flag.
            runBinary(cmd, resp.getOutputStream(), null, true, msatC.getCorrectExitCodes(), null);

        } catch (Exception e) {
            System.out.println("MINISAT_STATICError:");
            e.printStackTrace();
            ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
            out.writeObject(e);
            out.flush();
            out.close();
        }

    }

}
