package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;

/**
 * The body of a method: a list of ops run in order, with jumps and branches to labelled ops.
 */
public class Code {

    public List<CodeOp> ops;

    public Code() {
        ops = new ArrayList<CodeOp>();
    }

    public void add(CodeOp op) {
        ops.add(op);
    }

    /**
     * Puts op in place of the op at index; op takes over that op's label, so jumps to it still land.
     */
    public void replace(int index, CodeOp op) {
        op.label = ops.get(index).label;
        ops.set(index, op);
    }

    /**
     * True if some op jumps or branches to the op at index.
     */
    public boolean isJumpTarget(int index) {
        CodeLabel label = ops.get(index).label;
        if (label == null)
            return false;
        for (CodeOp op : ops)
            if (op.getLabelRefs().contains(label))
                return true;
        return false;
    }

    /**
     * The number of ops that read the variable, directly or as the object part of a reference.
     */
    public int sourceOpNum(CodeVariable variable) {
        int num = 0;
        for (CodeOp op : ops)
            for (CodeVariableReference r : op.getSourceReferences())
                if (r.variable == variable || r.object == variable) {
                    num++;
                    break;
                }
        return num;
    }

    /**
     * Adds delta to the index of every label reference that points at from or later. A label
     * object shared by several ops is moved once.
     */
    public void offsetLabelRefIndices(int from, int delta) {
        IdentityHashMap<CodeLabel, CodeLabel> moved = new IdentityHashMap<CodeLabel, CodeLabel>();
        for (CodeOp op : ops)
            for (CodeLabel labelRef : op.getLabelRefs())
                if (labelRef.codeIndex >= from && !moved.containsKey(labelRef)) {
                    labelRef.codeIndex += delta;
                    moved.put(labelRef, labelRef);
                }
    }

    public String toString(CodeMethod method) {
        StringBuilder s = new StringBuilder();
        int index = 0;
        for (CodeOp op : ops)
            s.append(index++).append(": ").append(op.toString(method)).append("\n");
        return s.toString();
    }

    @Override
    public String toString() {
        return toString(null);
    }
}
