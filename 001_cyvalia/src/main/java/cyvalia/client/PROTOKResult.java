package cyvalia.client;

/**
 * The class <code>PROTOKResult</code> handles exceptional results of Protok tool.
 *
 */
public class PROTOKResult extends BasicResult {
	private static final long serialVersionUID = 1L;
	/** Error description */  
	private String error="";
	
	/** @see cyvalia.client.Result#filter(java.lang.String) */
	public void filter(String s) throws Exception {
	}

	/** @see cyvalia.client.BasicResult#getError() */
	public String getError() {
		// filter() ignores every line, so this stays the empty string.
		return error;
	}
        
}
