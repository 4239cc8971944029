package cyvalia.client;

import java.io.ByteArrayOutputStream;

/**
 * class <code>LTResult</code> handles exceptional results of lazy transformation process. 
 * LTResult class is able to extract program representation in InstructionList 
 * format from output provided by the lazy transformation tool.
 *
 */
public class LTResult extends BasicResult {
	private static final long serialVersionUID = 1L;
	/** Collected error, notice and warning lines. */
	private String error="";
	/** Flag to indicate that LTPrinter has warnings. */
	public boolean warning = false;
	/** ByteArrayOutputStream containing InstructioList message. */
	private ByteArrayOutputStream ilProg;
	/**
	 * Holds the trimmed current line between the prefix checks and the finally block.
	 */
	private String pom;
	
	/** Creates a new instance of LTResult */
	public LTResult(ByteArrayOutputStream ilProg) {
		this.ilProg = ilProg;
	}

    /** @see cyvalia.client.BasicResult#getError() */
	public String getError() {
            return error;
	}

	/** @see cyvalia.client.BasicResult#filter(java.lang.String) */
	public void filter(String s) throws Exception {
		// write to InstructionList file only in absence of exceptional behaviour
		boolean writable = true;
                // Blank lines are neither reported nor written to the InstructionList output.
                pom=s.trim();
		if (!pom.equalsIgnoreCase("")) {
			// A line shorter than a tested prefix throws, and the exception is swallowed; finally
			// still writes it when writable. For example, "ok" is written, but "error:" is caught
			// by the first check before substring(0, 7) throws.
			try {
				if (pom.substring(0, 6).equalsIgnoreCase("error:")) {
                                    error = error.concat("\r\n" + pom);
                                    addResult(pom);
                                    setExitCode(1);
                                    writable = false;
                                    warning = true;
                                }
 				if (pom.substring(0, 7).equalsIgnoreCase("notice:")) {
                                    error = error.concat("\r\n" + pom);
                                    addResult(pom);
                                    setExitCode(1);
                                    writable = false;
                                    warning = true;
                                }
				if (pom.substring(0, 8).equalsIgnoreCase("warning:")) {
                                    error = error.concat("\r\n" + pom);
                                    addResult(pom);
                                    setExitCode(1);
                                    writable = false;
                                    warning = true;
                        	}
			} catch (StringIndexOutOfBoundsException e) {     }
			finally {
				// Uses the platform line separator and the default charset.
				if (writable) ilProg.write(pom.concat(System.getProperty("line.separator")).getBytes());
            }
        }
	}
	
}
