/*
 * Echoes each line of MMCCONV output to the console, and non-blank lines to standard output, then
 * checks it for an error prefix. A line starting with "error", or with "syntax error" at the start
 * or after one leading character, stores the error type and text, sets the error flag and throws.
 * getError reports the last stored pair. A line too short for a prefix test ends in a swallowed
 * StringIndexOutOfBoundsException.
 */
package cyvalia.client;

/**
 * The class <code>MMCCONVResult</code> handles exceptional results of the MMCCONV tool.
 *
 */
public class MMCCONVResult extends BasicResult {
	private static final long serialVersionUID = 1L;
	/** Last error message and its type */  
	private String error="none", errorType="";


	/** @see cyvalia.client.Result#filter(java.lang.String) */
	public void filter(String s) throws Exception {
            console.append(s + "\n");
            if(!s.trim().equalsIgnoreCase("")) System.out.println(":--:" + s);
            try {
                //look for error or syntax error
                if (s.substring(0, 5).equalsIgnoreCase("error")) {
                    errorType="Error";
                    // Skips the five-letter prefix and the one character after it.
                    error = s.substring(6);
                    setErrFlag();
                   throw new Exception("MMCCONV error: " + error);
                }
                else if (s.substring(0, 12).equalsIgnoreCase("syntax error")||
                                s.substring(1, 13).equalsIgnoreCase("syntax error")) {
                    errorType="Syntax error";
                    error = s.substring(0, s.indexOf(":") - 1);
                    setErrFlag();
                    throw new Exception(
                            "MMCCONV syntax error: "
                            + error
                            + "\nIf line number is greater then number of lines of code,\n"
                            + "it means that the formula is erroneous.");
                }
                
            } catch (StringIndexOutOfBoundsException e) {      }
        }

	/** @see cyvalia.client.Result#getError() */
	public String getError() {
		// Before any error line this gives ": none".
		return errorType+": "+error;
	}

        
}
