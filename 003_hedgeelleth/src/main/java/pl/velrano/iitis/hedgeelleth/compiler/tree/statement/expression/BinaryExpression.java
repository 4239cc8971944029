/*
 * AST node for an expression with two operands and an operator. The nested enum lists the
 * operators and classifies them, and it gives the negated form of a comparison. getOperatorName
 * maps each operator to its source symbol, and flipOperatorName rewrites a symbol for swapped
 * operands.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

public class BinaryExpression extends Expression {

    public enum OperatorType {
        PLUS, MINUS, MULTIPLY, DIVIDE, MODULUS,
        INCLUSIVE_OR, EXCLUSIVE_OR, AND,
        CONDITIONAL_OR, CONDITIONAL_AND,
        EQUAL, INEQUAL, LESS, GREATER, LESS_OR_EQUAL, GREATER_OR_EQUAL,
        SHIFT_LEFT, SHIFT_RIGHT, SIGNED_SHIFT_RIGHT;

        /**
         * True only for the six comparison operators.
         */
        public boolean isRelational() {
            switch (this) {
                case EQUAL:
                case INEQUAL:
                case LESS:
                case GREATER:
                case LESS_OR_EQUAL:
                case GREATER_OR_EQUAL:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * True only for the short-circuit && and ||; the bitwise AND, INCLUSIVE_OR and
         * EXCLUSIVE_OR are not counted.
         */
        public boolean isBoolean() {
            switch (this) {
                case CONDITIONAL_OR:
                case CONDITIONAL_AND:
                    return true;
                default:
                    return false;
            }
        }

        /**
         * Gives the logical negation, not the swapped form: LESS becomes GREATER_OR_EQUAL because
         * !(a < b) equals a >= b. Non-relational operators yield null, so callers must check the
         * result before using it.
         */
        public OperatorType newOpposite() {
            if (!isRelational()) {
                return null;
            }
            OperatorType opposite = null;
            switch (this) {
                case EQUAL:
                    opposite = INEQUAL; break;
                case INEQUAL:
                    opposite = EQUAL; break;
                case LESS:
                    opposite = GREATER_OR_EQUAL; break;
                case GREATER:
                    opposite = LESS_OR_EQUAL; break;
                case LESS_OR_EQUAL:
                    opposite = GREATER; break;
                case GREATER_OR_EQUAL:
                    opposite = LESS; break;
            }
            return opposite;
        }
    }

    public OperatorType operatorType;
    public Expression left;
    public Expression right;

    public BinaryExpression(Scope outerScope, OperatorType operatorType, Expression left, Expression right) {
        // Stream position comes from the right operand, which must therefore be non-null.
        super(outerScope, right.getStreamPos());
        this.operatorType = operatorType;
        this.left = left;
        this.right = right;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    /**
     * The switch has a case for every OperatorType constant, so the result is null only for a
     * constant without a case.
     */
    public static String getOperatorName(OperatorType operatorType) {
        String operator = null;
        switch (operatorType) {
            case EQUAL: operator = "=="; break;
            case INEQUAL: operator = "!="; break;
            case LESS: operator = "<"; break;
            case GREATER: operator = ">"; break;
            case LESS_OR_EQUAL: operator = "<="; break;
            case GREATER_OR_EQUAL: operator = ">="; break;
            case CONDITIONAL_OR: operator = "||"; break;
            case CONDITIONAL_AND: operator = "&&"; break;
            case PLUS: operator = "+"; break;
            case MINUS: operator = "-"; break;
            case MULTIPLY: operator = "*"; break;
            case DIVIDE: operator = "/"; break;
            case MODULUS: operator = "%"; break;
            case INCLUSIVE_OR: operator = "|"; break;
            case EXCLUSIVE_OR: operator = "^"; break;
            case AND: operator = "&"; break;
            case SHIFT_LEFT:    operator = "<<"; break;
            case SHIFT_RIGHT:   operator = ">>"; break;
            case SIGNED_SHIFT_RIGHT:    operator = ">>>"; break;
        }
        return operator;
    }

    /**
     * Takes the operator name and flips it to mean encoded relation with
     * reverse order of (mathematical) argument order.
     */
    public static String flipOperatorName(String s) {
        // Swaps each < with > and each > with <, one character at a time. The length stays the
        // same, so pos stays valid: "<=" becomes ">=", "<<" becomes ">>", and "==" stays as it is.
        // Unlike newOpposite, this keeps the relation and swaps the operands, as a < b equals b >
        // a.
        for (int pos = 0; pos < s.length(); pos++) {
            char c = s.charAt(pos);
            if (c == '<') c = '>';
            else if (c == '>') c = '<';
            s = s.substring(0, pos) + c + s.substring(pos + 1);
        }
        return s;
    }

    @Override
    public String toString() {
        // No parentheses are added, so nested operands print without showing how they group.
        return left.toString() + " " + getOperatorName(operatorType) + " " + right.toString();
    }
}
