package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The code of all classes, keyed by qualified class name.
 */
public class CodeCompilation {

    public Map<String, CodeClass> classes;

    public CodeCompilation() {
        classes = new LinkedHashMap<String, CodeClass>();
    }

    /**
     * All methods of all classes, static initializers included.
     */
    public Collection<CodeMethod> getMethods() {
        List<CodeMethod> methods = new ArrayList<CodeMethod>();
        for (CodeClass c : classes.values()) {
            if (c.staticInitializer != null)
                methods.add(c.staticInitializer);
            methods.addAll(c.methods.values());
        }
        return methods;
    }

    @Override
    public String toString() {
        return getMethods().toString();
    }
}
