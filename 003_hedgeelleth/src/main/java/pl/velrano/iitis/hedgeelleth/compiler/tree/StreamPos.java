/*
 * Records where something sits in a named source, taken from a JavaCC token's start or left
 * unknown, and renders it as name:line:column, leaving out parts that are unknown.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

import org.javacc.parser.Token;

/**
 * Represent position within stream (source file).
 */
public class StreamPos {
    String name;
    public int line; /* line_num */
    public int column; /* col_num */

    public StreamPos(String name, Token token) {
        this.name = name;
        this.line = token.beginLine;
        this.column = token.beginColumn;
    }

    /**
     * The line is set to -1 and the column stays 0, so toString prints only the name.
     */
    public StreamPos(String name) {
        this.name = name;
        this.line = -1;
    }
    
    @Override
    public String toString() {
        // A null name gives an empty string even when the line and column are set.
        if (name == null)
            return "";
        
        String pos = name;
        
        if (line != -1)
            pos = pos + ":" + line;
        if (column != 0)
            pos = pos + ":" +column;
        
        return pos;
    }

}
