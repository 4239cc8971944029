package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

/**
 * A compiled class: its fields, its methods keyed by signature, and the static initializer that
 * holds the static field initializers (null if there are none).
 */
public class CodeClass {

    public String name;
    public Type type;
    public CodeClass extendS;
    public Map<String, CodeVariable> fields;
    public Map<String, CodeMethod> methods;
    public CodeMethod staticInitializer;
    public CodeMethod mainMethod;

    public CodeClass(String name, Type type) {
        this.name = name;
        this.type = type;
        fields = new LinkedHashMap<String, CodeVariable>();
        methods = new LinkedHashMap<String, CodeMethod>();
    }

    /**
     * The method with the signature in this class or the nearest superclass, null if none.
     */
    public CodeMethod lookupMethod(String signature) {
        for (CodeClass c = this; c != null; c = c.extendS) {
            CodeMethod m = c.methods.get(signature);
            if (m != null)
                return m;
        }
        return null;
    }

    public boolean isEqualToOrExtending(CodeClass clazz) {
        for (CodeClass c = this; c != null; c = c.extendS)
            if (c == clazz)
                return true;
        return false;
    }

    @Override
    public String toString() {
        return name;
    }
}
