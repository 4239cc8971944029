/*
 * Tree node for a one-operand operator applied to a sub-expression, with prefix and postfix
 * increment and decrement as separate kinds. getOperatorName supplies the text written before and
 * after the operand, which toString joins around the operand's own text. newOppositeBoolean lets a
 * boolean test be inverted by swapping its operator kind.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Visitor;

/**
 * Unary operator node.
 */
public class UnaryExpression extends Expression {

    public enum OperatorType {
        NONE, NEGATION, CONDITIONAL_NEGATION, BITWISE_COMPLEMENT,
        /**
         * NONE prints just the operand, and newOppositeBoolean pairs it with CONDITIONAL_NEGATION.
         */
        PRE_INCREMENT, POST_INCREMENT, PRE_DECREMENT, POST_DECREMENT;

        /**
         * For the boolean operators, the one that negates the result: NONE and
         * CONDITIONAL_NEGATION swap. Null for the others.
         */
        public OperatorType newOppositeBoolean() {
            switch (this) {
                case NONE:
                    return CONDITIONAL_NEGATION;
                case CONDITIONAL_NEGATION:
                    return NONE;
                default:
                    // Arithmetic, bitwise and increment kinds have no boolean opposite, so callers
                    // get null and must handle it.
                    return null;
            }
        }
    }

    public OperatorType operatorType;
    public Expression sub;

    public UnaryExpression(Scope outerScope, StreamPos pos, OperatorType operatorType, Expression sub) {
        super(outerScope, pos);
        this.operatorType = operatorType;
        this.sub = sub;
    }

    @Override
    public Object accept(Visitor visitor) throws CompilerException {
        return visitor.visit(this);
    }

    /**
     * The operator as written before and after the operand, e.g. {"", "++"} for
     * POST_INCREMENT.
     */
    public static String[] getOperatorName(OperatorType operatorType) {
        switch (operatorType) {
            case NEGATION:
                return new String[] {"-", ""};
            case CONDITIONAL_NEGATION:
                return new String[] {"!", ""};
            case BITWISE_COMPLEMENT:
                return new String[] {"~", ""};
            case PRE_INCREMENT:
                return new String[] {"++", ""};
            case POST_INCREMENT:
                return new String[] {"", "++"};
            case PRE_DECREMENT:
                return new String[] {"--", ""};
            case POST_DECREMENT:
                return new String[] {"", "--"};
            default:
                // NONE, and any kind without a case, gets two empty strings, so toString prints
                // only the operand.
                return new String[] {"", ""};
        }
    }

    @Override
    public String toString() {
        String[] name = getOperatorName(operatorType);
        // E.g. PRE_DECREMENT on i prints --i, and POST_DECREMENT prints i--.
        return name[0] + sub + name[1];
    }
}
