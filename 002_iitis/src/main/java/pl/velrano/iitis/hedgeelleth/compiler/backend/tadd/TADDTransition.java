package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpNone;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;

/**
 * Order and equality come from toString, so any change to the debug text changes sorting and which
 * transitions count as duplicates.
 */
public class TADDTransition implements Comparable
{
	// special annotation to mark an empty transition
	public final static String ANNOTATION_SPECIAL_EMPTY_TRANSITION_STRING = "@EMPTY_TRANSITION"; 

	// transition label has a name and can be broadcast
	public TADDLabel label;

	// transition starts and ends at some location (= state) with matching indices
	// -1 means not-set/unknown state
	public int sourceIndex, targetIndex;
	public TADDState sourceState, targetState;

	// conditions must be true for the transition to be enabled; if null - no condition
	// NOTE: a condition is an expression with no target set (condition.target == null)
	public TADDExpression condition;
	// resets some variables (clock) and/or assigns values to some variables
	public TADDExpression expression;

	// difference constraints (for clock and other variables)
	TADDClock clock;
	// upper-bound difference constraint
	public TADDClockCondition clockConditionEU;
	// lower-bound difference constraint
	public TADDClockCondition clockConditionL;

	// original code ops that this transition comes from
	public List<CodeOp> ops;

	public TADDTransition(TADDLabel label)
	{
		sourceIndex = -1;
		targetIndex = -1;
		sourceState = null;
		targetState = null;
		clock = null;
		condition = null;
		expression = null;
		clockConditionEU = null;
		clockConditionL = null;
		this.label = label;
		ops = new LinkedList<CodeOp>();
	}
	
	// empty check; a transition marked with the special annotation is never empty
	boolean empty()
	{
		// Ops do not count towards emptiness; they matter only when they carry the special
		// annotation.
		boolean empty = (label == null) && (condition == null) && (expression == null) && (clock == null);
		if (empty)
		{
			for (CodeOp op : ops)
			{
				if (op instanceof CodeOpNone)
				{
					CodeOpNone none = (CodeOpNone)op;
					for (String annotation : none.annotations)
					{
						// One annotated CodeOpNone is enough to keep an otherwise empty
						// transition.
						if (annotation.equals(ANNOTATION_SPECIAL_EMPTY_TRANSITION_STRING))
							return false;
					}
				}
			}
		}
		return empty;
	}

	// comparable (compare transition strings)
	public int compareTo(Object o)
	{	String t1 = toString();
		// The other object is compared by its string, whatever its type.
		String t2 = o.toString();
		return t1.compareTo(t2);
	}

	// debug 
	public String toString()
	{	String s = "";
		if (sourceState != null)
			s += sourceState.index;
		if (targetState != null)
			s += " -> " + targetState.index;
		if (label != null)
			s += " <" + label.toString() + ">";
		s += " {";
		if (condition != null)
			s += " " + condition.toString();
		if (expression != null)
			s += " " + expression.toString();
		if (clock != null)
		{
			s += " ";
			if (clockConditionL != null)
			{	
				s += clockConditionL.getConstant().toString() + BinaryExpression.flipOperatorName(BinaryExpression.getOperatorName(CodeOpBinaryExpression.operatorCodeToTree(clockConditionL.operator)));
			}
			// Whenever clock is set, clockConditionEU must be non-null, since it is used here
			// without a check.
			s += clockConditionEU.toString();
		}
		s += " }";
		for (CodeOp op : ops)
		{
			// Every op must have a stream position, since it is printed without a check.
			s += " " + op.toString() + " (" + op.getStreamPos().toString() + ")";
		}
		return s;
	}
}
