/*
 * Represents the static type of an expression as either a Primitive enum value or a NameList
 * holding a Java class name, together with an array dimension; a null type stands for the null
 * literal. Arrays of primitives are stored as a NameList whose text is ":" followed by the enum
 * constant name, and setDimension converts between that form and the bare Primitive.
 * numericPrecision maps each type to a precision level, and promoteUnary, promoteBinary and
 * castable use those levels to compute operator result types and check conversions; castable also
 * looks up class types in a Scope. toString encodes each primitive as one letter, a class type as
 * 'L' plus its name, and adds one "[" per dimension; getPrimitive(char) decodes the primitive
 * letters.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * helper class of type for expressions
 * arrays of primitives are stored as a name list ":<primitive>"
 * with a non-zero dimension
 *
 * */
public class Type implements Typed {

    /**
     * numeric types have precision dimensions:
     * 0: none -- used with non-numeric types
     * 1: char, byte
     * 2: short
     * 3: int
     * 4: long
     * 5: float
     * 6: double
     */

    public static class NumericPrecision {
        /**
         * CHAR and BYTE share level 1, so numericPrecision cannot tell them apart, and castable
         * accepts char to byte and byte to char alike (1 <= 1).
         */
        public static final int CHAR = 1;
        public static final int BYTE = 1;
        public static final int SHORT = 2;
        public static final int INT = 3;
        public static final int LONG = 4;
        public static final int FLOAT = 5;
        public static final int DOUBLE = 6;
    }

    /**
     * Binary numeric operands are widened to at least this level: short + byte gives max(2, 1) =
     * 2, which is raised to 3, so the result is INT.
     */
    public static final int BINARY_NUMERIC_PROMOTION_LEVEL = NumericPrecision.INT;

    /**
     * NONE is the "no match" value in getNumericPrecisionType; getPrimitiveName gives it no name.
     */
    public static enum Primitive {

        NONE,

        // voids
        VOID,
        // logical
        BOOLEAN,
        // numbers
        CHAR, BYTE,
        SHORT,
        INT,
        LONG,
        FLOAT,
        DOUBLE;

        /**
         * Builds ":" plus the constant name, e.g. ":INT"; this NameList is what an int array
         * stores as its type, and getPrimitiveElementType reverses it by comparing against every
         * constant's array name.
         */
        public NameList getArrayName() {
            return new NameList(":" + this);
        }
    }

    /**
     * Holds a Primitive, a NameList, or null for the null type.
     */
    public Object type;

    private int dimension = 0;

    /**
     * Adjusts the stored form before recording the dimension: a Primitive given a non-zero value
     * becomes its ":" NameList, so (INT, 2) stores ":INT" with dimension 2. Setting 0 on such a
     * NameList restores Primitive.INT. A NameList naming an ordinary class is left unchanged for
     * any value.
     */
    public void setDimension(int value) {
        if (isPrimitive() && value != 0) {
            type = ((Primitive) type).getArrayName();
        } else if (isJava() && value == 0) {
            Primitive p = getPrimitiveElementType(type.toString());
            if (p != null) {
                type = p;
            }
        }
        dimension = value;
    }

    public int getDimension() {
        return dimension;
    }
    public boolean javaTypeFound = false;

    public Type(Primitive primitive, int dimension) {
        this.type = primitive;
        setDimension(dimension);
    }

    public Type(NameList javaName, int dimension) {
        this.type = javaName;
        setDimension(dimension);
    }

    /**
     * Produces the null type with dimension 0 and does not go through setDimension.
     */
    public Type() {
        this.type = null;
    }

    /**
     * The Primitive constant is shared, and a new NameList is built from the source's NameList.
     * The dimension is assigned directly and setDimension is bypassed, because the source type
     * field is already in its converted form.
     */
    public Type(Type t) {
        if (t.type == null) {
            type = null;
        } else if (t.isPrimitive()) {
            type = t.getPrimitive();
        } else {
            type = new NameList(t.getJava());
        }
        dimension = t.dimension;
        javaTypeFound = t.javaTypeFound;
    }

    public boolean isPrimitive() {
        return type instanceof Primitive;
    }

    public boolean isJava() {
        return type instanceof NameList;
    }

    /**
     * Looks only at the ":" name form, not at the dimension, so it is true for an int array
     * however many dimensions it has.
     */
    public boolean isArrayOfPrimitives() {
        if (!isJava()) {
            return false;
        } else {
            return (getPrimitiveElementType(getJava().toString()) != null);
        }
    }

    public boolean isVoid() {
        return type == Primitive.VOID;
    }

    public boolean isNull() {
        return type == null;
    }

    public Primitive getPrimitive() {
        if (isPrimitive()) {
            return (Primitive) type;
        } else {
            return null;
        }
    }

