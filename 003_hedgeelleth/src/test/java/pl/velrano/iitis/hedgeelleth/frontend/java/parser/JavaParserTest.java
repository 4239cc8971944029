/*
 * All .java files of the library folder of the sibling 002_iitis directory, plus one test program,
 * are parsed into one Compilation, then SemanticCheck and StaticAnalysis run over it. The tests
 * either inspect the tree that results or require a given error text. error turns a ParseException
 * into a path:line:column: message form taken from its current token, returns a
 * CompilerException's text unchanged, and fails the test when the file is accepted. Both paths are
 * relative, so the tests rely on the working directory being the project folder.
 */
package pl.velrano.iitis.hedgeelleth.frontend.java.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerUtils;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.SemanticCheck;
import pl.velrano.iitis.hedgeelleth.compiler.StaticAnalysis;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Variable;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Block;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.BranchStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Statement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.SynchronizedStatement;

/**
 * The library of the translator and a program are parsed and checked, as the translator does it.
 */
public class JavaParserTest {

    /**
     * Relative to the working directory, like the library path in check.
     */
    static final String DIR = "src/test/resources/frontend/";

    static Compilation check(String file) throws Exception {
        Compilation compilation = new Compilation();
        // The returned list is extended in place, so library files are parsed before the test
        // program.
        List<String> files = CompilerUtils.getAllFiles(new File("../002_iitis/library"), Pattern.compile(".*\\.java"));
        files.add(DIR + file);
        // Every parser is given the same compilation, so all files share one scope.
        for (String f : files)
            new JavaParser(compilation, f).CompilationUnit();
        // The checking passes do their work in their constructors, and the objects are discarded.
        new SemanticCheck(compilation);
        new StaticAnalysis(compilation);
        return compilation;
    }

    /**
     * Qualified names such as java.lang.Object are looked up the same way as simple ones.
     */
    static JavaType type(Compilation compilation, String name) throws Exception {
        return compilation.scope.lookupJavaType(new NameList(name));
    }

    @Test
    public void twoThreadProgramIsTyped() throws Exception {
        Compilation compilation = check("TwoThreads.java");
        JavaType client = type(compilation, "Client");
        // The Thread that Client extends is resolved to its qualified name.
        assertEquals("java.lang.Thread", client.extendS.getJava().toString());
        Variable random = client.scope.variables.get("random");
        assertEquals("java.util.Random", random.type.toNameString());
        // Method keys are the name, a slash and the parameter type codes, as in take/I and
        // main/Ljava.lang.String[; this is Client's constructor taking an Account.
        Method constructor = client.scope.methods.get("Client/LAccount");
        // super(), the field initializers, the assignment
        assertEquals(3, constructor.code.code.size());
        JavaType object = type(compilation, "java.lang.Object");
        // wait() of the library's Object carries MARKER and WAIT, in that order.
        assertEquals("[@MARKER, @WAIT]", object.scope.methods.get("wait/").annotations.toString());
        Method take = type(compilation, "Account").scope.methods.get("take/I");
        // The body of take is expected to open with a synchronized statement.
        Statement body = take.code.code.get(0);
        assertTrue(body instanceof SynchronizedStatement);
        // for with && in its condition: two branches to the end of the loop
        Method run = client.scope.methods.get("run/");
        // Only the top-level statements of run's first block are counted.
        int branches = 0;
        for (Statement s : ((Block) run.code.code.get(0)).code)
            if (s instanceof BranchStatement)
                branches++;
        assertEquals(2, branches);
        // main, with its String array parameter, must carry the static flag.
        assertTrue(type(compilation, "Main").scope.methods.get("main/Ljava.lang.String[").flags.statiC);
    }

    static String error(String file) throws Exception {
        try {
            check(file);
        } catch (ParseException e) {
            // The position is the end of the current token, the last token read before the error;
            // without a token only the message is returned.
            if (e.currentToken != null)
                return DIR + file + ":" + e.currentToken.endLine + ":" + e.currentToken.endColumn + ": " + e;
            return e.toString();
        } catch (CompilerException e) {
            return e.toString();
        }
        // Reached only when check threw nothing; fail always throws, so the return only satisfies
        // the compiler.
        fail("accepted " + file);
        return null;
    }

    @Test
    public void undeclaredVariableIsRefused() throws Exception {
        // The whole message is compared, position included.
        assertEquals(DIR + "Undeclared.java:4:9: variable y not found", error("Undeclared.java"));
    }

    @Test
    public void typeMismatchIsRefused() throws Exception {
        String message = error("Mismatch.java");
        assertTrue(message, message.startsWith(DIR + "Mismatch.java:4:13: incompatible types"));
        assertTrue(message, message.contains("java.lang.String to int"));
    }

    @Test
    public void intLiteralBeyondTheRangeIsRefused() throws Exception {
        String message = error("Overflow.java");
        // 3000000000 is larger than the int maximum 2147483647; only the line of the position is
        // checked, not the column.
        assertTrue(message, message.startsWith(DIR + "Overflow.java:3:") && message.endsWith("invalid number 3000000000"));
    }

    @Test
    public void syntaxErrorIsRefused() throws Exception {
        String message = error("Syntax.java");
        // The position is where the token before the unexpected "x" ends.
        assertTrue(message, message.startsWith(DIR + "Syntax.java:3:17: unexpected \"x\""));
    }
}
