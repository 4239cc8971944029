package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * One automaton: its states by index, the start state, its transitions and an optional clock. The
 * valuation gives a proposition number to some states.
 */
public class TADD
{
	public String name;
	public TADDClock clock;
	public TADDState startState;
	public Map<Integer,TADDState> states;
	public List<TADDTransition> transitions;
	public Map<TADDState,Integer> valuation;

	public TADD(String name)
	{
		this.name = name;
		clock = null;
		startState = null;
		states = new LinkedHashMap<Integer,TADDState>();
		transitions = new LinkedList<TADDTransition>();
		valuation = new HashMap<TADDState,Integer>();
	}

	// add the state, the first one added is the start state
	void addState(TADDState state)
	{
		if (startState == null)
			startState = state;
		states.put(state.index, state);
	}

	// add a transition whose source and target states are set
	void addTransition(TADDTransition tt)
	{
		// a transition that prints the same as one already there is the same transition
		TreeSet<TADDTransition> set = tt.sourceState.output.get(tt.targetState == null ? TADDState.OUTPUT_NO_STATE_INDEX : tt.targetState.index);
		if (set != null && set.contains(tt))
			return;
		tt.sourceState.addOutputTransition(tt);
		transitions.add(tt);
	}

	public void removeTransition(TADDTransition tt)
	{
		transitions.remove(tt);
		int target = tt.targetState == null ? TADDState.OUTPUT_NO_STATE_INDEX : tt.targetState.index;
		TreeSet<TADDTransition> set = tt.sourceState.output.get(target);
		if (set != null)
		{
			set.remove(tt);
			if (set.isEmpty())
				tt.sourceState.output.remove(target);
		}
	}

	// debug
	public String toString()
	{
		String s = name + (clock == null ? "" : " clock " + clock.name) + "\n";
		for (TADDState state : states.values())
			s += state.toString();
		return s;
	}
}