    public NameList getJava() {
        if (isJava()) {
            return (NameList) type;
        } else {
            return null;
        }
    }

    /**
     * returns true if the type is an integer type (non float and non boolean)
     */
    public boolean isOfIntegerTypes() {
        // Levels 1 to 4 cover char, byte, short, int and long; boolean, void, class types and
        // primitive arrays all have level 0 and give false.
        int precision = numericPrecision();
        return (precision != 0 && precision <= NumericPrecision.LONG);
    }

    /**
     * returns void primitive
     */
    public static Type newVoid() {
        return new Type(Primitive.VOID, 0);
    }

    public static Type newString() {
        return new Type(new NameList("java.lang.String"), 0);
    }

    public boolean isBoolean() {
        return getPrimitive() == Primitive.BOOLEAN;
    }

    public boolean isString() {
        return isJava() && getJava().toString().equals("java.lang.String");
    }

    /**
     * returns numeric precision defined in Type class of the type
     */
    public int numericPrecision() {
        // Stays 0 for NONE, VOID, BOOLEAN, class types, the null type and primitive arrays,
        // because those arrays are NameLists and not Primitives.
        int precision = 0;
        if (type instanceof Primitive) {
            switch ((Primitive) type) {
                case CHAR:
                case BYTE:
                    precision = NumericPrecision.CHAR;
                    break;
                case SHORT:
                    precision = NumericPrecision.SHORT;
                    break;
                case INT:
                    precision = NumericPrecision.INT;
                    break;
                case LONG:
                    precision = NumericPrecision.LONG;
                    break;
                case FLOAT:
                    precision = NumericPrecision.FLOAT;
                    break;
                case DOUBLE:
                    precision = NumericPrecision.DOUBLE;
                    break;
            }
        }
        return precision;
    }

    /**
     * return Java primitive type of getNumericPrecision level
     */
    static Type getNumericPrecisionType(int precision) {
        // Only levels 3 to 6 map to a type: 2 gives null, 5 gives FLOAT. A value above 6 matches
        // no case, stays NONE and also gives null.
        if (precision < NumericPrecision.INT)
            return null;
        Primitive primitive = Primitive.NONE;
        switch (precision) {
            case NumericPrecision.INT:
                primitive = Primitive.INT;
                break;
            case NumericPrecision.LONG:
                primitive = Primitive.LONG;
                break;
            case NumericPrecision.FLOAT:
                primitive = Primitive.FLOAT;
                break;
            case NumericPrecision.DOUBLE:
                primitive = Primitive.DOUBLE;
                break;
        }
        if (primitive != Primitive.NONE) {
            return new Type(primitive, 0);
        } else {
            return null;
        }
    }

    /**
     * returns result type of unary expression
     */
    public static Type promoteUnary(Type t, UnaryExpression.OperatorType op) {
        final int precision = t.numericPrecision();
        // A byte operand (level 1) is raised to 3, so negating or incrementing a byte yields INT.
        // For a non-numeric operand this still gives INT, but the value is used only in the
        // numeric branch.
        int promotedPrecision = Math.max(NumericPrecision.INT, precision);
        Type promotedType = Type.getNumericPrecisionType(promotedPrecision);
        if (precision > 0) {
            switch (op) {
                // Falls through to the shared return only for integer levels, so ~ on float or
                // double gives null.
                case BITWISE_COMPLEMENT:
                    if (precision >= NumericPrecision.FLOAT) {
                        return null;
                    }
                case NEGATION:
                case POST_DECREMENT:
                case PRE_DECREMENT:
                case PRE_INCREMENT:
                case POST_INCREMENT:
                    return promotedType;
                default:
                    return null;
            }
        } else if (op == UnaryExpression.OperatorType.CONDITIONAL_NEGATION && t.isBoolean()) {
            return t;
        }
        return null;
    }

