/*
 * Holds a tree of named branches, each with string attributes, addressed by dotted paths such as
 * "a.b[1].c": each segment before the last names a child branch and the last names an attribute.
 * put walks the path through getBranch and grows missing children with createPath, while get and
 * getInt walk it the same way to read. A null value is kept as the marker "$NULL", which get turns
 * back into null. toXML writes the tree as kXML elements, one per branch, with children in
 * insertion order.
 */
package cyvalia.gui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml.Attribute;
import org.kxml.kdom.Element;

/**
 * XML - processable hierarchy block.
 * 
 */
public class DataBranch {

	/**
	 * Branch name; the constructors default it to "Node" and clear sets it to null.
	 */
	private String name;
	/**
	 * Child branches in insertion order; several may share a name, and an index in brackets picks
	 * among them.
	 */
	private Vector<DataBranch> kids = new Vector<DataBranch>();
	private Hashtable<String, String> attrs = new Hashtable<String, String>();

	public DataBranch() {
		name = "Node";
	}

	public DataBranch(String name) {
		this();
		this.name = name;
	}

	public void setName(String n) {
		name = n;
	}

	/**
	 * Fastens XML-mapper garbage collection.
	 */
	public void clear() {
		name = null;
		kids.clear();
		attrs.clear();
	}

	public void put(String path, String value) {

		// null values are stored as a marker
		if (value == null) {
			value = "$NULL";
		}

		// Only the first dot splits: for "a.b.c" part1 is "a" and part2 is "b.c", which the child
		// resolves by recursion.
		int fs = path.indexOf(".");
		if (fs > -1) {
			String part1 = path.substring(0, fs);
			String part2 = path.substring(fs + 1, path.length());
			if (OptionPanel.DEBUG) {
				System.out.println("<<parts>> " + part1 + " : " + part2);
			}

			DataBranch child = getBranch(part1);
			if (child == null) {
				// Adds children named by the first segment until the indexed one exists, then
				// stores the rest in it.
				do {
					// createPath strips the brackets, so for "item[2].x" on a branch with no item
					// children, three "item" children are added before getBranch finds index 2.
					createPath(path);
					// again
					child = getBranch(part1);
				} while (child == null);
				child.put(part2, value);
			}
			else {
				child.put(part2, value);
			}
		}
		else {
			if (OptionPanel.DEBUG) {
				System.out.println("(" + path + ") = " + value);
			}
			// A path with no dot sets an attribute, replacing any earlier value for the same key.
			attrs.put(path, value);
		}
	}

	/**
	 * Creates a child branch named by the first segment of the path.
	 * 
	 * @param path
	 *            path to create by
	 */
	public void createPath(String path) {
		int fs = path.indexOf(".");
		if (fs > -1) {
			if (OptionPanel.DEBUG) {
				System.out.println("Creating " + path);
			}
			String part1 = path.substring(0, fs);
			// array brackets [] ?
			int bra = part1.indexOf("[");
			int kle = part1.indexOf("]");
			if (bra > -1 && kle > bra) {
				// index is read but not used
				String num = part1.substring(bra + 1, kle);
				if (OptionPanel.DEBUG) {
					System.out.println("NUM__ " + num);
				}
				part1 = part1.substring(0, bra);
			}

			// Each call appends a new child, even if one of that name already exists.
			DataBranch child = new DataBranch(part1);
			kids.add(child);
		}
	}

	/**
	 * With a dotted path the search descends through the first child matching the first segment;
	 * only a last segment uses its bracket index, counted from 0 among equally named children, and
	 * a missing branch gives null.
	 */
	public DataBranch getBranch(String path) {
		if (OptionPanel.DEBUG) {
			System.out.println("<<getBranch>> " + path);
		}
		int fs = path.indexOf(".");
		String part1 = null;
		String part2 = null;
		if (fs > -1) {
			part1 = path.substring(0, fs);
			part2 = path.substring(fs + 1, path.length());
			if (OptionPanel.DEBUG) {
				System.out.println("<<branch>> " + part1 + " : " + part2);
			}
		}
		else {
			part1 = path;
		}

		// array brackets [] ?
		int numm = -1;
		int bra = part1.indexOf("[");
		int kle = part1.indexOf("]");
		if (bra > -1 && kle > bra) {
			// index of the wanted branch among equally named ones
			String num = part1.substring(bra + 1, kle);
			if (OptionPanel.DEBUG) {
				System.out.println(">>>>> " + num);
			}
			numm = Integer.parseInt(num);
			part1 = part1.substring(0, bra);
		}

		int offset = -1;
		for (int i = 0; i < kids.size(); i++) {
			DataBranch child = kids.get(i);
			if (child.getName().equals(part1)) {
				if (part2 != null) {
					return child.getBranch(part2);
				}
				else {
					offset++;
					if (numm <= -1) {
						return child;
					}
					else {
						if (offset == numm) {
							return child;
						}
					}
				}
			}
		}
		if (OptionPanel.DEBUG) {
			System.out.println("Path " + path + " not found ");
		}
		return null;
	}

	public String getName() {
		return name;
	}

	public String get(String path) {
		String ret = null;
		int fs = path.indexOf(".");
		if (fs > -1) {
			String part1 = path.substring(0, fs);
			String part2 = path.substring(fs + 1, path.length());
			DataBranch child = getBranch(part1);
			// path vanish
			if (child == null) {
				return null;
			}
			else {
				ret = child.get(part2);
			}
		}
		else {
			ret = attrs.get(path);
		}

		// The marker is mapped back after the lookup, so a stored null and a missing key both read
		// as null.
		if (ret != null && ret.equals("$NULL")) {
			ret = null;
		}

		return ret;
	}

	public int getInt(String path) throws DataBranchException {
		String str = get(path);
		if (str == null) {
			throw new DataBranchException("Bad path: " + path);
		}
		// A value that is not a decimal integer still throws NumberFormatException from parseInt.
		return Integer.parseInt(str);
	}

	public void fromXML(Element xml) {

	}

	public Element toXML() {
		Element e = new Element();
		e.setName(name);

		// Attributes come out in Hashtable order, and "$NULL" markers are written as stored.
		Enumeration<String> en = attrs.keys();
		while (en.hasMoreElements()) {
			String key = en.nextElement();
			String val = attrs.get(key);
			e.setAttribute(new Attribute(key, val));
		}

		for (int i = 0; i < kids.size(); i++) {
			DataBranch child = kids.get(i);
			Element xml = child.toXML();
			// 4: element node type
			e.addChild(4, xml);
		}

		return e;
	}

	/**
	 * Gets counts of same path like argument.
	 * 
	 * @param path
	 * @return objecs count
	 */
	public int countOf(String path) {

		int count = 0;

		int fs = path.indexOf(".");
		if (fs > -1) {
			String part1 = path.substring(0, fs);
			String part2 = path.substring(fs + 1, path.length());
			DataBranch branch = this.getBranch(part1);
			if (branch == null) {
				return 0;
			}
			else {
				return branch.countOf(part2);
			}
		}

		// Names are compared exactly, and names made by createPath carry no brackets, so a last
		// segment such as "item[0]" counts 0.
		for (int i = 0; i < kids.size(); i++) {
			DataBranch child = kids.get(i);
			if (child.getName().equals(path)) {
				count++;
			}
		}

		return count;

	}

}
