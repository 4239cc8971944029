/*
 * Writes a compiled network of automata as a Cyvalia text file: a shared variables block, then one
 * automaton block per automaton with its clock, locations, transitions and valuation. Variables,
 * automata, states, labels and clocks are first mapped to small integers, and the two parse
 * methods turn values and expressions into lines using those maps. Each transition's expression is
 * parsed twice, once with the automaton's clock number for clock conditions and resets and once
 * with -1 for data conditions and assignments, so clockNum -1 selects the data form throughout.
 * Verbosity 0 writes no comments, 1 adds source positions and 2 lists each code op of a
 * transition.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.cyvalia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.FileFormatIO;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADD;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDClock;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDConstant;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDState;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDTransition;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDValue;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;

public class CyvaliaIO extends FileFormatIO
{
	// PARAMETERS

	static final String INDENT_STRING = "";

	// CONSTRUCTOR
	
	public CyvaliaIO(int verbosityLevel, boolean commentVariablesOnly)
	{
		super(verbosityLevel, commentVariablesOnly);
	}
	
	// PARSE

	static String parse(TADDValue e, HashMap<TADDVariable,Integer> variables, int clockNum)
	{	
		// Constants carry a c prefix only in the data form, e.g. 5 becomes c5 with clockNum -1 and
		// stays 5 with clockNum 2.
		if (e instanceof TADDConstant)
		{	
			TADDConstant c = (TADDConstant)e;
			if (clockNum==-1)
				return "c" + c.getValue();
			else
				return "" + c.getValue();
		}
		else if (e instanceof TADDClock)
		{
			// A clock is named after the clock number passed in, so x2 for the automaton that was
			// given clock 2.
			return "x" + clockNum;
		}
		else // variable
		{	
			// Anything else is taken to be a variable and named by its number from the variables
			// map, e.g. z0 for the first name in sorted order.
			TADDVariable v = (TADDVariable)e;
			return "z" + variables.get(v);
		}
	}

	/**
	 * Returns one output line for an expression, or an empty string when the expression has
	 * nothing to write in the requested part, which callers use to skip the line.
	 */
	static String parse(TADDExpression e, HashMap<TADDVariable,Integer> variables, int clockNum) throws IOException
	{
		String s = "";
		// Suffix that turns a unary condition into a comparison: a plain operand must equal c1, a
		// negated one c0.
		String booleanTarget = " = c1";
		if (e.target instanceof TADDClock)
		{
			// Clock resets are written only in the clock part, e.g. reset x1; in the data part the
			// result stays empty.
			if (clockNum!=-1)
				s = "reset " + parse(e.target, variables, clockNum);
		}
		else
		{
			if (e instanceof TADDBinaryExpression)
			{	
				TADDBinaryExpression be = (TADDBinaryExpression)e;
				BinaryExpression.OperatorType operator = CodeOpBinaryExpression.operatorCodeToTree(be.operator); 
				s = BinaryExpression.getOperatorName(operator);
				// Equality and inequality take the file's = and <> forms; other operator names
				// pass unchanged.
				if (s.equals("=="))
					s = "=";
				else if (s.equals("!="))
					s = "<>";
				if (operator.isRelational())
				{
					// In the data part a comparison becomes a condition such as cond z0 < c3; in
					// the clock part a comparison without a target is written bare, e.g. x1 <= 5.
					if (clockNum==-1)
						s = "cond " + parse(be.left, variables, clockNum) + " " + s + " " + parse(be.right, variables, clockNum);
					else if (e.target==null)
						s = parse(be.left, variables, clockNum) + " " + s + " " + parse(be.right, variables, clockNum);
					else
						s = ""; // an assignment to a data variable is not written in the clock part
				}
				else
				{
					// Only the five arithmetic operators are accepted outside comparisons; any
					// other binary operator aborts the write with an IOException.
					switch (operator)
					{
					case PLUS:
					case MINUS:
					case MULTIPLY:
					case DIVIDE:
					case MODULUS:
						if (clockNum==-1)
							s = parse(be.left, variables, clockNum) + " " + s + " " + parse(be.right, variables, clockNum);
						else
							s = ""; // arithmetic is not written in the clock part
						break;
					default:
						throw new IOException("operator " + s + " not allowed");
					}
				} 
			}
			else if ((e instanceof TADDUnaryExpression)&&(clockNum==-1))
			{
				TADDUnaryExpression ue = (TADDUnaryExpression)e;
				if (ue.target==null)
				{
					s = "cond " + parse(ue.sub, variables, clockNum);
					// A negated condition tests for c0, so !z2 becomes cond z2 = c0; any operator
					// other than none or logical negation is rejected.
					if (ue.operator==CodeOp.Op.UNARY_CONDITIONAL_NEGATION)
					{
						booleanTarget = " = c0";
					}
					else if (ue.operator!=CodeOp.Op.NONE)
					{
						s = UnaryExpression.getOperatorName(CodeOpUnaryExpression.operatorCodeToTree(ue.operator))[0];
						throw new IOException("operator " + s + " not allowed in condition");
					}
				}
				else
				{
					// Assigned unary results are rewritten as a subtraction or an addition of c0,
					// e.g. target = !z1 gives c1 - z1 and target = z1 gives z1 + c0, before the
					// assign prefix is added below.
					if (ue.operator==CodeOp.Op.UNARY_CONDITIONAL_NEGATION)
					{
						s = "c1 - " + parse(ue.sub, variables, clockNum);
					}
					else if (ue.operator==CodeOp.Op.UNARY_NEGATION)
					{
						s = "c0 - " + parse(ue.sub, variables, clockNum);
					}
					else
					{
						if (ue.operator!=CodeOp.Op.NONE)
						{
							s = UnaryExpression.getOperatorName(CodeOpUnaryExpression.operatorCodeToTree(ue.operator))[0];
							// An empty prefix name means the operator is written after its
							// operand, so the message uses the second name instead.
							if (s.isEmpty())
								s = "postfix " + UnaryExpression.getOperatorName(CodeOpUnaryExpression.operatorCodeToTree(ue.operator))[1];
							else
								s = "prefix " + s;
							throw new IOException("operator " + s + " not allowed");
						}
						s = parse(ue.sub, variables, clockNum) + " + c0";
					}
				}
			} 
			// Data-part finishing: a target turns the text into an assignment, e.g. z1 + c3 with
			// target z0 gives assign z1 + c3 to z0, while unary conditions get the = c1 or = c0
			// suffix.
			if (clockNum==-1)
			{
				if (e.target!=null)
				{
					s = "assign " + s + " to " + parse(e.target, variables, clockNum);
				}
				else
				{
					if (e instanceof TADDUnaryExpression)
					{
						s += booleanTarget;
					}
				}
			}
		}
		// Empty results stay empty so callers can tell that no line is to be written.
		if (!s.isEmpty())
			s = INDENT_STRING + s;
		return s;
	}
	
	// get list of code ops with their source positions for comment
	static String getCodeOpListComment(List<CodeOp> ops, int localVerbosityLevel)
	{	String s = "";
		// Level 1 gives one line of distinct source positions sorted as strings, level 2 gives one
		// numbered line per op, and other levels or an empty op list give an empty string.
		switch (localVerbosityLevel)
		{
		case 1:
			if (ops.size()!=0)
			{
				s += "#";
				TreeSet<String> positions = new TreeSet<String>();
				for (CodeOp op : ops)
				{
					positions.add("" + op.getStreamPos());
				}
				for (String p : positions)
				{
					s += " " + p;
				}
				s += "\n";
			}
			break;
		case 2:
			int count = 0;
			for (CodeOp op : ops)
			{
				s += "# " + count + " " + op.toString() + " (" + op.getStreamPos() + ")\n";
				count++;
			}
			break;
		default:
			break;
		}
		return s;
	}
	
	// get comment string for state
	static String commentState(HashMap<TADDState,Integer> states, TADDState state, int localVerbosityLevel, boolean compactTargets)
	{	String s = "";
		// Compact level 1 collects the positions of all ops on all outgoing transitions into one
		// line; non-compact level 1 and level 2 describe each outgoing transition in turn.
		switch (localVerbosityLevel)
		{
		case 1:
			if (compactTargets)
			{
				TreeSet<String> positions = new TreeSet<String>();
				Iterator<TreeSet<TADDTransition>> it = state.output.values().iterator();
				while (it.hasNext())
				{
					TreeSet<TADDTransition> set = it.next();
					for (TADDTransition tt : set)
					{
						for (CodeOp op : tt.ops)
						{
							positions.add("" + op.getStreamPos());
						}
					}
				}
				for (String p : positions)
				{
					s += " " + p;
				}
				if (!s.isEmpty())
				{
					s = "#" + s + "\n";
				}
				break;
			}
			// not compact: falls through to the detailed comment
		case 2:
			// Per transition: the output number of the target (null when it has none), its label,
			// and its op list at the same level, so non-compact level 1 lists positions per
			// transition here.
			Iterator<TreeSet<TADDTransition>> it = state.output.values().iterator();
			while (it.hasNext())
			{
				TreeSet<TADDTransition> set = it.next();
				for (TADDTransition tt : set)
				{
					s += "# target " + states.get(tt.targetState) + "\n";
					if (tt.label!=null) 
					{
						s += "# " + tt.label.toString() + "\n";
					}
					s += getCodeOpListComment(tt.ops, localVerbosityLevel);
				}
			}
			break;
		default:
			break;
		}
		return s;
	}

	// WRITE

	public void write(File file, TADDCompilation c) throws IOException
	{	
		// open printwriter

		PrintWriter out = new PrintWriter(new FileOutputStream(file));
		// The finally block closes the file even when a parse or label check throws midway,
		// leaving a partial file behind.
		try {

		// header

		out.println("network\n");

		// variables

		// sort variables by name
		TreeMap<String,TADDVariable> sortedVariables = new TreeMap<String,TADDVariable>();
		// Variables from every runtime container are sorted by name; of two variables with the
		// same name only the last one put is kept.
		Iterator<RuntimeContainer> ic = c.variables.keySet().iterator();
		while (ic.hasNext())
		{	RuntimeContainer rc = ic.next();
			HashMap<CodeVariable,TADDVariable> inContainer = c.variables.get(rc);
			Iterator<CodeVariable> iv = inContainer.keySet().iterator();
			while (iv.hasNext())
			{	CodeVariable cv = iv.next();
				TADDVariable tv = inContainer.get(cv);
				sortedVariables.put(tv.name, tv);
			}
		}
		// process sorted variables
		String s = "";
		String comment = "";
		HashMap<TADDVariable,Integer> variables = new HashMap<TADDVariable,Integer>();
		int count = 0;
		Iterator<TADDVariable> iv = sortedVariables.values().iterator();
		while (iv.hasNext())
		{	TADDVariable tv = iv.next();
			// Clocks are left out of the variables block; the rest get z numbers 0, 1, ... in name
			// order, and their initial values go on one line, e.g. two variables give variables 2
			// followed by 0 5.
			if (!(tv instanceof TADDClock))
			{
				variables.put(tv,count);
				s = s + " " + tv.initValue;
				comment = comment + "# z" + count + " = " + tv.toString() + "\n";
				count++;
			}
		}
		// write
		out.println("variables " + variables.size());
		// Comment lines map each z number back to the variable's name and initial value.
		if (verbosityLevel!=0) out.print(comment);
		if (variables.size()!=0) out.println("" + s.trim());
		out.println("end\n");

		// automata

		// label numbers shared by all automata
		HashMap<String,Integer> sLabelNames = new HashMap<String,Integer>();
		// Label numbers live outside the automaton loop, so a label name gets the same number in
		// every automaton.
		int nextFreeLabelNameNum = 0;

		// clock numbers shared by all automata
		int nextFreeClockNum = 1;
		
		// sort automata by name
		TreeMap<String,TADD> sortedTADDs = new TreeMap<String,TADD>();
		Iterator<TADD> it0 = c.tadds.values().iterator();
		while (it0.hasNext())
		{ 
			TADD tadd0 = it0.next();
			sortedTADDs.put(tadd0.name, tadd0);
		}

		Iterator<TADD> it = sortedTADDs.values().iterator();
		while (it.hasNext())
		{	
			TADD tadd = it.next();

			if (verbosityLevel!=0) out.println("# " + tadd.name);

			out.println("automaton");
			
			
			// clocks
			int clockNum = -1;
			if (tadd.clock!=null)
			{
				out.print("clocks");
				// Clock numbers start at 1 and are handed out only to automata that have a clock;
				// -1 marks an automaton without one.
				clockNum = nextFreeClockNum++;
				out.print(" " + clockNum);
				out.println("\n");
			}
			
			// states, the start state gets number 0
			HashMap<TADDState,Integer> states = new HashMap<TADDState,Integer>();
			// The start state always becomes location 0, and the other states take 1, 2, ... in
			// the order the state map yields them.
			HashMap<Integer,TADDState> statesSorted = new HashMap<Integer,TADDState>(); 
			count = 0;
			TADDState startState = tadd.startState;
			states.put(startState, count);
			statesSorted.put(count, startState);
			count++;
			Iterator<TADDState> it1 = tadd.states.values().iterator();
			while (it1.hasNext())
			{	
				TADDState state = it1.next();
				// The start state is skipped because it was numbered already, so no state gets two
				// numbers.
				if (state!=startState)
				{
					states.put(state, count);
					statesSorted.put(count, state);
					count++;
				}
			} 
			int statesNum = count;
			for (int i = 0; i < statesNum; i++)
			{
				TADDState state = statesSorted.get(i);
				if (!commentVariablesOnly) out.print(commentState(states, state, verbosityLevel, false));
				out.println("location " + i);
				out.println("end\n");
			}

			// transitions
			Iterator<TADDState> it2 = statesSorted.values().iterator();
			while (it2.hasNext())
			{
				TADDState tState = it2.next();
				Iterator<TreeSet<TADDTransition>> it3 = tState.output.values().iterator();
				while (it3.hasNext())
				{
					TreeSet<TADDTransition> set = it3.next();
					// for each transition
					TreeSet<TADDTransition> sortedSet = new TreeSet<TADDTransition>(set);
					for (TADDTransition tt : sortedSet)
					{
						int labelNum;
						// A named label reuses its number once seen; each unlabelled transition
						// gets a fresh number that no other transition shares.
						if (tt.label!=null)
						{
							if (sLabelNames.containsKey(tt.label.name))
							{
								labelNum = sLabelNames.get(tt.label.name);
							}
							else
							{
								labelNum = nextFreeLabelNameNum++;
								sLabelNames.put(tt.label.name, labelNum);
								// The first broadcast label met aborts the write, after its number
								// has been taken.
								if (tt.label.broadcast) throw new IOException("broadcast labels not supported: " + tt.label.name);
							}
						}
						else
						{
							labelNum = nextFreeLabelNameNum++;
						}
						if (!commentVariablesOnly)
						{
							if (tt.label!=null)
								if (verbosityLevel!=0) out.println("# " + tt.label.toString());
							out.print(getCodeOpListComment(tt.ops, verbosityLevel));
						}
						// A transition without a target state is written with null as its target.
						out.println("transition " + states.get(tt.sourceState) + " " + (tt.targetState==null ? "null" : states.get(tt.targetState)) + " " + labelNum);
						
						boolean clockReset = false;
						
						// The clock part comes first: lower bound, upper bound, then the
						// expression in clock form, whose non-empty result is the clock reset
						// line.
						if (clockNum!=-1)
						{
							if (tt.clockConditionL!=null)
							{
								out.println(parse(tt.clockConditionL, variables, clockNum));
							}
							if (tt.clockConditionEU!=null)
							{
								out.println(parse(tt.clockConditionEU, variables, clockNum));
							}
							if (tt.expression!=null)
							{
								String t = parse(tt.expression, variables, clockNum);
								if (!t.isEmpty())
								{
									out.println(t);
									clockReset = true;
								}
							}
						}

						// Without a clock reset a bare reset line is still written, so each
						// transition has one.
						if (!clockReset)
							out.println("reset");
						
						// Then the data part: the guard condition, and the expression again in
						// data form, skipped when it only resets a clock.
						if (tt.condition!=null)
							out.println(parse(tt.condition, variables, -1));

						if (tt.expression!=null)
						{
							String t = parse(tt.expression, variables, -1);
							if (!t.isEmpty())
								out.println(t);
						}
						
						out.println("end\n");
					}
				}
			}

			// valuation
			out.println("valuation");
			boolean firstItem = true;
			// Valuation comments: level 2 is reduced to per-transition positions, level 1 becomes
			// one compact position line per state, and level 0 stays silent.
			int localVerbosityLevel = verbosityLevel;
			boolean localCompactTargets = false;
			if (localVerbosityLevel==2)
				localVerbosityLevel = 1;
			else if (localVerbosityLevel==1)
				localCompactTargets = true;
			for (int i = 0; i < statesNum; i++)
			{
				TADDState state = statesSorted.get(i);
				Integer v = tadd.valuation.get(state);
				if (v!=null)
				{
					// Blank lines go only between entries, and only in the verbose non-compact
					// form.
					if (!firstItem)
						if (localVerbosityLevel!=0)
							if (!localCompactTargets)
								out.println();
					out.print(commentState(states, state, localVerbosityLevel, localCompactTargets));
					firstItem = false;
					// Only states with a valuation are listed, as location number and value.
					out.println(i + " " + v);
				}
			}
			out.println("end\n");

			// end automaton
			out.println("end automaton\n");
		}
		// end network
		out.println("end network");

		// PrintWriter swallows write errors, so checkError is the only place a failed write shows
		// up.
		if (out.checkError())
			throw new IOException("write error to " + file.getPath());
		} finally {
		out.close();
		}
	}
}
