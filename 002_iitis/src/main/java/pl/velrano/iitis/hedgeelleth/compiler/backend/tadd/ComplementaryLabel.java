package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.LinkedList;
import java.util.List;

/**
 * Collects the transitions of both sides of one label name. A label is complemented when it has a
 * sender and a receiver; a broadcast sender needs no receiver.
 */
public class ComplementaryLabel
{
	public String name;
	public List<TADDTransition> transitions;
	boolean active;
	boolean passive;
	boolean broadcast;

	public ComplementaryLabel(String name)
	{
		this.name = name;
		transitions = new LinkedList<TADDTransition>();
		active = false;
		passive = false;
		broadcast = false;
	}

	public void reportActive(TADDTransition tt)
	{
		active = true;
		if (tt.label.broadcast)
			broadcast = true;
		transitions.add(tt);
	}

	public void reportPassive(TADDTransition tt)
	{
		passive = true;
		transitions.add(tt);
	}

	public boolean isComplemented()
	{
		return active && (passive || broadcast);
	}
}
