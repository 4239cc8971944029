package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Result of tracing a method: for each index i and each traced reference, the values the
 * reference may hold just before the op i + 1 (so i = -1 is the state on entry), which positions
 * were visited, and which ops are reachable.
 */
public class CodeValuePossibility {

    /**
     * A value that can not be known at compile time.
     */
    public static final CodeValue UNKNOWN_VALUE = new CodeValue() {
        @Override
        public String toString() {
            return "<unknown>";
        }
    };

    HashMap<Integer, HashMap<CodeVariableReference, Set<CodeValue>>> values =
            new HashMap<Integer, HashMap<CodeVariableReference, Set<CodeValue>>>();
    HashMap<Integer, HashSet<CodeVariableReference>> visited = new HashMap<Integer, HashSet<CodeVariableReference>>();
    HashSet<Integer> live = new HashSet<Integer>();

    public CodeValuePossibility() {
    }

    Set<CodeValue> get(int index, CodeVariableReference reference, boolean create) {
        HashMap<CodeVariableReference, Set<CodeValue>> atIndex = values.get(index);
        if (atIndex == null) {
            if (!create)
                return null;
            atIndex = new HashMap<CodeVariableReference, Set<CodeValue>>();
            values.put(index, atIndex);
        }
        Set<CodeValue> set = atIndex.get(reference);
        if (set == null && create) {
            set = new HashSet<CodeValue>();
            atIndex.put(reference, set);
        }
        return set;
    }

    public void add(int index, CodeVariableReference reference, CodeValue value) {
        get(index, reference, true).add(value);
    }

    public boolean contains(int index, CodeVariableReference reference, CodeValue value) {
        Set<CodeValue> set = get(index, reference, false);
        return set != null && set.contains(value);
    }

    public boolean isVisited(int index, CodeVariableReference reference) {
        HashSet<CodeVariableReference> set = visited.get(index);
        return set != null && set.contains(reference);
    }

    public void setVisited(int index, CodeVariableReference reference) {
        HashSet<CodeVariableReference> set = visited.get(index);
        if (set == null) {
            set = new HashSet<CodeVariableReference>();
            visited.put(index, set);
        }
        set.add(reference);
    }

    public void setLive(int index) {
        live.add(index);
    }

    public boolean isLive(int index) {
        return live.contains(index);
    }

    /**
     * The only value the reference may hold, or null if it may hold none, several or an unknown
     * one.
     */
    public CodeValue getSingle(int index, CodeVariableReference reference) {
        Set<CodeValue> set = get(index, reference, false);
        if (set == null || set.size() != 1)
            return null;
        CodeValue value = set.iterator().next();
        return value == UNKNOWN_VALUE ? null : value;
    }

    public int getNumValues(int index, CodeVariableReference reference) {
        Set<CodeValue> set = get(index, reference, false);
        return set == null ? 0 : set.size();
    }
}
