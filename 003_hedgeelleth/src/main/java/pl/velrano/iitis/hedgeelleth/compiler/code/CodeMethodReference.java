/*
 * Holds the method an op names, together with the source position where it is named; the position
 * can be replaced later through the SourcePosition interface.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

import pl.velrano.iitis.hedgeelleth.compiler.tree.SourcePosition;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Operand naming a method, e.g. the called method of a call.
 */
public class CodeMethodReference implements CodeValue, SourcePosition {

    public CodeMethod method;

    StreamPos pos;

    public CodeMethodReference(StreamPos pos, CodeMethod method) {
        this.pos = pos;
        this.method = method;
    }

    public CodeMethodReference(CodeMethodReference reference) {
        // The copy points at the same method object and position; only the reference object is
        // new.
        this(reference.pos, reference.method);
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
        // A reference with no method prints a placeholder instead of failing.
        return method == null ? "<null>" : method.getDeclarationDescription();
    }
}
