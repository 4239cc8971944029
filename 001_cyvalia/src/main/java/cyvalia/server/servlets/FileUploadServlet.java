/*
 * Receives one file into a session's temporary folder over a serialized object stream and answers
 * with the count of characters or bytes stored, or with the exception that stopped it. The client
 * sends, in order, the session id, the file name, a text-mode flag, then the content.
 */
package cyvalia.server.servlets;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FileUploadServlet extends BasicServlet {
    private static final long serialVersionUID = 1L;

    public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Only String and char[] may be deserialized from the request; any other class ends the
        // upload with InvalidClassException, which is sent back.
        ObjectInputStream in = new ObjectInputStream(req.getInputStream()) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!char[].class.getName().equals(name) && !String.class.getName().equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in upload stream");
                }
                return super.resolveClass(desc);
            }
        };
        ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());

        try {
            sessionId = (String) in.readObject();
            req.setAttribute("TMPID", sessionId);
            // The result is not checked here; createTempFile repeats the call and throws
            // SessionException if the folder cannot be made or lies outside the container's temp
            // directory.
            createTempDir(sessionId);
            String fileName = (String) in.readObject(); // Read String
            // A file already there with this name is deleted and recreated empty, so an upload
            // replaces it.
            File tmpFile = createTempFile(fileName);

            boolean textMode = in.readBoolean();
            long len = 0;

            if (textMode) {
                BufferedWriter bos = new BufferedWriter(new FileWriter(tmpFile));
                Object cbuf;
                try {
                    // Text content arrives as pairs of a char array and the count of its valid
                    // characters; a null object or the end of the stream finishes it.
                    while ((cbuf = in.readObject()) != null) {
                        char []cBuf = (char [])cbuf;
                        int n = in.readInt();
                        bos.write(cBuf, 0, n);
                        bos.flush();
                        len += n;
                    }
                } catch (EOFException eofe) { // out of the loop
                } finally {
                    bos.close();
                }
            } else {
                BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tmpFile));
                try {
                    byte cBuf[] = new byte[8192];
                    int n;
                    // Binary content is raw block data read until the stream ends, so len counts
                    // bytes here and characters in text mode.
                    while ((n = in.read(cBuf, 0, cBuf.length)) != -1) {
                        bos.write(cBuf, 0, n);
                        bos.flush();
                        len += n;
                    }
                } finally {
                    bos.close();
                }
            }
            out.writeObject(new Long(len));
        } catch (Exception e) {
            out.writeObject(e);
        }
        out.close();
        in.close();
    }
}
