package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * Declared constructor, a method named after its class and returning void.
 */
public class Constructor extends Method {
    public Constructor(StreamPos pos, JavaType owner, Flags flags) {
        super(pos, owner, flags, Type.newVoid(), owner.name);
    }
}
