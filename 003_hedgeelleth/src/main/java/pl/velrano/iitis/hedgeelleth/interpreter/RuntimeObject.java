package pl.velrano.iitis.hedgeelleth.interpreter;

import pl.velrano.iitis.hedgeelleth.compiler.code.CodeClass;

/**
 * An object, or the static part of a class, with its field values.
 */
public class RuntimeObject extends RuntimeContainer {

    public CodeClass codeClass;
    public long referenceNum;

    public RuntimeObject(CodeClass codeClass, String name, long referenceNum) {
        super(name);
        this.codeClass = codeClass;
        this.referenceNum = referenceNum;
    }
}
