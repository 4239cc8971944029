package pl.velrano.iitis.hedgeelleth.compiler.tree;

/**
 * Constant value with its type. Integer types (char included) are held as Long, float and
 * double as Double, boolean as Boolean, strings as String, and the null literal as null with
 * the null type.
 */
public class Literal implements Typed {
    public Type type;
    public Object value;

    public Literal() {
        type = null;
        value = null;
    }

    public Literal(Type type, Object value) {
        this.type = type;
        this.value = value;
    }

    public Literal(Literal l) {
        type = l.type == null ? null : new Type(l.type);
        value = l.value;
    }

    public boolean getBoolean() {
        return ((Boolean)value).booleanValue();
    }

    /**
     * The value as the widest integer; a boolean gives 1 or 0.
     */
    public long getMaxPrecisionInteger() {
        if (value instanceof Boolean) {
            return getBoolean() ? 1 : 0;
        }
        return ((Number)value).longValue();
    }

    @Override
    public void setResultType(Type resultType) {
        type = resultType;
    }

    @Override
    public Type getResultType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Literal)) {
            return false;
        }
        Literal l = (Literal)o;
        if (type == null ? l.type != null : l.type == null || !type.equals(l.type)) {
            return false;
        }
        return value == null ? l.value == null : value.equals(l.value);
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 31 * hash + (type != null ? type.hashCode() : 0);
        hash = 31 * hash + (value != null ? value.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        if (value == null) {
            return "null";
        }
        if (type != null && type.isString()) {
            return "\"" + value + "\"";
        }
        if (type != null && type.getPrimitive() == Type.Primitive.CHAR) {
            return "'" + (char)((Long)value).longValue() + "'";
        }
        return value.toString();
    }
}
