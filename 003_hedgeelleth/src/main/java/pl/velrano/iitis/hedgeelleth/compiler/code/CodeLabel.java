package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.HashMap;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;

/**
 * A label, both as put on an op and as referred to by jumps and branches. Labels compare by name;
 * codeIndex is the index of the labelled op, -1 if not known.
 */
public class CodeLabel implements CodeValue {

    public String name;
    public int codeIndex;

    public CodeLabel(String name) {
        this.name = name;
        codeIndex = -1;
    }

    public CodeLabel(CodeLabel label) {
        set(label);
    }

    public void set(CodeLabel label) {
        name = label.name;
        codeIndex = label.codeIndex;
    }

    /**
     * Sets codeIndex of every label reference to the index of the op with the label of that name.
     */
    public static void setIndices(Code code) {
        HashMap<String, Integer> indices = new HashMap<String, Integer>();
        int index = 0;
        for (CodeOp op : code.ops) {
            if (op.label != null)
                indices.put(op.label.name, index);
            index++;
        }
        for (CodeOp op : code.ops)
            for (CodeLabel labelRef : op.getLabelRefs()) {
                Integer i = indices.get(labelRef.name);
                if (i != null)
                    labelRef.codeIndex = i;
            }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CodeLabel && name.equals(((CodeLabel)o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
