package pl.velrano.iitis.hedgeelleth.compiler.code;

import pl.velrano.iitis.hedgeelleth.compiler.tree.SourcePosition;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

/**
 * A variable of the code: a field (owner is a CodeClass), a local or an argument (owner is a
 * CodeMethod), or an internal variable of some other owner. Variables compare by identity.
 */
public class CodeVariable implements SourcePosition {

    public Object owner;
    public String name;
    public Type type;
    public boolean statiC;

    StreamPos pos;

    public CodeVariable(StreamPos pos, Object owner, String name, Type type, boolean statiC) {
        this.pos = pos;
        this.owner = owner;
        this.name = name;
        this.type = type;
        this.statiC = statiC;
    }

    @Override
    public void setStreamPos(StreamPos pos) {
        this.pos = pos;
    }

    @Override
    public StreamPos getStreamPos() {
        return pos;
    }

    public String toNameString() {
        return name;
    }

    @Override
    public String toString() {
        return (statiC ? "static " : "") + (type == null ? "" : type.toNameString() + " ") + name;
    }
}
