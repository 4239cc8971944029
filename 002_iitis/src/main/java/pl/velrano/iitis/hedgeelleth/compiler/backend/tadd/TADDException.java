package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

/**
 * A program that can not be translated into TADDs; the message says why.
 */
public class TADDException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TADDException(String message)
	{
		super(message);
	}
}
