/*
 * Turns a TADDCompilation into one DOM document and writes it to a file through a JAXP
 * Transformer. write first puts every variable and every automaton into name-sorted maps, then
 * gathers the channel labels of all transitions. Names are therefore handed out in a fixed order,
 * and the output does not depend on hash order. In the Uppaal profile, identifier cleans each
 * variable, channel and template name against one shared set of used names, so the three kinds can
 * never clash. Each automaton then gets its locations and transitions; expression and comment turn
 * guards, assignments and source ops into text.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.xml;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.FileFormatIO;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADD;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDClock;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDConstant;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDLock;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDState;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDTransition;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDUnaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDValue;
import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.interpreter.RuntimeContainer;

/**
 * Writes a network as XML. Profile XML is this translator's own form: variables, then automata
 * with locations, transitions and valuation. Profile UPPAAL is an Uppaal system: global variables
 * and channels, one template per automaton, and a system line. Both use C-like expressions, with
 * 0 for false and 1 for true. With committed locks, synchronisations with a lock may not be
 * delayed: Uppaal declares them as urgent channels, the XML profile marks the lock automata.
 */
public abstract class XMLIO extends FileFormatIO
{
	/**
	 * Chooses between the two document layouts that write can produce.
	 */
	public enum Profile
	{
		XML,
		UPPAAL
	}

	/**
	 * Read only by write: it changes channel declarations and lock automaton attributes, never the
	 * transitions themselves.
	 */
	public boolean committedLocks;

	/**
	 * Verbosity and the comment flag go to FileFormatIO and are read back by comment and by the
	 * Uppaal declaration.
	 */
	public XMLIO(int verbosityLevel, boolean commentVariablesOnly, boolean committedLocks)
	{
		super(verbosityLevel, commentVariablesOnly);
		this.committedLocks = committedLocks;
	}

	// identifiers as Uppaal accepts them, unique among the names already given
	static String identifier(String name, HashSet<String> used)
	{
		// Every character outside ASCII letters, digits and underscore becomes an underscore, so
		// "lock_Buffer#1" becomes "lock_Buffer_1".
		String s = name.replaceAll("[^A-Za-z0-9_]", "_");
		// A leading underscore keeps an empty or digit-first name a valid identifier, e.g. "2x"
		// becomes "_2x".
		if (s.isEmpty() || Character.isDigit(s.charAt(0)))
			s = "_" + s;
		String unique = s;
		// On a clash, numeric suffixes are tried from 2 upwards on the cleaned base: if "a" is
		// taken, then "a_2", then "a_3", until one is free.
		for (int i = 2; used.contains(unique); i++)
			unique = s + "_" + i;
		// The chosen name is recorded so that later calls, including those for channels and
		// templates, avoid it.
		used.add(unique);
		return unique;
	}

	static String value(TADDValue v, Map<TADDVariable,String> names)
	{
		// Constants print as their decimal value; any other operand is written under the name that
		// write gave it in names.
		if (v instanceof TADDConstant)
			return "" + ((TADDConstant)v).getValue();
		else
			return names.get(v);
	}

	// the expression without its target; a unary condition is written as a comparison with 0
	static String expression(TADDExpression e, Map<TADDVariable,String> names) throws IOException
	{
		if (e instanceof TADDBinaryExpression)
		{
			TADDBinaryExpression be = (TADDBinaryExpression)e;
			// The operator is mapped to its tree type so that it is printed with the source
			// spelling from BinaryExpression.
			BinaryExpression.OperatorType operator = CodeOpBinaryExpression.operatorCodeToTree(be.operator);
			// This one operator is rejected, and the IOException aborts the whole write.
			if (operator == BinaryExpression.OperatorType.SIGNED_SHIFT_RIGHT)
				throw new IOException("operator >>> not allowed");
			// Operands are joined as left, operator, right; a variable x with constant 5 under
			// less-than gives "x < 5".
			String s = value(be.left, names) + " " + BinaryExpression.getOperatorName(operator) + " " + value(be.right, names);
			// An assigned comparison is bracketed, so the assignment reads "b = (x < 5)"; a guard
			// stays unbracketed.
			if (e.target != null && operator.isRelational())
				s = "(" + s + ")";
			return s;
		}
		// Anything that is not binary is taken to be unary; the cast throws for any other
		// subclass.
		TADDUnaryExpression ue = (TADDUnaryExpression)e;
		String sub = value(ue.sub, names);
		switch (ue.operator)
		{
		case NONE:
			// A plain value used as a guard becomes a test against 0, e.g. "f != 0"; used as an
			// assignment it is copied as it is.
			return e.target == null ? sub + " != 0" : sub;
		case UNARY_CONDITIONAL_NEGATION:
			// Logical not becomes a test for 0 as a guard, and "1 - value" as an assignment, which
			// swaps the 0/1 truth values the output uses.
			return e.target == null ? sub + " == 0" : "1 - " + sub;
		case UNARY_NEGATION:
			return "-" + sub;
		case UNARY_BITWISE_COMPLEMENT:
			return "~" + sub;
		// Any other unary operator cannot be written and fails the write.
		default:
			throw new IOException("operator " + ue.operator + " not allowed");
		}
	}

