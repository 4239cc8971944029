/*
 * compile parses a test program together with the library files under
 * src/test/resources/code/library, checks it, generates code and applies the BASIC optimization.
 * runMain starts a main thread on a class's static object, passes two empty strings as arguments
 * and interprets main. The tests then read field values out of runtime containers, look at the
 * threads that main started, and inline a thread's start method to see whether any call is left. A
 * program that indexes an array must fail while compiling.
 */
package pl.velrano.iitis.hedgeelleth.interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerUtils;
import pl.velrano.iitis.hedgeelleth.compiler.SemanticCheck;
import pl.velrano.iitis.hedgeelleth.compiler.StaticAnalysis;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeCompilation;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeMethod;
import pl.velrano.iitis.hedgeelleth.compiler.code.Generator;
import pl.velrano.iitis.hedgeelleth.compiler.code.Optimizer;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpCall;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.frontend.java.parser.JavaParser;

/**
 * Programs go through the front end, the generator and the optimizer, then main runs in the
 * interpreter, as the translator does it.
 */
public class InterpreterTest {

    /**
     * Relative to the working directory, so the project folder must be current.
     */
    static final File DIR = new File("src/test/resources/code");

    static CodeCompilation compile(String file) throws Exception {
        Compilation compilation = new Compilation();
        List<String> files = CompilerUtils.getAllFiles(new File(DIR, "library"), Pattern.compile(".*\\.java"));
        files.add(new File(DIR, file).getPath());
        for (String f : files)
            new JavaParser(compilation, f).CompilationUnit();
        new SemanticCheck(compilation);
        new StaticAnalysis(compilation);
        // The optimizer changes this code object, and the same object is returned.
        CodeCompilation code = new Generator(compilation).compile();
        new Optimizer(Arrays.asList(Optimizer.Optimization.BASIC)).optimize(code);
        return code;
    }

    /**
     * The main thread's start method is the class's mainMethod; setMainMethodArg replaces its
     * arguments with one String array of two empty strings, and the returned RuntimeMethod is the
     * run of main.
     */
    static RuntimeMethod runMain(Interpreter interpreter, CodeClass main) throws InterpreterException {
        RuntimeThread thread = interpreter.getNewThread(interpreter.getRuntimeClass(main), true);
        thread.setMainMethodArg(Arrays.asList("", ""), interpreter);
        return interpreter.interpret(thread, false);
    }

    /**
     * Finds the field by name in the class and reads its value as a long; a field with no value in
     * the container ends in a NullPointerException.
     */
    static long value(RuntimeContainer container, CodeClass clazz, String field) {
        return container.values.get(clazz.fields.get(field)).getMaxPrecisionInteger();
    }

    /**
     * Fields after main are what main wrote; the two started threads are pending, not run, each
     * with run() of its own object.
     */
    @Test
    public void twoThreads() throws Exception {
        CodeCompilation code = compile("TwoThreads.java");
        CodeClass main = code.classes.get("Main");
        CodeClass counter = code.classes.get("Counter");
        CodeClass worker = code.classes.get("Worker");
        Interpreter interpreter = new Interpreter(code);
        RuntimeMethod rm = runMain(interpreter, main);
        RuntimeObject statics = interpreter.getRuntimeClass(main);
        // After add(10), shared.value is 10, so the if adds 1 and started++ adds another, giving
        // 2.
        assertEquals(2, value(statics, main, "started"));
        RuntimeObject shared = statics.values.get(main.fields.get("shared")).getReferencedObject();
        // Only main's add(10) ran; the workers' run bodies were never interpreted.
        assertEquals(10, value(shared, counter, "value"));
        assertEquals(2, rm.pendingThreads.size());
        for (int i = 0; i < 2; i++) {
            RuntimeThread thread = rm.pendingThreads.get(i);
            // Thread names are the simple class name plus a serial, 0 and 1 in start order.
            assertEquals("Worker" + i, thread.name);
            assertSame(worker.methods.get("run/"), thread.startMethod);
            RuntimeObject object = thread.startMethodArgs.get(0).getReferencedObject();
            // Step 1 belongs to a, started first, and step 2 to b.
            assertEquals(i + 1, value(object, worker, "step"));
            assertSame(shared, object.values.get(worker.fields.get("counter")).getReferencedObject());
        }
        // No call op remains in run after inlining, so the call to counter.add was inlined.
        assertNull(Optimizer.firstCall(Optimizer.inline(worker.methods.get("run/"), true).code));
    }

    /**
     * A recursive call stays a call after inlining, which the backend refuses.
     */
    @Test
    public void recursionLeftByInlining() throws Exception {
        CodeCompilation code = compile("Recursive.java");
        Interpreter interpreter = new Interpreter(code);
        // The only pending thread is the Worker that main started.
        RuntimeThread thread = runMain(interpreter, code.classes.get("Recursive")).pendingThreads.get(0);
        CodeMethod inlined = Optimizer.inline(thread.startMethod, true);
        CodeOpCall call = Optimizer.firstCall(inlined.code);
        // The remaining call is the one in count to itself, not the call to count in run.
        assertEquals("Worker.count/I", call.methodReference.method.getKey());
        assertEquals(7, call.getStreamPos().line);
    }

    @Test
    public void arrayIndexingRefused() throws Exception {
        try {
            // Compilation must throw; reaching fail means the indexing was accepted.
            compile("ArrayIndex.java");
            fail();
        } catch (CompilerException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("array indexing not allowed"));
        }
    }
}
