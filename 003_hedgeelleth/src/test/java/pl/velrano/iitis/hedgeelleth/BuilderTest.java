/*
 * Each test writes a language description into a temporary folder, runs Builder on it and then
 * inspects the grammar file it writes. buildAndCheck also passes that grammar to JavaCC and
 * requires a result of 0, so a grammar that JavaCC rejects fails the test even when the text
 * checks pass. The time-check test compares file modification times, and the error test runs
 * Builder in its own JVM to read the exit status and the printed message.
 */
package pl.velrano.iitis.hedgeelleth;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builder from a language description to a JavaCC grammar.
 */
public class BuilderTest {
    /**
     * JUnit gives each test a fresh root folder and deletes it afterwards, so file names such as
     * d.hedgeelleth can be reused; a second write under the same name in one test replaces the
     * first.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The token section shared by the descriptions; the Java escapes put quoted "\t", "\n" and
     * "\r" into the description text.
     */
    static final String TOKENS =
        "whitespace \" \" \"\\t\" \"\\n\" \"\\r\";\n" +
        "keywords \"if\"; separators \"(\" \")\"; operators \"+\" \"++\";\n";
    /**
     * The Start production accepts any sequence of the literal kinds, identifiers and the keyword
     * "if" up to end of input, so it refers to every token kind that the descriptions declare.
     */
    static final String GRAMMAR = "grammar\n" +
        "void Start() : {} { ( <INTEGER_LITERAL> | <FLOATING_POINT_LITERAL> |\n" +
        "  <CHARACTER_LITERAL> | <STRING_LITERAL> | <IDENTIFIER> | \"if\" )* <EOF> }\n";

    /**
     * Writes the text as UTF-8 under the temporary root, truncating any earlier file of that name.
     */
    File write(String name, String text) throws Exception {
        File f = new File(dir.getRoot(), name);
        Files.write(f.toPath(), text.getBytes("UTF-8"));
        return f;
    }

    /**
     * Builds the description and returns the grammar, after JavaCC accepted it.
     */
    String buildAndCheck(String description, String path) throws Exception {
        // Both calls in one test use d.hedgeelleth, each overwriting the previous description.
        File src = write("d.hedgeelleth", description);
        File out = dir.newFolder();
        // The parent folders of the expected output, such as a/b for a/b/P.jj, are created before
        // Builder runs.
        new File(out, path).getParentFile().mkdirs();
        new Builder(src.getPath(), null, out.getPath(), false, false);
        File jj = new File(out, path);
        // JavaCC writes its generated parser into a second new folder, apart from the .jj file,
        // and a return value of 0 means it reported no errors.
        assertEquals(0, org.javacc.parser.Main.mainProgram(new String[] {
            "-OUTPUT_DIRECTORY=" + dir.newFolder().getPath(), jj.getPath() }));
        return new String(Files.readAllBytes(jj.toPath()), "UTF-8");
    }

    @Test
    public void eachLiteralAndIdentifierKind() throws Exception {
        // ASCII identifiers, every literal, a floating point literal without a suffix
        String g = buildAndCheck("package a.b; class P;\n" + TOKENS +
            "comments single_line \"#\";\n" +
            "literals decimal \"lL\" hexadecimal octal \"\" floating_point character string;\n" +
            "identifier standard_ascii \"_\";\n" + GRAMMAR, "a/b/P.jj");
        // The decimal suffix characters "lL" become an optional character class after
        // DECIMAL_LITERAL.
        assertTrue(g.contains("<DECIMAL_LITERAL> ([\"l\", \"L\"])?"));
        // The class name comes from the "class P;" declaration of the description.
        assertTrue(g.contains("public class P implements StreamAttributesParser"));
        // Unicode identifiers with extra characters, a floating point suffix, all comments
        g = buildAndCheck("package c; class Q; import java.util.*;\n" + TOKENS +
            "comments single_line \"//\" multi_line special_multi_line;\n" +
            "literals floating_point \"fFdD\" decimal string character;\n" +
            "identifier standard_unicode \"$_\";\n" + GRAMMAR, "c/Q.jj");
        // With the suffix "fFdD", the character class after the optional exponent is written
        // without a trailing "?", so the suffix is required in that alternative.
        assertTrue(g.contains("(<EXPONENT>)? [\"f\", \"F\", \"d\", \"D\"]"));
        assertTrue(g.contains("\"\\u0024\",\n"));
    }

    @Test
    public void timeCheckSkipsNewerTarget() throws Exception {
        // The description holds only a package and a class, which is enough to produce T.jj in
        // folder t.
        File src = write("t.hedgeelleth", "package t; class T;\n");
        File jj = new File(dir.newFolder("t"), "T.jj");
        // A placeholder target whose contents show whether Builder rewrote it.
        Files.write(jj.toPath(), "old".getBytes());
        // The source is made 10 seconds older than the target, so with the fourth constructor
        // argument true, Builder leaves "old" in place.
        src.setLastModified(jj.lastModified() - 10000);
        new Builder(src.getPath(), null, dir.getRoot().getPath(), true, false);
        assertEquals("old", new String(Files.readAllBytes(jj.toPath())));
        // The source is now 10 seconds newer, so the target is regenerated, with a parser named T.
        src.setLastModified(jj.lastModified() + 10000);
        new Builder(src.getPath(), null, dir.getRoot().getPath(), true, false);
        assertTrue(new String(Files.readAllBytes(jj.toPath())).contains("PARSER_BEGIN(T)"));
    }

    @Test
    public void syntaxErrorExitsWithError() throws Exception {
        File src = write("e.hedgeelleth", "package e;\nclass E\nkeywords \"if\";\n");
        // Builder's main runs in a child JVM with the test classpath, and stderr is merged into
        // stdout, so both the exit status and the message can be checked.
        Process p = new ProcessBuilder(
            System.getProperty("java.home") + "/bin/java", "-cp",
            System.getProperty("java.class.path"),
            Builder.class.getName(), src.getPath()).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so the child cannot block on a full pipe.
        String output = new String(p.getInputStream().readAllBytes(), "UTF-8");
        // A syntax error must end the process with status 1.
        assertEquals(1, p.waitFor());
        assertTrue(output, output.startsWith("error: " + src.getPath() +
            ":3:1: unexpected \"keywords\""));
    }
}
