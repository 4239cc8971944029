/*
 * Deletes a session's temporary folder and everything in it, taking the session from the TMPID
 * parameter; a missing id or one leading outside the container's temp directory answers 400.
 */
package cyvalia.server.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cyvalia.common.SessionException;

public class CleanUpServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        try {
            // The boolean result is not checked, so a delete that only partly succeeds still ends
            // with an empty 200 response.
            removeTempDir(req);
            System.out.println("CleanUp: " + tmpDir.getAbsolutePath());
        } catch (SessionException e) {
            resp.sendError(HttpServletResponse.SC_BAD_REQUEST, "Session corrupted.");
            e.printStackTrace();
        }
    }

}
