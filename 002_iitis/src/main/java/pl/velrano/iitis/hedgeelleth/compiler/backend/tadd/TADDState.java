package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * States are ordered by index alone, so two states with the same index count as equal in sorted
 * collections.
 */
public class TADDState implements Comparable
{
	// key in output for transitions that have no target state
	public static final int OUTPUT_NO_STATE_INDEX = Integer.MIN_VALUE;

	public int index;
	// NOTE: output transitions are grouped by target state index
	public TreeMap<Integer,TreeSet<TADDTransition>> output;

	public TADDState(int index)
	{
		this.index = index;
		output = new TreeMap<Integer,TreeSet<TADDTransition>>();
	}
	
	// register new transition tt as output transition for this state
	void addOutputTransition(TADDTransition tt)
	{	int targetState;
		// Transitions with no target are grouped under OUTPUT_NO_STATE_INDEX, which sorts before
		// every real index in the map.
		if (tt.targetState != null)
			targetState = tt.targetState.index;
		else
			targetState = OUTPUT_NO_STATE_INDEX;
		TreeSet<TADDTransition> set = output.get(targetState);
		if (set == null)
		{	set = new TreeSet<TADDTransition>();
			output.put(targetState, set);
		}
		// The set orders transitions by their strings, so a transition that prints the same as one
		// already present is not added.
		set.add(tt);
	}

	// comparable
	public int compareTo(Object o)
	{	int otherIndex = ((TADDState)o).index;
		if (index < otherIndex)
			return -1;
		else if (index > otherIndex)
			return 1;
		else
			return 0;
	}

	// debug
	public String toString()
	{
		String s = index + " {\n";
		Iterator<TreeSet<TADDTransition>> it = output.values().iterator();
		while (it.hasNext())
		{
			Set<TADDTransition> set = it.next();
			for (TADDTransition tt : set)
			{
				s += "  " + tt.toString() + "\n";
			}
		}
		s += "}\n";
		return s;
	}
}