	// the comment of a transition at the verbosity level
	String comment(List<CodeOp> ops)
	{
		// When only variables are to be commented, transitions get no comment at all.
		if (commentVariablesOnly)
			return "";
		String s = "";
		if (verbosityLevel == 1)
		{
			// Level 1 gives the distinct stream positions of the ops, sorted as text rather than
			// by number and separated by spaces; duplicates collapse in the set.
			TreeSet<String> positions = new TreeSet<String>();
			for (CodeOp op : ops)
				positions.add("" + op.getStreamPos());
			for (String p : positions)
				s += (s.isEmpty() ? "" : " ") + p;
		}
		else if (verbosityLevel == 2)
		{
			// Level 2 gives one line per op, with its text and its position in brackets; any other
			// level, such as 0, gives an empty comment.
			for (CodeOp op : ops)
				s += (s.isEmpty() ? "" : "\n") + op.toString() + " (" + op.getStreamPos() + ")";
		}
		return s;
	}

	static Element add(Document d, Element parent, String tag, String text)
	{
		// Appends a new child element, sets its text only when text is non-null, and returns it so
		// callers can add attributes.
		Element e = d.createElement(tag);
		if (text != null)
			e.setTextContent(text);
		parent.appendChild(e);
		return e;
	}

	static Element addLabel(Document d, Element parent, String kind, String text)
	{
		// Uppaal keeps guards, synchronisations, assignments and comments in label elements, told
		// apart by their kind attribute.
		Element e = add(d, parent, "label", text);
		e.setAttribute("kind", kind);
		return e;
	}

