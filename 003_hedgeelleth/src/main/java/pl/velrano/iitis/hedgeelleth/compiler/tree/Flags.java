package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * Modifiers of a declaration. Access modifiers are accepted by the parser but not kept.
 */
public class Flags {
    public boolean statiC = false;
    public boolean finaL = false;
    public boolean synchronizeD = false;
    public boolean abstracT = false;
    public boolean nativE = false;

    @Override
    public String toString() {
        String s = "";
        if (abstracT) s += "abstract ";
        if (statiC) s += "static ";
        if (finaL) s += "final ";
        if (synchronizeD) s += "synchronized ";
        if (nativE) s += "native ";
        return s;
    }
}
