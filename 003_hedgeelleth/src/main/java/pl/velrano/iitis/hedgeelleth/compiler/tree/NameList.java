package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Dotted name, e.g. java.lang.String, kept as the list of its elements.
 */
public class NameList {
    public List<String> list;

    /**
     * Splits a dotted name at the dots. An empty string or null gives an empty list.
     */
    public NameList(String name) {
        list = new ArrayList<String>();
        if (name != null && name.length() != 0) {
            for (String s : name.split("\\.", -1)) {
                list.add(s);
            }
        }
    }

    public NameList(NameList name) {
        list = new ArrayList<String>(name.list);
    }

    /**
     * Last element, or null for an empty name.
     */
    public String last() {
        if (list.size() == 0) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    /**
     * The last n elements, e.g. last(2) of a.b.c gives b.c.
     */
    public NameList last(int n) {
        NameList name = new NameList((String)null);
        name.list.addAll(list.subList(list.size() - n, list.size()));
        return name;
    }

    public boolean isQualified() {
        return list.size() > 1;
    }

    /**
     * If the dotted prefix is the beginning of this name and something is left after it,
     * returns the number of elements of the prefix, otherwise -1. An empty prefix never
     * matches.
     */
    public int prefixEquals(String prefix) {
        NameList p = new NameList(prefix);
        if (p.list.size() == 0 || p.list.size() >= list.size()) {
            return -1;
        }
        for (int i = 0; i < p.list.size(); i++) {
            if (!p.list.get(i).equals(list.get(i))) {
                return -1;
            }
        }
        return p.list.size();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NameList)) {
            return false;
        }
        return list.equals(((NameList)o).list);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }

    @Override
    public String toString() {
        return String.join(".", list);
    }
}
