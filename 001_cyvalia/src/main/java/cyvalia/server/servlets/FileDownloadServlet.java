/*
 * Streams one file from a session's temporary folder to the client, writing its bytes through an
 * ObjectOutputStream so the client reads them back with an ObjectInputStream. The session comes
 * from TMPID and the name from the filename parameter; a bad session or a missing or out-of-folder
 * file gives 400, and a read failure gives 500.
 */
package cyvalia.server.servlets;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.SessionException;

public class FileDownloadServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {

            if (sessionInit(req)) {
                System.out.println("FileDownload");

                String fileName = req.getParameter("filename");
                File tmpFile;
                // getTmpFile throws SessionException when the file is absent, so that case reaches
                // the 400 handler below.
                if ((tmpFile = getTmpFile(fileName, req)) == null) {
                    resp.sendError(HttpServletResponse.SC_GONE, "The requested file "+ fileName + " is unavaliable.");
                } else {
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(tmpFile), 8192);
                    try {
                        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
                        byte[] cBuf = new byte[8192];
                        int n;
                        long len = 0;
                        while ((n = bis.read(cBuf, 0, cBuf.length)) != -1) {
                            // Raw bytes go out as block data after the stream header, and each
                            // chunk of up to 8192 bytes is flushed at once.
                            out.write(cBuf, 0, n);
                            out.flush();
                            len += n;
                        }
                        out.close();
                    } finally {
                        bis.close();
                    }
                }
            }

        } catch (SessionException se) {
            se.printStackTrace();
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Session corrupted.");
        } catch (IOException ioe) {
            ioe.printStackTrace();
            // Once bytes have been sent the status line is committed and sendError would itself
            // fail, so it is skipped then.
            if (!resp.isCommitted()) {
                resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, "The requested file could not be read.");
            }
        }
    }

}
