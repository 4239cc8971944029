package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;

/**
 * All units parsed together. The top scope holds one package scope per package, named by the
 * dotted package name ("" for the default package).
 */
public class Compilation implements Node {
    public Scope scope;

    public List<Unit> units;

    /**
     * Every parsed type, in parse order.
     */
    public List<JavaType> javaTypes;

    public Compilation() {
        scope = new Scope(null, Scope.Level.TOP, null, null);
        units = new LinkedList<Unit>();
        javaTypes = new LinkedList<JavaType>();
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }
}
