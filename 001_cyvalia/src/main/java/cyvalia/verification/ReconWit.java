package cyvalia.verification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Rebuilds a witness from a SAT solver's model and the lock file (.lck) the bounded model checker
 * wrote next to its CNF: each lock line "variable step location" says which location the variable
 * stands for at which step. The output lists, step by step, the locations the model sets.
 */
public class ReconWit {

	private final String lckFile;
	private final String counterexample;
	private final Map<Integer, String[]> lock = new HashMap<Integer, String[]>();
	private final Vector<String> output = new Vector<String>();

	/**
	 * @param lckFile the lock file, with or without its ".lck" extension
	 * @param counterexample the model, e.g. "v 1 -2 3 0" (other words are ignored)
	 */
	public ReconWit(String lckFile, String counterexample) {
		this.lckFile = (!new File(lckFile).isFile() && new File(lckFile + ".lck").isFile()) ? lckFile + ".lck" : lckFile;
		this.counterexample = counterexample == null ? "" : counterexample;
	}

	/** Reads the lock file; false if it is missing or a line is not "variable step location". */
	public boolean checkLCKFile() {
		lock.clear();
		try {
			BufferedReader r = new BufferedReader(new FileReader(lckFile));
			String line;
			try {
				while ((line = r.readLine()) != null) {
					if (line.trim().length() == 0)
						continue;
					String[] t = line.trim().split(" ", 3);
					if (t.length != 3)
						return false;
					Integer.parseInt(t[1]);
					lock.put(Integer.valueOf(t[0]), new String[] { t[1], t[2] });
				}
			} finally {
				r.close();
			}
		} catch (IOException e) {
			return false;
		} catch (NumberFormatException e) {
			return false;
		}
		return !lock.isEmpty();
	}

	/** Decodes the positive literals of the model through the lock file. */
	public void reconstruct() {
		if (lock.isEmpty() && !checkLCKFile())
			return;
		output.clear();
		TreeMap<Integer, Set<String>> steps = new TreeMap<Integer, Set<String>>();
		for (String w : counterexample.trim().split("\\s+")) {
			if (!w.matches("[0-9]+"))
				continue;
			String[] l = lock.get(Integer.valueOf(w));
			if (l == null)
				continue;
			Integer step = Integer.valueOf(l[0]);
			if (!steps.containsKey(step))
				steps.put(step, new HashSet<String>());
			steps.get(step).add(l[1]);
		}
		for (Map.Entry<Integer, Set<String>> e : steps.entrySet())
			output.add("step " + e.getKey() + ": " + String.join(" ", new java.util.TreeSet<String>(e.getValue())));
	}

	public Vector getOutput() {
		return output;
	}
}
