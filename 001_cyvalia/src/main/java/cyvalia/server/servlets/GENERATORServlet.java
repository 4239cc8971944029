/*
 * Runs the generator program on a session's il.b so that it writes il.ta and il_loc.ta, then
 * copies whichever came out non-empty to ta.ta. Program output, exit code and any error reach the
 * client on one object stream.
 */
package cyvalia.server.servlets;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.BinConfig;

public class GENERATORServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // one stream for the program's output and the errors found after it ends
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
        try {
            binCfgInit();
            System.out.println("GENERATORServlet");

            int argc = Integer.parseInt(req.getParameter("argc"));
            // Slot 0 holds the program path and slots 1 to argc the client's args; at least four
            // args are needed because slots 2, 3 and 4 are replaced below.
            String cmd[] = new String[argc+1];
            BinConfig genConf = binCfg.get("GENERATOR");
            cmd[0] = genConf.getBinDir() + "/" + genConf.getBinFile();
            cmd[0] = new File(cmd[0]).getAbsolutePath();

            for (int i = 1; i <= argc; i++) {
                cmd[i] = req.getParameter("arg" + i);
            }

            sessionInit(req);

            // Both outputs are recreated empty first, so their lengths after the run show what the
            // program wrote.
            File tain = createTempFile("il.ta", req);
            File tal = createTempFile("il_loc.ta", req);
            // il.b must already be in the session folder; if it is absent getTmpFile throws and
            // that exception is sent back.
            cmd[2] = getTmpFile("il.b", req).getAbsolutePath();
            cmd[3] = getTmpFile("il.ta", req).getAbsolutePath();
            cmd[4] = getTmpFile("il_loc.ta", req).getAbsolutePath();
            System.out.println("GeneratorServlet.runBinary");

            // runBinary writes into this ObjectOutputStream without closing it, so an exception
            // thrown afterwards can still be appended.
            boolean ok = runBinary(cmd, out, null, false, genConf.getCorrectExitCodes(), null);

            if (ok && tain.length() == 0 && tal.length() == 0) {
                throw new Exception("GeneratorError: The output files are empty.");
            }

            File tatd = createTempFile("ta.ta", req);
            // il.ta wins when it has any bytes; otherwise il_loc.ta is copied, even when it too is
            // empty after a failed run.
            if (tain.length() != 0) {
                fileCopy(tain, tatd);
            } else {
                fileCopy(tal, tatd);
            }

        } catch (Exception e) {
            System.out.println("GeneratorError:");
            e.printStackTrace();
            out.writeObject(e);
            out.flush();
        }
        out.close();

    }

}