    /**
     * returns result type of binary expression
     */
    public static Type promoteBinary(Type l, Type r, BinaryExpression.OperatorType op) {
        final int lPrecision = l.numericPrecision();
        final int rPrecision = r.numericPrecision();
        if (lPrecision > 0 && rPrecision > 0) {
            // A comparison of two numbers is boolean, and this is decided before any widening.
            if (op.isRelational()) {
                return new Type(Primitive.BOOLEAN, 0);
            }
            // The wider operand wins, then the result is raised to int: int and float give max(3,
            // 5) = 5, which is FLOAT; byte and char give 1, raised to 3, which is INT.
            int precision = Math.max(lPrecision, rPrecision);
            precision = Math.max(Type.BINARY_NUMERIC_PROMOTION_LEVEL, precision);
            switch (op) {
                // These operators fall through to the arithmetic return only for integer levels;
                // with a float or double operand they give null.
                case EXCLUSIVE_OR:
                case INCLUSIVE_OR:
                case SHIFT_LEFT:
                case SHIFT_RIGHT:
                case SIGNED_SHIFT_RIGHT:
                    if (precision >= NumericPrecision.FLOAT) {
                        return null;
                    }
                case AND:
                case DIVIDE:
                case MINUS:
                case MODULUS:
                case MULTIPLY:
                case PLUS:
                    return Type.getNumericPrecisionType(precision);
                default:
                    return null;
            }
        }
        // Reached when at least one side is non-numeric, so "s" + 1 or 1 + "s" yields String
        // through the concatenation rule.
        if (op == BinaryExpression.OperatorType.PLUS
                && (l.isString() || r.isString())) {
            return Type.newString();
        }
        // Two booleans combine only under relational or boolean operators. Any other pairing, such
        // as a number with a boolean, falls to null.
        if (l.isBoolean() && r.isBoolean()
                && (op.isRelational() || op.isBoolean())) {
            return new Type(Primitive.BOOLEAN, 0);
        }
        return null;
    }

    /**
     * checks if the types are convertible and fills errorStr if it is not
     */
    public static boolean castable(Scope scope, Type from, Type to, StringBuffer errorStr) throws ParseException {
        // A null buffer is replaced by a local one so messages can be appended without checks; the
        // caller then receives only the boolean result.
        if (errorStr == null) {
            errorStr = new StringBuffer();
        }
        final int precisionFrom = from.numericPrecision();
        final int precisionTo = to.numericPrecision();
        // Between numbers only widening passes: int (3) to long (4) is accepted, while long to int
        // fails and records a message.
        if (precisionFrom > 0 && precisionTo > 0) {
            boolean b = precisionFrom <= precisionTo;
            if (b == false) {
                errorStr.append("possible loss of precision: conversion from "
                        + from.toNamePrefixString()
                        + " to "
                        + to.toNamePrefixString());
            }
            return b;
        }
        // Exactly one side is numeric here, because the both-numeric case has already returned.
        if (precisionFrom != precisionTo) {
            errorStr.append("can not convert between arithmetic and non--arithmetic type: "
                    + from.toNameString() + " to " + to.toNameString());
            return false;
        }
        // if neither is boolean
        if (!from.isBoolean() && !to.isBoolean()) {
            // The void target is checked before the null source, so null to void fails, while null
            // to any class type is accepted.
            if (to.isVoid()) {
                errorStr.append("can not convert "
                        + from.toNameString() + " to a void type");
                return false;
            }
            if (from.isNull()) {
                return true;
            }
            if (from.isVoid()) {
                errorStr.append("can not assign a void type");
                return false;
            }
            // compare the looked up Java types
            try {
                // Both types are resolved through the scope, and conversion succeeds when the
                // source class equals or extends the target class. A lookup failure is rethrown
                // unchecked, so it does not surface as ParseException.
                JavaType fromClass = scope.lookupJavaType(from.getJava());
                JavaType toClass = scope.lookupJavaType(to.getJava());
                if (fromClass.equals(toClass) || fromClass.isEqualToOrExtending(scope, toClass)) {
                    return true;
                } else {
                    errorStr.append("can not convert "
                            + from.toNameString() + " to " + to.toNameString());
                    return false;
                }
            } catch (CompilerException ex) {
                throw new RuntimeException(ex.toString());
            }
        } else // if one is boolean
        if (from.isBoolean() != to.isBoolean()) {
            errorStr.append("can not convert between boolean and non--boolean type: " + from.toNameString() + " to " + to.toNameString());
            return false;
        }
        return true;
    }

    /**
     * return the name of primitive type
     */
    public static String getPrimitiveName(Primitive primitive) {
        // Gives the Java keyword for the constant; NONE matches no case and yields null.
        String s = null;
        switch (primitive) {
            case VOID:
                s = "void";
                break;
            case BOOLEAN:
                s = "boolean";
                break;
            case CHAR:
                s = "char";
                break;
            case BYTE:
                s = "byte";
                break;
            case SHORT:
                s = "short";
                break;
            case INT:
                s = "int";
                break;
            case LONG:
                s = "long";
                break;
            case FLOAT:
                s = "float";
                break;
            case DOUBLE:
                s = "double";
                break;
        }
        return s;
    }

    /**
     * gets Primitive type from it's one letter
     */
    public static Type.Primitive getPrimitive(char c) {
        // Inverts the letters used by toString, including 'O' for boolean and 'N' for long; any
        // other character gives null.
        Type.Primitive p;
        switch (c) {
            case 'V':
                p = Type.Primitive.VOID;
                break;
            case 'O':
                p = Type.Primitive.BOOLEAN;
                break;
            case 'C':
                p = Type.Primitive.CHAR;
                break;
            case 'B':
                p = Type.Primitive.BYTE;
                break;
            case 'S':
                p = Type.Primitive.SHORT;
                break;
            case 'I':
                p = Type.Primitive.INT;
                break;
            case 'N':
                p = Type.Primitive.LONG;
                break;
            case 'F':
                p = Type.Primitive.FLOAT;
                break;
            case 'D':
                p = Type.Primitive.DOUBLE;
                break;
            default:
                p = null;
        }
        return p;
    }

