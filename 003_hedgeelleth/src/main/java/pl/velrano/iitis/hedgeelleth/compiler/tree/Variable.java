/*
 * Records a declared variable: its Type, owner, static flag, name and source position. The type is
 * exposed through Typed and the position through SourcePosition, and the constructor sets both
 * through those interface setters.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariable;

/**
 * compiled variable
 */
public class Variable
        implements Typed, SourcePosition {

    /**
     * variable type
     */
    public Type type = null;

    /**
     * owner of the variable
     */
    public VariableOwner owner;

    /**
     * if the variable is static
     */
    public boolean statiC = false;

    /**
     * name of the variable
     */
    public String name;

    /**
     * position in the source document
     */
    protected StreamPos pos;

    public boolean _initialized;

    public CodeVariable codeVariable;

    public Variable(StreamPos pos, VariableOwner owner, Type type, Flags flags, String name) {
        this.setStreamPos(pos);
        this.owner = owner;
        setResultType(type);
        // A null Flags argument leaves the variable non-static.
        if (flags != null) {
            this.statiC = flags.statiC;
        }
        this.name = name;
    }

    @Override
    public void setResultType(Type resultType) {
        this.type = resultType;
    }

    @Override
    public Type getResultType() {
        return type;
    }

    @Override
    public void setStreamPos(StreamPos pos) {
        this.pos = pos;
    }

    @Override
    public StreamPos getStreamPos() {
        return pos;
    }

    @Override
    public String toString() {
        String s = "";
        if (statiC) {
            s += "static ";
        }
        // Uses the element name without array brackets, so an int array named x prints as "int x",
        // or "static int x" when static.
        s += type.toNamePrefixString() + " " + name;
        return s;
    }
}
