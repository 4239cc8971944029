/*
 * Answers any GET or POST with a fixed greeting line, so a client can check that the servlet
 * responds.
 */
package cyvalia.server.servlets;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HelloServlet extends BasicServlet{
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            resp.getWriter().write("Hello !! CYVALIA Test Servlet");
    }

}
