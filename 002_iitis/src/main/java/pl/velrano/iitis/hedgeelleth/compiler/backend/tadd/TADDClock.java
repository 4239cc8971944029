package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;

/**
 * A clock is a variable that writers keep apart from the data variables; a thread has at most one.
 */
public class TADDClock extends TADDVariable
{
	public TADDClock(RuntimeContainer container, String name)
	{
		super(container, name);
	}
}
