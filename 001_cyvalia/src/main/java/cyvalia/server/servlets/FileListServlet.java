/*
 * Sends the client the names of the files in its session folder, chosen by the TMPID parameter, as
 * one serialized String array.
 */
package cyvalia.server.servlets;

import java.io.IOException;
import java.io.ObjectOutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.SessionException;

public class FileListServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            if (sessionInit(req)) {
                System.out.println("FileListDownload");

                ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
                // File.list gives null when the folder does not exist or cannot be read, so the
                // client then receives a null object rather than an empty array.
                out.writeObject(tmpDir.list());
                out.flush();
                out.close();
            }
        } catch (SessionException e) {
            e.printStackTrace();
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Session corrupted.");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
