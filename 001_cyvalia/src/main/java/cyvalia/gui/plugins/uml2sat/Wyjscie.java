/*
 * Shared console writer for parse messages, encoded as Cp852 with auto-flush; open must be called
 * before p or pl, which fail on null after close.
 */
package cyvalia.gui.plugins.uml2sat;

import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

public class Wyjscie {

	private static PrintWriter out;

	public static void open(){
		try {
			out = new PrintWriter(new OutputStreamWriter(System.out, "Cp852"), true);
		} catch (UnsupportedEncodingException e) {
			// Fallback without the encoding or auto-flush when Cp852 is unsupported.
			out= new PrintWriter(System.out);
		}
	}

	public static void p(String s){
		out.print(s);
	}

	public static void pl(String s){
		out.println(s);
	}

	public static void close(){
		// Only drops the reference, so System.out itself stays open.
		out = null;
	}

}
