/*
 * Runtime value of the interpreter: either a plain literal with no reference, or a reference to a
 * RuntimeObject whose number sits in the inherited value and whose type copies the object's class
 * type. Equality, hashing and printing all take the referenced object into account.
 */
package pl.velrano.iitis.hedgeelleth.interpreter;

import java.util.HashSet;

import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

public class RuntimeValue extends Literal {
    /**
     * Null for plain literals; set by the object-reference constructor and shared, not duplicated,
     * by the copy constructor.
     */
    RuntimeObject reference;

    /**
     * Reference to an object, typed after the object's class.
     */
    public RuntimeValue(RuntimeObject object, long referenceNum) {
        reference = object;
        type = new Type(reference.codeClass.type);
        // Stored as a boxed Long, which getObjectReferenceNum casts back.
        value = referenceNum;
    }

    public RuntimeValue(Literal l) {
        super(l);
        reference = null;
    }

    public RuntimeValue(RuntimeValue v) {
        super(v);
        reference = v.reference;
    }

    public RuntimeObject getReferencedObject() {
        if (reference != null) {
            return reference;
        }

        // A non-reference value whose type has no inner type yields null rather than an error.
        if (type.type == null) {
            return null;
        }
        throw new RuntimeException("not an object reference");
    }

    public long getObjectReferenceNum() {
        if (reference != null) {
            return (Long) value;
        }
        throw new RuntimeException("not an object reference");
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = true;
        if (!super.equals(o)) {
            equals = false;
        } else {
            RuntimeValue v = (RuntimeValue) o;
            if (reference == null ? v.reference != null : !reference.equals(v.reference)) {
                equals = false;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 23 * hash + (reference != null ? reference.hashCode() : 0);
        return hash;
    }

    public String toString(HashSet<RuntimeContainer> alreadyPrinted) {
        if (alreadyPrinted == null) alreadyPrinted = new HashSet<>();
        if (reference != null) {
            String s;
            // Marking the object before recursing makes a cycle such as a to b to a print b's link
            // back to a as <repeated> instead of recursing forever.
            if (alreadyPrinted.contains(reference)) s = "<repeated>";
            else {
                alreadyPrinted.add(reference);
                s = getReferencedObject().toString(alreadyPrinted);
            }
            return "#"+getObjectReferenceNum()+" -> " + s;
        } else {
            return super.toString();
        }
    }
    @Override
    public String toString() {
        return toString(null);
    }
}
