package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.interpreter.InternalRuntimeContainer;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeObject;

/**
 * The network: one TADD per thread and per lock, and the variables they share, kept per runtime
 * container. Variable names are unique within the compilation.
 */
public class TADDCompilation
{
	// tag (/** @observable */) of an op whose states get a proposition in the observable valuation
	public static final String OBSERVABLE_TAG_STRING = "observable";

	public String mainClassName;
	public Map<String,TADD> tadds;
	public Map<RuntimeContainer,HashMap<CodeVariable,TADDVariable>> variables;
	Map<RuntimeObject,TADDLock> locks;
	Set<String> variableNames;
	Map<RuntimeContainer,String> containerNames;

	public TADDCompilation()
	{
		mainClassName = null;
		tadds = new HashMap<String,TADD>();
		variables = new HashMap<RuntimeContainer,HashMap<CodeVariable,TADDVariable>>();
		locks = new HashMap<RuntimeObject,TADDLock>();
		variableNames = new HashSet<String>();
		containerNames = new HashMap<RuntimeContainer,String>();
	}

	public TADDVariable getVariable(RuntimeContainer container, CodeVariable cv)
	{
		HashMap<CodeVariable,TADDVariable> inContainer = variables.get(container);
		if (inContainer == null)
			return null;
		return inContainer.get(cv);
	}

	// the container's name before the variable's; containers of the same name, e.g. the locals of
	// two threads running the same method, are told apart by a number
	String newVariableName(RuntimeContainer container, CodeVariable cv)
	{
		String prefix = "";
		if (!(container instanceof InternalRuntimeContainer))
		{
			prefix = containerNames.get(container);
			if (prefix == null)
			{
				prefix = container.name;
				for (int i = 2; containerNames.containsValue(prefix); i++)
					prefix = container.name + "#" + i;
				containerNames.put(container, prefix);
			}
			prefix += ".";
		}
		String name = prefix + cv.name;
		String unique = name;
		for (int i = 2; variableNames.contains(unique); i++)
			unique = name + "#" + i;
		variableNames.add(unique);
		return unique;
	}

	void putVariable(RuntimeContainer container, CodeVariable cv, TADDVariable tv)
	{
		HashMap<CodeVariable,TADDVariable> inContainer = variables.get(container);
		if (inContainer == null)
		{
			inContainer = new HashMap<CodeVariable,TADDVariable>();
			variables.put(container, inContainer);
		}
		inContainer.put(cv, tv);
	}

	public TADDVariable newVariable(RuntimeContainer container, CodeVariable cv, long initValue)
	{
		TADDVariable tv = new TADDVariable(container, newVariableName(container, cv));
		tv.initValue = initValue;
		putVariable(container, cv, tv);
		return tv;
	}

	public void removeVariable(TADDVariable v)
	{
		HashMap<CodeVariable,TADDVariable> inContainer = variables.get(v.container);
		if (inContainer != null)
		{
			inContainer.values().remove(v);
			if (inContainer.isEmpty())
				variables.remove(v.container);
		}
		variableNames.remove(v.name);
	}

	// the clock of one thread
	public TADDClock newClock(InternalRuntimeContainer container, String threadName)
	{
		CodeVariable cv = new CodeVariable(null, container, "clock_" + threadName, null, false);
		TADDClock clock = new TADDClock(container, newVariableName(container, cv));
		putVariable(container, cv, clock);
		return clock;
	}

	public TADDLock getLock(RuntimeObject object)
	{
		TADDLock lock = locks.get(object);
		if (lock == null)
		{
			lock = new TADDLock(object);
			locks.put(object, lock);
			tadds.put(lock.name, lock);
		}
		return lock;
	}

	// locks that no thread takes, e.g. only notified, are left out
	public void deleteEmptyLocks()
	{
		for (TADDLock lock : new LinkedList<TADDLock>(locks.values()))
		{
			if (lock.transitions.isEmpty())
			{
				locks.remove(lock.object);
				tadds.remove(lock.name);
			}
		}
	}

	// the ops of all transitions of all TADDs
	LinkedList<CodeOp> getOps()
	{
		LinkedList<CodeOp> ops = new LinkedList<CodeOp>();
		for (TADD tadd : tadds.values())
			for (TADDTransition tt : tadd.transitions)
				ops.addAll(tt.ops);
		return ops;
	}

	/**
	 * Returns the first tag in the code of the TADDs with a modifier that the compiler did not
	 * handle itself and that is not allowed here, or null if there is none.
	 */
	public CommentTag verifyNonCompilerTagModifiers(HashSet<String> allowed) throws ParseException
	{
		for (CodeOp op : getOps())
			for (CommentTag ct : op.getTags())
				for (String modifier : ct.modifiers)
					if (!allowed.contains(modifier))
						return ct;
		return null;
	}

	// drops the tags that only apply with some annotation
	public void filterTags()
	{
		for (CodeOp op : getOps())
			op.filterTags();
	}

	// the thread TADDs by name, locks are left out of valuations
	TreeMap<String,TADD> getThreadTADDs()
	{
		TreeMap<String,TADD> sorted = new TreeMap<String,TADD>();
		for (TADD tadd : tadds.values())
			if (!(tadd instanceof TADDLock))
				sorted.put(tadd.name, tadd);
		return sorted;
	}

	// every state of every thread gets its own proposition, counted from 1 over the threads sorted by name
	public void generateStandardValuation()
	{
		int count = 1;
		for (TADD tadd : getThreadTADDs().values())
			for (TADDState state : new TreeSet<TADDState>(tadd.states.values()))
				tadd.valuation.put(state, count++);
	}

	// only states left by a transition from an op tagged @observable get a proposition
	public void generateObservableValuation()
	{
		int count = 1;
		for (TADD tadd : getThreadTADDs().values())
			for (TADDState state : new TreeSet<TADDState>(tadd.states.values()))
			{
				boolean observable = false;
				for (TreeSet<TADDTransition> set : state.output.values())
					for (TADDTransition tt : set)
						for (CodeOp op : tt.ops)
							for (CommentTag ct : op.getTags())
								if (ct.name.equals(OBSERVABLE_TAG_STRING))
									observable = true;
				if (observable)
					tadd.valuation.put(state, count++);
			}
	}
}