	public void write(Profile profile, File file, TADDCompilation c) throws IOException
	{
		// The whole document is built in memory before anything is written, so an IOException from
		// an expression leaves the file untouched.
		boolean uppaal = profile == Profile.UPPAAL;
		Document d;
		try
		{
			d = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			// A failure to create the DOM builder is rethrown as an IOException with the same
			// message.
			throw new IOException(e.getMessage());
		}
		// One name set serves the whole document, so variable, channel and template identifiers
		// share one namespace.
		HashSet<String> used = new HashSet<String>();

		// variables sorted by name, clocks apart
		TreeMap<String,TADDVariable> sortedVariables = new TreeMap<String,TADDVariable>();
		// Variables of every runtime container are merged; a later variable with the same name
		// replaces an earlier one in the sorted map.
		for (RuntimeContainer rc : c.variables.keySet())
		{
			HashMap<CodeVariable,TADDVariable> inContainer = c.variables.get(rc);
			for (TADDVariable tv : inContainer.values())
				sortedVariables.put(tv.name, tv);
		}
		Map<TADDVariable,String> names = new HashMap<TADDVariable,String>();
		// Names are handed out in sorted order, so when two names clean to the same identifier the
		// first keeps it and the second gets a suffix.
		for (TADDVariable tv : sortedVariables.values())
			names.put(tv, uppaal ? identifier(tv.name, used) : tv.name);

		// automata sorted by name
		TreeMap<String,TADD> sortedTADDs = new TreeMap<String,TADD>();
		// Sorting by name fixes the template order and the order in which their identifiers are
		// handed out.
		for (TADD tadd : c.tadds.values())
			sortedTADDs.put(tadd.name, tadd);

		// labels: name -> declaration kind
		TreeMap<String,String> channels = new TreeMap<String,String>();
		HashSet<String> lockLabels = new HashSet<String>();
		for (TADD tadd : sortedTADDs.values())
			for (TADDTransition tt : tadd.transitions)
				if (tt.label != null)
				{
					// A label name used on any lock transition is marked, so it can be made urgent
					// later.
					if (tadd instanceof TADDLock)
						lockLabels.add(tt.label.name);
					// A broadcast use always wins: once any transition uses a name as broadcast,
					// it is stored as broadcast chan, and a later plain use does not overwrite it.
					if (tt.label.broadcast || !channels.containsKey(tt.label.name))
						channels.put(tt.label.name, tt.label.broadcast ? "broadcast chan" : "chan");
				}
		Map<String,String> labelNames = new HashMap<String,String>();
		// Channels get their identifiers after all variables, in sorted label order.
		for (String label : channels.keySet())
			labelNames.put(label, uppaal ? identifier(label, used) : label);

		Element root;
		if (uppaal)
		{
			// The Uppaal root holds one global declaration, then the templates, then the system
			// line.
			root = d.createElement("nta");
			d.appendChild(root);
			String declaration = "";
			for (TADDVariable tv : sortedVariables.values())
				if (!(tv instanceof TADDClock))
				{
					// Above level 0, each variable is preceded by a line comment with its debug
					// text.
					if (verbosityLevel != 0)
						declaration += "// " + tv.toString() + "\n";
					// Every non-clock variable is declared as an int with its initial value;
					// clocks are declared inside their own template instead.
					declaration += "int " + names.get(tv) + " = " + tv.initValue + ";\n";
				}
			for (String label : channels.keySet())
			{
				String kind = channels.get(label);
				// The urgent prefix goes before the stored kind, so a lock broadcast channel
				// becomes "urgent broadcast chan".
				if (committedLocks && lockLabels.contains(label))
					kind = "urgent " + kind;
				declaration += kind + " " + labelNames.get(label) + ";\n";
			}
			add(d, root, "declaration", declaration);
		}
		else
		{
			// The XML profile records the main class on the root and lists only non-clock
			// variables, under their raw names.
			root = d.createElement("network");
			root.setAttribute("main", c.mainClassName);
			d.appendChild(root);
			for (TADDVariable tv : sortedVariables.values())
				if (!(tv instanceof TADDClock))
				{
					Element v = add(d, root, "variable", null);
					v.setAttribute("name", tv.name);
					v.setAttribute("init", "" + tv.initValue);
				}
		}

		// system collects the template names in sorted order, comma separated, for the closing
		// system line.
		String system = "";
		// Uppaal location ids are numbered across all templates, so each automaton starts where
		// the previous one ended.
		int locationCount = 0;
		for (TADD tadd : sortedTADDs.values())
		{
			Element automaton;
			// Automaton names are cleaned after all variables and channels, so on a clash it is
			// the automaton that gets the suffix.
			String name = uppaal ? identifier(tadd.name, used) : tadd.name;
			if (uppaal)
			{
				automaton = add(d, root, "template", null);
				add(d, automaton, "name", name);
				// Each automaton's own clock is declared locally in its template.
				if (tadd.clock != null)
					add(d, automaton, "declaration", "clock " + names.get(tadd.clock) + ";");
				system += (system.isEmpty() ? "" : ", ") + name;
			}
			else
			{
				automaton = add(d, root, "automaton", null);
				automaton.setAttribute("name", name);
				if (tadd.clock != null)
					automaton.setAttribute("clock", names.get(tadd.clock));
				if (tadd instanceof TADDLock)
				{
					automaton.setAttribute("lock", "true");
					if (committedLocks)
						automaton.setAttribute("committed", "true");
				}
			}

			// locations, the start state gets number 0
			HashMap<TADDState,Integer> states = new HashMap<TADDState,Integer>();
			TreeMap<Integer,TADDState> statesSorted = new TreeMap<Integer,TADDState>();
			// The start state is forced to number 0, whatever order tadd.states yields, so
			// location 0 is always the initial one.
			states.put(tadd.startState, 0);
			statesSorted.put(0, tadd.startState);
			for (TADDState state : tadd.states.values())
				if (state != tadd.startState)
				{
					// The other states take the next free number in the iteration order of
					// tadd.states; statesSorted is filled first because states.size() equals the
					// new number only before the put.
					statesSorted.put(states.size(), state);
					states.put(state, states.size());
				}
			// A transition with no target state leads to one extra location, shared by all such
			// transitions, placed after the numbered ones and named end.
			boolean noTarget = false;
			for (TADDTransition tt : tadd.transitions)
				if (tt.targetState == null)
					noTarget = true;
			int firstLocation = locationCount;
			// Three states and one targetless transition, for example, give four locations: l0,
			// l1, l2 and end.
			int statesNum = states.size() + (noTarget ? 1 : 0);
			for (int i = 0; i < statesNum; i++)
			{
				Element location = add(d, automaton, "location", null);
				// The end location has no state and so no proposition; states without a valuation
				// entry get none either.
				Integer v = i < states.size() ? tadd.valuation.get(statesSorted.get(i)) : null;
				if (uppaal)
				{
					// With 5 locations in earlier templates, this template's locations start at
					// id5.
					location.setAttribute("id", "id" + (firstLocation + i));
					add(d, location, "name", i < states.size() ? "l" + i : "end");
					if (v != null)
						addLabel(d, location, "comments", "p" + v);
				}
				else
				{
					location.setAttribute("id", i < states.size() ? "" + i : "end");
					if (i == 0)
						location.setAttribute("initial", "true");
					if (v != null)
						location.setAttribute("proposition", "p" + v);
				}
			}
			locationCount += statesNum;
			if (uppaal)
				add(d, automaton, "init", null).setAttribute("ref", "id" + firstLocation);

			// transitions grouped by source state
			for (int i = 0; i < states.size(); i++)
			{
				TADDState state = statesSorted.get(i);
				Iterator<TreeSet<TADDTransition>> it = state.output.values().iterator();
				while (it.hasNext())
				{
					for (TADDTransition tt : it.next())
					{
						Element transition = add(d, automaton, "transition", null);
						// A targetless transition points at index states.size(), the end location
						// added above.
						int target = tt.targetState == null ? states.size() : states.get(tt.targetState);
						String guard = "";
						String clockGuard = "";
						if (tt.clockConditionL != null)
							clockGuard = expression(tt.clockConditionL, names);
						// Both clock conditions are joined with && into one clock guard; the data
						// guard is kept apart.
						if (tt.clockConditionEU != null)
							clockGuard += (clockGuard.isEmpty() ? "" : " && ") + expression(tt.clockConditionEU, names);
						if (tt.condition != null)
							guard = expression(tt.condition, names);
						String reset = null;
						String assign = null;
						if (tt.expression != null)
						{
							// An expression whose target is a clock is a reset to 0; any other
							// target gets the expression's value, e.g. "x = x + 1".
							if (tt.expression.target instanceof TADDClock)
								reset = names.get(tt.expression.target);
							else
								assign = names.get(tt.expression.target) + " = " + expression(tt.expression, names);
						}
						String comment = comment(tt.ops);
						if (uppaal)
						{
							add(d, transition, "source", null).setAttribute("ref", "id" + (firstLocation + i));
							add(d, transition, "target", null).setAttribute("ref", "id" + (firstLocation + target));
							// Uppaal has a single guard label, so the clock and data guards are
							// joined with && only when both are present.
							String allGuards = clockGuard + (!clockGuard.isEmpty() && !guard.isEmpty() ? " && " : "") + guard;
							if (!allGuards.isEmpty())
								addLabel(d, transition, "guard", allGuards);
							if (tt.label != null)
								addLabel(d, transition, "synchronisation", labelNames.get(tt.label.name) + (tt.label.sender ? "!" : "?"));
							// Only one of reset and assign can be set, since both come from the
							// single expression, so no separator is needed.
							String assignments = (reset == null ? "" : reset + " = 0") + (assign == null ? "" : assign);
							if (!assignments.isEmpty())
								addLabel(d, transition, "assignment", assignments);
							if (!comment.isEmpty())
								addLabel(d, transition, "comments", comment);
						}
						else
						{
							transition.setAttribute("source", "" + i);
							// The extra location is referred to by the id end.
							transition.setAttribute("target", target < states.size() ? "" + target : "end");
							if (tt.label != null)
							{
								transition.setAttribute("label", tt.label.name);
								transition.setAttribute("sender", "" + tt.label.sender);
								if (tt.label.broadcast)
									transition.setAttribute("broadcast", "true");
							}
							if (!clockGuard.isEmpty())
								add(d, transition, "clock-guard", clockGuard);
							if (!guard.isEmpty())
								add(d, transition, "guard", guard);
							if (reset != null)
								add(d, transition, "reset", null).setAttribute("clock", reset);
							if (assign != null)
								add(d, transition, "assign", assign);
							if (!comment.isEmpty())
								transition.appendChild(d.createComment(" " + comment.replace("--", "- -") + " "));
						}
					}
				}
			}
		}
		if (uppaal)
			add(d, root, "system", "system " + system + ";");

		try
		{
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Requests two spaces per nesting level, alongside INDENT.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			if (uppaal)
			{
				// Uppaal files carry the flat system DTD in their doctype.
				t.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, "-//Uppaal Team//DTD Flat System 1.1//EN");
				t.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, "http://www.it.uu.se/research/group/darts/uppaal/flat-1_1.dtd");
			}
			// Nothing reaches the file until this single transform.
			t.transform(new DOMSource(d), new StreamResult(file));
		}
		catch (TransformerException e)
		{
			// Transformer failures, including write errors, come back as an IOException that names
			// the file.
			throw new IOException("write error to " + file.getPath() + ": " + e.getMessage());
		}
	}
}
