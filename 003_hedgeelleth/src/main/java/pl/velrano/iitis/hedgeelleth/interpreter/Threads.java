/*
 * Creates RuntimeThread instances, numbering them per thread class name: each name gets serial
 * numbers 0, 1, 2 and so on in order of creation.
 */
package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.HashMap;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;

public class Threads {

    /**
     * Next free serial number for each thread class name.
     */
    HashMap<String, Integer> threadSerialNum = new HashMap<>();

    public RuntimeThread getNew(RuntimeObject object, boolean interpretMainMethod) throws InterpreterException {
        CodeClass clazz = object.codeClass;
        String name = RuntimeThread.getThreadClass(object, interpretMainMethod);
        if (!threadSerialNum.containsKey(name)) {
            threadSerialNum.put(name, 0);
        }
        int serialNum = threadSerialNum.get(name);
        threadSerialNum.put(name, serialNum + 1);
        RuntimeThread thread = new RuntimeThread(object, serialNum, interpretMainMethod);
        return thread;
    }
}