    /**
     * Maps a Java keyword to its constant; class names and unknown words give null.
     */
    public static Type.Primitive getPrimitiveByIdentifier(String identifier) {
        Type.Primitive p;
        if (identifier.equals("void")) {
            p = Type.Primitive.VOID;
        } else if (identifier.equals("boolean")) {
            p = Type.Primitive.BOOLEAN;
        } else if (identifier.equals("char")) {
            p = Type.Primitive.CHAR;
        } else if (identifier.equals("byte")) {
            p = Type.Primitive.BYTE;
        } else if (identifier.equals("short")) {
            p = Type.Primitive.SHORT;
        } else if (identifier.equals("int")) {
            p = Type.Primitive.INT;
        } else if (identifier.equals("long")) {
            p = Type.Primitive.LONG;
        } else if (identifier.equals("float")) {
            p = Type.Primitive.FLOAT;
        } else if (identifier.equals("double")) {
            p = Type.Primitive.DOUBLE;
        } else {
            p = null;
        }
        return p;
    }

    /**
     * Scans all constants linearly: ":DOUBLE" gives DOUBLE, while an ordinary class name matches
     * nothing and gives null.
     */
    Type.Primitive getPrimitiveElementType(String className) {
        Type.Primitive primitive = null;
        for (Type.Primitive p : Type.Primitive.values()) {
            if (p.getArrayName().toString().equals(className)) {
                primitive = p;
                break;
            }
        }
        return primitive;
    }

    @Override
    public void setResultType(Type resultType) {
        // A Type is its own result type, so it cannot be given another one.
        throw new RuntimeException("can ont set type");
    }

    @Override
    public Type getResultType() {
        // Returning this lets a bare Type be used wherever a Typed expression is expected.
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Expects a non-null Type argument. Equality depends on the stored type object and the
        // dimension only; javaTypeFound is ignored.
        boolean equals = true;
        Type t = (Type) o;
        if (type == null != (t.type == null)) {
            equals = false;
        } else if (type != null && t.type != null) {
            if (!type.equals(t.type)) {
                equals = false;
            }
        }
        if (dimension != t.dimension) {
            equals = false;
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal types hash alike.
        int hash = 5;
        hash = 89 * hash + (this.type != null ? type.hashCode() : 0);
        hash = 89 * hash + this.dimension;
        return hash;
    }

    public String toNamePrefixString() {
        // Gives the element name without brackets: "null" for the null type, the keyword for a
        // primitive, the class name for a class type, and "int" for ":INT".
        String s = "";
        if (type == null) {
            s = "null";
        } else if (type instanceof Primitive) {
            s = getPrimitiveName((Primitive) type);
        } else {
            s = ((NameList) type).toString();
            if (s.charAt(0) == ':') {
                // array dimension primitive type
                Primitive p = getPrimitiveElementType(s);
                s = getPrimitiveName(p);
            }
        }
        return s;
    }

    public String toNameString() {
        String s = toNamePrefixString();
        // Appends one "[]" per dimension, so ":INT" with dimension 2 prints as "int[][]".
        int i = dimension;
        while (i-- > 0) {
            s += "[]";
        }
        return s;
    }

    /**
     * return the one-letter encoded name of the type, followed by
     * a "[" for each array dimension
     */
    @Override
    public String toString() {
        // INT with dimension 0 gives "I", and java.lang.String gives "Ljava.lang.String". An
        // int[][] is stored as the NameList ":INT", so it prints as "L:INT[[".
        String s = "";
        char c = 0;
        if (type == null) {
            // The null type shares the letter N with long.
            s = "N";
        } else if (type instanceof Primitive) {
            switch ((Primitive) type) {
                case VOID:
                    c = 'V';
                    break;
                case BOOLEAN:
                    c = 'O';
                    break;
                case CHAR:
                    c = 'C';
                    break;
                case BYTE:
                    c = 'B';
                    break;
                case SHORT:
                    c = 'S';
                    break;
                case INT:
                    c = 'I';
                    break;
                case LONG:
                    c = 'N';
                    break;
                case FLOAT:
                    c = 'F';
                    break;
                case DOUBLE:
                    c = 'D';
                    break;
            }
            s = "" + c;
        } else {
            c = 'L';
            s = c + ((NameList) type).toString();
        }
        for (int i = 0; i < dimension; i++) {
            s += "[";
        }
        return s;
    }
}
