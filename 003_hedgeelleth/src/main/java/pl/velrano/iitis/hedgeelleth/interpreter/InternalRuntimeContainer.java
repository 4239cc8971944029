package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.HashMap;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;

/**
 * Container of variables that exist only in the backend, e.g. lock counters or clocks; its users
 * register their variables by name.
 */
public class InternalRuntimeContainer extends RuntimeContainer {

    public HashMap<String, CodeVariable> variablesByName;

    public InternalRuntimeContainer(String name) {
        super(name);
        variablesByName = new HashMap<String, CodeVariable>();
    }
}
