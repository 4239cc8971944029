package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.ArrayList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;

/**
 * A run of a method: holds its locals. After Interpreter.interpret(), pendingThreads are the
 * threads started and not run.
 */
public class RuntimeMethod extends RuntimeContainer {

    public CodeMethod method;
    public List<RuntimeThread> pendingThreads;

    public RuntimeMethod(CodeMethod method) {
        super(method.getKey());
        this.method = method;
        pendingThreads = new ArrayList<RuntimeThread>();
    }
}
