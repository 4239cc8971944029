package pl.velrano.iitis.hedgeelleth.compiler.util;

/**
 * Text helpers shared by the compiler parts.
 */
public class Utilities {
    /**
     * Indents every line of a text by two spaces per indent level. Each line of the
     * result, the last one included, ends with a line feed.
     *
     * @param indentLevel                   Indent level.
     * @param s                             Text, lines separated with line feeds.
     * @return                              Indented text.
     */
    public static String indent(int indentLevel, String s) {
        String prefix = "";
        for(int level = 0; level < indentLevel; level++)
            prefix += "  ";
        String out = "";
        for(String line : s.split("\n"))
            out += prefix + line + "\n";
        return out;
    }

    /**
     * Prints every line of a text to the standard output, each with a prefix and
     * then indented by two spaces per indent level.
     *
     * @param prefix                        Prefix of each line, e.g. "O ".
     * @param indentLevel                   Indent level.
     * @param s                             Text, lines separated with line feeds.
     */
    public static void log(String prefix, int indentLevel, String s) {
        for(String line : indent(indentLevel, s).split("\n"))
            System.out.println(prefix + line);
    }
}
