package pl.velrano.iitis.hedgeelleth.compiler.code;

/**
 * Operand of a code op: a constant, a variable reference, a label, a method reference or a class
 * reference.
 */
public interface CodeValue {
}
