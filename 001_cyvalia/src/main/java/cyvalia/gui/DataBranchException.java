/*
 * Thrown by DataBranch.getInt when the path holds no value.
 */
package cyvalia.gui;

/**
 * Data Mapper exception
 * 
 */
public class DataBranchException extends Exception {
	private static final long serialVersionUID = 1L;

	public DataBranchException(String txt) {
		super(txt);
	}

}
