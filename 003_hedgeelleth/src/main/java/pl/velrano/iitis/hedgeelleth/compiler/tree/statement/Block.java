package pl.velrano.iitis.hedgeelleth.compiler.tree.statement;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Korzeń AST dla bloku kodu
 */
public class Block extends Statement {
    /** Zasięg znaczenia deklarowanych jednostek leksykalnych. */
    public Scope scope;

    /** Kod programu wewnątrz bloku składający się z instrukcji */
    public List<Statement> code;

    /**
     * Tworzy korzeń AST dla bloku
     * @param parent zasięg znaczenia, w ramach którego znajduje się korzeń
     * @param streamPos pozycja wskaznika
     */
    public Block(Scope parent, StreamPos streamPos) {
        super(parent, streamPos);
        // The block gets its own BLOCK-level scope, chained to the parent and with an empty name,
        // so declarations made inside the block go into this scope and not into the parent.
        this.scope = new Scope(this, Scope.Level.BLOCK, parent, "");
        this.code = new LinkedList<>();
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // A block with statements a and b prints as "{ a b }"; an empty block prints as "{ }".
        String s = "{ ";
        for (Statement statement : this.code) {
            s += statement.toString() + " ";
        }
        s += "}";
        return s;
    }

}
