/*
 * Stand-in for the outside bounded model checker BMC4UML (UML state machines, XMI 2.1), which no
 * registry serves. Called in the session folder as the client builds the command line:
 *   BMC4UML -x <description> -k K -q Q -i I -s <solver> [-w witness.xml] [-I] [-g N | -G N]
 * The UML model is the XMI document the client uploaded beside the description (the newest
 * file in the folder whose root element is XMI). The description is an XML file with one or
 * more <reach object="id or name" state="id or name"/>: is a global state in which every named
 * object is in its named state reached within K steps? The global states are the tuples of the
 * objects' states; a step moves one object along one transition of its class's state machine.
 * With -I the run starts in the initial pseudostates, otherwise in any tuple. Guards, effects,
 * triggers, data, queues (-q) and integer sizes (-i) are left aside. The CNF is written through
 * BoundedReach and solved by the real SAT solver named by -s (001_cyvalia/bin/<solver> when
 * that script exists, otherwise minisat); its output is passed on. Parametric mode: the global
 * clock is the step at which the target is reached (one time unit a step); -g N asks for at most
 * N, -G N for at least N, and the clock found is printed as "GLOBAL CLOCK: n". On SAT, -w writes
 * the path in the client's witness format with the object and state ids of the model (an UNSAT
 * run leaves the witness of the last SAT run, which the client downloads after a parametric search).
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public class BMC4UML {

	/** A class with its state machine (all states of all regions, flat). */
	static class UmlClass {
		String id, name;
		List<String> stateIds = new ArrayList<String>();
		List<String> stateNames = new ArrayList<String>();
		int initial = -1;
		List<int[]> transitions = new ArrayList<int[]>();
		List<String[]> transitionRefs = new ArrayList<String[]>();
	}

	static class UmlObject {
		String id, name, classId;
		UmlClass cls;
	}

	static final int MAX_STATES = 200000;

	public static void main(String[] args) {
		long start = System.nanoTime();
		try {
			System.exit(run(args, start));
		} catch (Exception e) {
			System.out.println("BMC4UML error: " + e.getMessage() + " - terminate");
			System.exit(1);
		}
	}

	static int run(String[] args, long start) throws Exception {
		String desc = null, solver = "minisat", witness = null;
		int k = 1, queue = 0, ints = 0, bound = -1, mode = 0;
		boolean initial = false;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a.equals("-x"))
				desc = args[++i];
			else if (a.equals("-k"))
				k = Integer.parseInt(args[++i]);
			else if (a.equals("-q"))
				queue = Integer.parseInt(args[++i]);
			else if (a.equals("-i"))
				ints = Integer.parseInt(args[++i]);
			else if (a.equals("-s"))
				solver = args[++i];
			else if (a.equals("-w"))
				witness = args[++i];
			else if (a.equals("-I"))
				initial = true;
			else if (a.equals("-g") || a.equals("-G")) {
				mode = a.equals("-g") ? -1 : 1;
				bound = Integer.parseInt(args[++i]);
			} else
				throw new Exception("unknown option " + a);
		}
		if (desc == null)
			throw new Exception("no description file (-x)");
		File dir = new File(".").getAbsoluteFile();

		// every run opens with the witness name, which the client reads as the start of BMC output
		System.out.println("xmlfilename " + (witness == null ? "" : witness));
		File model = findModel(dir, desc);
		Map<String, UmlClass> classes = new LinkedHashMap<String, UmlClass>();
		List<UmlObject> objects = new ArrayList<UmlObject>();
		readModel(model, classes, objects);
		List<String[]> reach = readDescription(new File(dir, desc));
		System.out.println("BMC4UML: model " + model.getName() + ", " + classes.size() + " classes, "
				+ objects.size() + " objects");
		System.out.println("BMC4UML: depth " + k + ", queue size " + queue + ", integer size " + ints
				+ (initial ? ", from the initial state" : ", from any state"));

		// the state each <reach> names, per object (-1: any)
		int[] wanted = new int[objects.size()];
		Arrays.fill(wanted, -1);
		for (String[] r : reach) {
			int o = -1;
			for (int j = 0; j < objects.size(); j++)
				if (r[0].equals(objects.get(j).id) || r[0].equals(objects.get(j).name))
					o = j;
			if (o < 0)
				throw new Exception("the description names an object the model lacks: " + r[0]);
			UmlClass c = objects.get(o).cls;
			int s = c.stateIds.indexOf(r[1]);
			if (s < 0)
				s = c.stateNames.indexOf(r[1]);
			if (s < 0)
				throw new Exception("object " + r[0] + " has no state " + r[1]);
			wanted[o] = s;
		}

		// the global states: every tuple of the objects' states
		long count = 1;
		for (UmlObject o : objects) {
			count *= Math.max(1, o.cls.stateIds.size());
			if (count > MAX_STATES)
				throw new Exception("more than " + MAX_STATES + " global states");
		}
		BoundedReach reachGraph = new BoundedReach();
		List<int[]> tuples = new ArrayList<int[]>();
		Map<String, Integer> byTuple = new HashMap<String, Integer>();
		int[] t = new int[objects.size()];
		for (long n = 0; n < count; n++) {
			long rest = n;
			for (int j = 0; j < t.length; j++) {
				int size = objects.get(j).cls.stateIds.size();
				t[j] = (int) (rest % size);
				rest /= size;
			}
			int loc = reachGraph.addLocation(Arrays.toString(t));
			tuples.add(t.clone());
			byTuple.put(Arrays.toString(t), loc);
		}
		List<Integer> targets = new ArrayList<Integer>();
		int[] init = new int[objects.size()];
		for (int j = 0; j < init.length; j++) {
			init[j] = objects.get(j).cls.initial;
			if (initial && init[j] < 0)
				throw new Exception("class " + objects.get(j).cls.name + " has no initial pseudostate");
		}
		for (int loc = 0; loc < tuples.size(); loc++) {
			int[] from = tuples.get(loc);
			if (!initial || Arrays.equals(from, init))
				reachGraph.addInitial(loc);
			boolean target = true;
			for (int j = 0; j < from.length; j++) {
				if (wanted[j] >= 0 && from[j] != wanted[j])
					target = false;
				for (int[] tr : objects.get(j).cls.transitions)
					if (tr[0] == from[j]) {
						int[] to = from.clone();
						to[j] = tr[1];
						reachGraph.addEdge(loc, byTuple.get(Arrays.toString(to)));
					}
			}
			if (target) {
				reachGraph.addTarget(loc);
				targets.add(loc);
			}
		}
		System.out.println("BMC4UML: " + reachGraph.locations() + " global states, " + reachGraph.edges()
				+ " global transitions");

		// parametric bounds on the step at which the target is reached
		int low = 0, high = k;
		if (mode < 0 && bound >= 0)
			high = Math.min(k, bound);
		if (mode > 0 && bound >= 0)
			low = bound;
		File cnf = new File(dir, "umlk" + k + ".cnf");
		reachGraph.write(cnf, high);
		if (low > 0)
			restrictTargets(cnf, reachGraph, targets, low, high);
		Runtime rt = Runtime.getRuntime();
		System.out.println("BMC4UML CPU TIME: " + String.format("%.3f", (System.nanoTime() - start) / 1e9));
		System.out.println("BMC4UML MEMORY: " + (rt.totalMemory() - rt.freeMemory()) / 1024 + " kB");
		System.out.println("CNF file ready: " + cnf.getName());

		Set<Integer> trueLiterals = solve(dir, solver, cnf);
		if (trueLiterals == null)
			return 0;
		// the run: the first step at which a target holds, then back along true predecessors
		List<Integer> path = new ArrayList<Integer>();
		int step = -1, at = -1;
		for (int i = low; i <= high && step < 0; i++)
			for (int loc = 0; loc < tuples.size() && step < 0; loc++)
				if (trueLiterals.contains(reachGraph.var(i, loc)) && targets.contains(loc)) {
					step = i;
					at = loc;
				}
		path.add(0, at);
		for (int i = step; i > 0; i--) {
			int prev = -1;
			for (int loc = 0; loc < tuples.size() && prev < 0; loc++)
				if (trueLiterals.contains(reachGraph.var(i - 1, loc)) && oneStep(tuples.get(loc), tuples.get(at), objects))
					prev = loc;
			path.add(0, prev);
			at = prev;
		}
		if (witness != null)
			writeWitness(new File(dir, witness), path, tuples, objects, mode != 0);
		System.out.println("BMC4UML: target reached at step " + step + " of " + k);
		if (mode != 0)
			System.out.println("GLOBAL CLOCK: " + step);
		return 0;
	}

	/** Whether one object moves from a to b along a transition of its class and no other moves. */
	static boolean oneStep(int[] a, int[] b, List<UmlObject> objects) {
		if (Arrays.equals(a, b)) {
			// a self-loop of one object
			for (int j = 0; j < a.length; j++)
				for (int[] tr : objects.get(j).cls.transitions)
					if (tr[0] == a[j] && tr[1] == a[j])
						return true;
			return false;
		}
		for (int j = 0; j < a.length; j++)
			if (a[j] != b[j]) {
				for (int x = 0; x < a.length; x++)
					if (x != j && a[x] != b[x])
						return false;
				for (int[] tr : objects.get(j).cls.transitions)
					if (tr[0] == a[j] && tr[1] == b[j])
						return true;
				return false;
			}
		return false;
	}

	/** Replaces the target clause (the last one) by one over the steps low..high only. */
	static void restrictTargets(File cnf, BoundedReach g, List<Integer> targets, int low, int high)
			throws IOException {
		List<String> lines = new ArrayList<String>(Files.readAllLines(cnf.toPath()));
		StringBuilder c = new StringBuilder();
		for (int i = low; i <= high; i++)
			for (int loc : targets)
				c.append(g.var(i, loc)).append(' ');
		lines.set(lines.size() - 1, c.length() == 0 ? "1 0" : c.append('0').toString());
		if (c.length() == 0) {
			// no step is left: a contradiction
			lines.add("-1 0");
			String[] p = lines.get(1).split(" ");
			lines.set(1, "p cnf " + p[2] + " " + (Integer.parseInt(p[3]) + 1));
		}
		Files.write(cnf.toPath(), lines);
	}

	/** Runs the solver, passes its output on and returns the true literals, or null when UNSAT. */
	static Set<Integer> solve(File dir, String solver, File cnf) throws Exception {
		File script = new File(binDir(), solver.toLowerCase());
		File result = new File(dir, cnf.getName() + ".model");
		result.delete();
		List<String> cmd = new ArrayList<String>();
		if (script.canExecute() && !solver.equalsIgnoreCase("minisat")) {
			cmd.add(script.getPath());
			cmd.add(cnf.getPath());
			if (solver.equalsIgnoreCase("precosat"))
				cmd.add("-v");
		} else {
			cmd.add("minisat");
			cmd.add(cnf.getPath());
			cmd.add(result.getPath());
		}
		final Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				p.destroyForcibly();
			}
		});
		Set<Integer> model = new HashSet<Integer>();
		Boolean sat = null;
		BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
		for (String l; (l = out.readLine()) != null;) {
			System.out.println(l);
			String s = l.trim();
			if (s.equals("SATISFIABLE") || s.equals("s SATISFIABLE") || s.startsWith("Instance Satisfiable")
					|| s.equals("Satisfiable") || s.matches("RESULT:\\s*SAT"))
				sat = true;
			else if (s.equals("UNSATISFIABLE") || s.equals("s UNSATISFIABLE") || s.matches("RESULT:\\s*UNSAT"))
				sat = false;
			s = s.replaceFirst("^(v|solution:)\\s*", "");
			if (s.matches("-?\\d+(\\s+-?\\d+)*"))
				addLiterals(model, s);
		}
		p.waitFor();
		if (result.exists()) {
			List<String> r = Files.readAllLines(result.toPath());
			sat = r.size() > 0 && r.get(0).equals("SAT");
			if (sat && r.size() > 1)
				addLiterals(model, r.get(1));
			result.delete();
		}
		if (sat == null)
			throw new Exception("the solver " + solver + " gave no answer");
		return sat ? model : null;
	}

	static void addLiterals(Set<Integer> model, String line) {
		for (String lit : line.trim().split("\\s+")) {
			int v = Integer.parseInt(lit);
			if (v > 0)
				model.add(v);
		}
	}

	/** 001_cyvalia/bin, found from where this class was loaded (stubs/target/classes). */
	static File binDir() throws Exception {
		File classes = new File(BMC4UML.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		return new File(classes, "../../../001_cyvalia/bin");
	}

	/** The newest file in the folder (other than the description) whose root element is XMI. */
	static File findModel(File dir, String desc) throws Exception {
		File best = null;
		File[] files = dir.listFiles();
		if (files != null)
			for (File f : files)
				if (f.isFile() && !f.getName().equals(desc) && "XMI".equals(rootName(f))
						&& (best == null || f.lastModified() >= best.lastModified()))
					best = f;
		if (best == null)
			throw new Exception("no UML model (XMI file) uploaded beside " + desc);
		return best;
	}

	static String rootName(File f) {
		try (InputStream in = new FileInputStream(f)) {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			while (r.hasNext())
				if (r.next() == XMLStreamConstants.START_ELEMENT)
					return r.getLocalName();
		} catch (Exception e) {
			// not an XML document
		}
		return null;
	}

	static String attr(XMLStreamReader r, String name) {
		for (int i = 0; i < r.getAttributeCount(); i++)
			if (r.getAttributeLocalName(i).equals(name))
				return r.getAttributeValue(i);
		return null;
	}

	/** Reads the classes with their state machines and the objects of the model part. */
	static void readModel(File f, Map<String, UmlClass> classes, List<UmlObject> objects) throws Exception {
		try (InputStream in = new FileInputStream(f)) {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			UmlClass c = null;
			int depth = 0, classDepth = -1;
			while (r.hasNext()) {
				int e = r.next();
				if (e == XMLStreamConstants.END_ELEMENT) {
					if (depth-- == classDepth)
						c = null;
					continue;
				}
				if (e != XMLStreamConstants.START_ELEMENT)
					continue;
				depth++;
				String tag = r.getLocalName();
				String type = attr(r, "type");
				if (tag.equals("Extension"))
					break;
				if (tag.equals("packagedElement") && "uml:Class".equals(type)) {
					c = new UmlClass();
					c.id = attr(r, "id");
					c.name = attr(r, "name");
					classes.put(c.id, c);
					classDepth = depth;
				} else if (tag.equals("packagedElement") && "uml:InstanceSpecification".equals(type)) {
					UmlObject o = new UmlObject();
					o.id = attr(r, "id");
					o.name = attr(r, "name");
					o.classId = attr(r, "classifier");
					objects.add(o);
				} else if (c != null && tag.equals("subvertex")) {
					c.stateIds.add(attr(r, "id"));
					c.stateNames.add(attr(r, "name"));
					String kind = attr(r, "kind");
					if (c.initial < 0 && "uml:Pseudostate".equals(type) && (kind == null || kind.equals("initial")))
						c.initial = c.stateIds.size() - 1;
				} else if (c != null && tag.equals("transition"))
					c.transitionRefs.add(new String[] { attr(r, "source"), attr(r, "target") });
			}
		}
		for (UmlClass c : classes.values()) {
			for (String[] ref : c.transitionRefs) {
				int s = c.stateIds.indexOf(ref[0]), t = c.stateIds.indexOf(ref[1]);
				if (s < 0 || t < 0)
					throw new Exception("transition " + ref[0] + " -> " + ref[1] + " of class " + c.name
							+ " names a state the class lacks");
				c.transitions.add(new int[] { s, t });
			}
			if (c.stateIds.isEmpty())
				throw new Exception("class " + c.name + " has no state machine");
		}
		for (UmlObject o : objects) {
			o.cls = classes.get(o.classId);
			if (o.cls == null)
				throw new Exception("object " + o.name + " has no class " + o.classId);
		}
		if (objects.isEmpty())
			throw new Exception("the model has no objects (uml:InstanceSpecification)");
	}

	/** The <reach object= state=/> elements of the description. */
	static List<String[]> readDescription(File f) throws Exception {
		List<String[]> reach = new ArrayList<String[]>();
		try (InputStream in = new FileInputStream(f)) {
			XMLStreamReader r = XMLInputFactory.newInstance().createXMLStreamReader(in);
			while (r.hasNext())
				if (r.next() == XMLStreamConstants.START_ELEMENT && r.getLocalName().equals("reach")) {
					String o = attr(r, "object"), s = attr(r, "state");
					if (o == null || s == null)
						throw new Exception("<reach> needs object and state");
					reach.add(new String[] { o, s });
				}
		}
		if (reach.isEmpty())
			throw new Exception("the description " + f.getName() + " has no <reach object= state=/>");
		return reach;
	}

	/**
	 * Writes the path: one <step> per global state with every object and its active state; in
	 * parametric mode a clock on it counts the steps the object has spent in that state.
	 */
	static void writeWitness(File f, List<Integer> path, List<int[]> tuples, List<UmlObject> objects, boolean clocks)
			throws IOException {
		PrintWriter w = new PrintWriter(f, "UTF-8");
		w.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		w.println("<witness>");
		int[] since = new int[objects.size()];
		for (int i = 0; i < path.size(); i++) {
			int[] s = tuples.get(path.get(i));
			w.println(" <step>");
			for (int j = 0; j < objects.size(); j++) {
				UmlObject o = objects.get(j);
				if (i > 0 && tuples.get(path.get(i - 1))[j] != s[j])
					since[j] = i;
				String state = o.cls.stateIds.get(s[j]);
				w.println("  <object id=\"" + o.id + "\">");
				w.println("   <state id=\"" + state + "\"/>");
				if (clocks)
					w.println("   <clock state=\"" + state + "\" value=\"" + (i - since[j]) + "\"/>");
				w.println("  </object>");
			}
			w.println(" </step>");
		}
		w.println("</witness>");
		w.close();
	}
}
