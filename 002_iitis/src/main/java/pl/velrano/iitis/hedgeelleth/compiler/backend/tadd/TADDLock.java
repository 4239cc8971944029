package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.HashMap;
import java.util.Map;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeObject;

/**
 * The monitor of one object, itself a TADD. Its start state means free, and it has one state per
 * thread holding it. A thread takes it with begin (synchronized) or active (back from wait), and
 * gives it back with end or wait; wait also counts the waiting threads. The lock records the
 * receiving side of each label, the thread's transition carries the opposite. Notify labels join
 * two threads directly; notifyAll is a broadcast of the notifying thread.
 */
public class TADDLock extends TADD
{
	public RuntimeObject object;
	TADDState free;
	// states by the name of the thread holding the lock
	Map<String,TADDState> held;
	Map<String,TADDLabel> labels;

	public TADDLock(RuntimeObject object)
	{
		super("lock_" + object.name);
		this.object = object;
		free = new TADDState(0);
		addState(free);
		held = new HashMap<String,TADDState>();
		labels = new HashMap<String,TADDLabel>();
	}

	TADDState getHeld(String threadName)
	{
		TADDState state = held.get(threadName);
		if (state == null)
		{
			state = new TADDState(states.size());
			addState(state);
			held.put(threadName, state);
		}
		return state;
	}

	// one transition per kind and thread, made on first use
	TADDLabel addLockTransition(String kind, String threadName, boolean take, TADDExpression expression)
	{
		String labelName = name + "_" + kind + "_" + threadName;
		TADDLabel label = labels.get(labelName);
		if (label == null)
		{
			label = new TADDLabel(labelName, false);
			labels.put(labelName, label);
			TADDTransition tt = new TADDTransition(label);
			TADDState state = getHeld(threadName);
			tt.sourceState = take ? free : state;
			tt.targetState = take ? state : free;
			tt.expression = expression;
			addTransition(tt);
		}
		return label;
	}

	public TADDLabel addBegin(String threadName)
	{
		return addLockTransition("begin", threadName, true, null);
	}

	public TADDLabel addEnd(String threadName)
	{
		return addLockTransition("end", threadName, false, null);
	}

	public TADDLabel addActive(String threadName)
	{
		return addLockTransition("active", threadName, true, null);
	}

	// gives the lock back and counts one more waiting thread
	public TADDLabel addWait(String threadName, TADDGenerator generator)
	{
		TADDVariable count = getWaitCountVariable(threadName, generator);
		TADDExpression increment = new TADDBinaryExpression(count, new TADDConstant(1), CodeOp.Op.BINARY_PLUS);
		increment.target = count;
		return addLockTransition("wait", threadName, false, increment);
	}

	// the number of threads waiting on this lock, shared by all threads
	public TADDVariable getWaitCountVariable(String threadName, TADDGenerator generator)
	{
		String variableName = getWaitCountVariableName(this);
		CodeVariable cv = generator.lockVariables.variablesByName.get(variableName);
		if (cv == null)
		{
			cv = new CodeVariable(null, generator.lockVariables, variableName, new Type(Type.Primitive.INT, 0), false);
			generator.lockVariables.variablesByName.put(variableName, cv);
		}
		TADDVariable v = generator.compilation.getVariable(generator.lockVariables, cv);
		if (v == null)
			v = generator.compilation.newVariable(generator.lockVariables, cv, 0);
		return v;
	}

	public static String getWaitCountVariableName(TADDLock lock)
	{
		return lock.name + "_waiting";
	}

	public static TADDLabel getNotifyLabel(TADDLock lock, String notifyingThread, String waitingThread, boolean sender)
	{
		return new TADDLabel(lock.name + "_notify_" + notifyingThread + "_" + waitingThread, sender);
	}

	// every waiting thread hears the same broadcast, so the waiting thread is not in the name
	public static TADDLabel getNotifyAllLabel(TADDLock lock, String notifyingThread, String waitingThread, boolean sender)
	{
		TADDLabel label = new TADDLabel(lock.name + "_notifyAll_" + notifyingThread, sender);
		label.broadcast = true;
		return label;
	}
}
