/*
 * Holds per-unit compiler state: the shared package scope, an optional package name, an import
 * list seeded with the implicit java.lang.* entry, and a scope that the constructor leaves null.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.LinkedList;
import java.util.List;

/**
 * compiled unit (class)
 */
public class Unit {

    public Scope packages;

    public NameList packageName;

    public List<NameList> importDeclarations;

    public Scope scope;

    public Unit(Scope packages) {
        this.packages = packages;
        packageName = null;
        importDeclarations = new LinkedList<NameList>();
        importDeclarations.add(new NameList("java.lang.*"));
        scope = null;
    }
}
