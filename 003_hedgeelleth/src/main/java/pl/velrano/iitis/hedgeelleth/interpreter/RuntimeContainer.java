package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;

/**
 * Holds values of variables at runtime: the fields of an object or of a class, or the locals of a
 * method. Containers compare by identity.
 */
public class RuntimeContainer {

    public String name;
    public Map<CodeVariable, RuntimeValue> values;

    public RuntimeContainer(String name) {
        this.name = name;
        values = new LinkedHashMap<CodeVariable, RuntimeValue>();
    }

    public String toString(HashSet<RuntimeContainer> alreadyPrinted) {
        if (alreadyPrinted == null)
            alreadyPrinted = new HashSet<RuntimeContainer>();
        alreadyPrinted.add(this);
        String s = name + " {";
        for (CodeVariable v : values.keySet())
            s += " " + v.name + " = " + values.get(v).toString(alreadyPrinted) + ";";
        return s + " }";
    }

    @Override
    public String toString() {
        return toString(null);
    }
}
