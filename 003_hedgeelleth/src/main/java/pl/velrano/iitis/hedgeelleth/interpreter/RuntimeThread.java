package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.ArrayList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

/**
 * A thread: the main thread runs the static main method of a class, any other thread runs the
 * method run() of its object, with the object as argument 0.
 */
public class RuntimeThread {

    public static final String RUN_SIGNATURE = "run/";

    public String name;
    public RuntimeObject object;
    public CodeMethod startMethod;
    public List<RuntimeValue> startMethodArgs;

    public RuntimeThread(RuntimeObject object, int serial, boolean mainThread) throws InterpreterException {
        this.object = object;
        name = getThreadClass(object, mainThread) + serial;
        startMethodArgs = new ArrayList<RuntimeValue>();
        if (mainThread) {
            startMethod = object.codeClass.mainMethod;
            if (startMethod == null)
                throw new InterpreterException("no main method in " + object.codeClass.name);
        } else {
            startMethod = object.codeClass.lookupMethod(RUN_SIGNATURE);
            if (startMethod == null)
                throw new InterpreterException("no method run() in " + object.codeClass.name);
            startMethodArgs.add(new RuntimeValue(object, object.referenceNum));
        }
    }

    /**
     * Sets the argument of main to an array of the given strings.
     */
    public void setMainMethodArg(List<String> args, Interpreter interpreter) throws InterpreterException {
        if (startMethod != object.codeClass.mainMethod)
            throw new InterpreterException("thread " + name + " does not run main");
        Type type = Type.newString();
        type.setDimension(1);
        startMethodArgs.clear();
        startMethodArgs.add(interpreter.newValue(type, args.toArray(new String[0])));
    }

    /**
     * "main" for the main thread, else the simple name of the object's class.
     */
    public static String getThreadClass(RuntimeObject object, boolean mainThread) {
        if (mainThread)
            return "main";
        String name = object.codeClass.name;
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Override
    public String toString() {
        return name + ": " + (startMethod == null ? "" : startMethod.getKey());
    }
}
