/*
 * Checked exception with a message, thrown by MASPanel's constructor when it gets a project of the
 * wrong type.
 */
package cyvalia.verification;

public class MASPanelException extends Exception 
{
	private static final long serialVersionUID = 1L;
	
  public MASPanelException(String m) 
  {
   super( m );
  }
}
