package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

/**
 * Transitions synchronise when their label names are equal; one side sends, the other receives.
 */
public class TADDLabel
{
	public String name;
	public boolean sender;
	// a broadcast sender does not wait for receivers
	public boolean broadcast;

	public TADDLabel(String name, boolean sender)
	{
		this.name = name;
		this.sender = sender;
		broadcast = false;
	}

	// the same label seen from the other side
	public TADDLabel newOpposite()
	{
		TADDLabel o = new TADDLabel(name, !sender);
		o.broadcast = broadcast;
		return o;
	}

	// debug
	public String toString()
	{
		return name + (sender ? "!" : "?");
	}
}
