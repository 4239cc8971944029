package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Name, literal, call, allocation or parenthesised expression, possibly followed by member
 * accesses and calls. The semantic check puts the resolved form into value.
 */
public class PrimaryExpression extends Expression {
    public PrimaryPrefix prefix;
    public List<PrimarySuffix> suffixList;
    public ParsedPrimaryExpression value;

    public PrimaryExpression(StreamPos pos, Scope outerScope, PrimaryPrefix prefix, List<PrimarySuffix> suffixList) {
        super(outerScope, pos);
        this.prefix = prefix;
        this.suffixList = suffixList;
        value = null;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        String s = prefix.toString();
        for (PrimarySuffix suffix : suffixList) {
            s += suffix.toString();
        }
        return s;
    }
}
