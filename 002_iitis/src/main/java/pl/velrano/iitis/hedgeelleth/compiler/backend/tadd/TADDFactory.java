package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Collects the transitions of one thread by state index and builds the TADD. Op indices are state
 * indices; newStateIndex gives extra states, numbered -2, -3, ... so they never meet an op index.
 * An op state with no transitions that is not marked as terminal falls through to the next op, and
 * a state whose only transition is empty is the same as that transition's target. Only states
 * reachable from op 0 are kept, numbered in the order they are reached.
 */
public class TADDFactory
{
	TreeMap<Integer,List<TADDTransition>> output;
	Set<Integer> terminal;
	int nextFreeStateIndex;

	public TADDFactory()
	{
		output = new TreeMap<Integer,List<TADDTransition>>();
		terminal = new HashSet<Integer>();
		nextFreeStateIndex = -2;
	}

	public int newStateIndex()
	{
		return nextFreeStateIndex--;
	}

	// tt == null marks a terminal state
	public void addTransition(int stateIdx, TADDTransition tt)
	{
		List<TADDTransition> list = output.get(stateIdx);
		if (list == null)
		{
			list = new LinkedList<TADDTransition>();
			output.put(stateIdx, list);
		}
		if (tt == null)
			terminal.add(stateIdx);
		else
		{
			tt.sourceIndex = stateIdx;
			list.add(tt);
		}
	}

	// the state that stands for index, following fall-throughs and empty transitions
	int resolve(int index)
	{
		Set<Integer> visited = new HashSet<Integer>();
		int current = index;
		while (visited.add(current))
		{
			List<TADDTransition> list = output.get(current);
			int next;
			if (list == null || (list.isEmpty() && !terminal.contains(current)))
			{
				if (current < 0 || output.ceilingKey(current + 1) == null)
					return current;
				next = current + 1;
			}
			else if (list.size() == 1 && list.get(0).empty() && list.get(0).targetIndex != -1)
				next = list.get(0).targetIndex;
			else
				return current;
			current = next;
		}
		// a loop of empty transitions stays as it is
		return index;
	}

	public TADD newTADD(String name)
	{
		TADD tadd = new TADD(name);
		Map<Integer,TADDState> states = new HashMap<Integer,TADDState>();
		LinkedList<Integer> queue = new LinkedList<Integer>();
		int start = resolve(0);
		states.put(start, new TADDState(0));
		queue.add(start);
		List<TADDTransition> transitions = new LinkedList<TADDTransition>();
		while (!queue.isEmpty())
		{
			int index = queue.removeFirst();
			TADDState state = states.get(index);
			tadd.addState(state);
			List<TADDTransition> list = output.get(index);
			if (list == null)
				continue;
			for (TADDTransition tt : list)
			{
				tt.sourceState = state;
				if (tt.targetIndex != -1)
				{
					int target = resolve(tt.targetIndex);
					TADDState targetState = states.get(target);
					if (targetState == null)
					{
						targetState = new TADDState(states.size());
						states.put(target, targetState);
						queue.add(target);
					}
					tt.targetState = targetState;
				}
				transitions.add(tt);
			}
		}
		// transitions are added once all states are numbered, as their order depends on their text
		for (TADDTransition tt : transitions)
			tadd.addTransition(tt);
		return tadd;
	}
}
