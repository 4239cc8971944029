/*
 * Wraps a CodeClass as an operand value; its text form is just the class name.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

/**
 * Operand naming a class.
 */
public class CodeClassReference implements CodeValue {

    public CodeClass clazz;

    public CodeClassReference(CodeClass clazz) {
        this.clazz = clazz;
    }

    @Override
    public String toString() {
        return clazz.name;
    }
}
