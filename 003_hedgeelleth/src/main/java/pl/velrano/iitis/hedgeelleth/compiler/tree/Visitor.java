/*
 * Declares one visit overload for each expression and statement node kind and for Compilation,
 * plus a default taking Node. Each returns an Object result and may throw CompilerException. Java
 * selects the overload from the argument's static type at compile time, so a node held in a
 * variable typed as Node or Expression reaches the general overload, not the overload for its
 * actual class.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.Block;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.BranchStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.JumpStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.LabeledStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.ReturnStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.SynchronizedStatement;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.AllocationExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.AssignmentExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.BinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.CallExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.ConstantExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.EmptyExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.Expression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.PrimaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression.UnaryExpression;

/**
 * visitor for AST Tree
 */
public interface Visitor {

    /**
     * default visit
     */
    public Object visit(Node node) throws CompilerException;

    /**
     * Each of these expression overloads receives the exact subclass.
     */
    public Object visit(EmptyExpression emptyExpression) throws CompilerException;

    public Object visit(ConstantExpression constantExpression) throws CompilerException;

    public Object visit(AllocationExpression allocationExpression) throws CompilerException;

    public Object visit(PrimaryExpression primaryExpression) throws CompilerException;

    public Object visit(UnaryExpression unaryExpression) throws CompilerException;

    public Object visit(BinaryExpression binaryExpression) throws CompilerException;

    public Object visit(AssignmentExpression assignmentExpression) throws CompilerException;

    public Object visit(CallExpression callExpression) throws CompilerException;

    /**
     * The general expression overload is used when the static argument type is Expression and not
     * one of the subclasses above.
     */
    public Object visit(Expression expression) throws CompilerException;

    /**
     * The statement overloads follow, each taking a concrete statement class.
     */
    public Object visit(ReturnStatement returnStatement) throws CompilerException;

    public Object visit(LabeledStatement labeledStatement) throws CompilerException;

    public Object visit(JumpStatement jumpStatement) throws CompilerException;

    public Object visit(BranchStatement branchStatement) throws CompilerException;

    public Object visit(SynchronizedStatement synchronizedStatement) throws CompilerException;

    public Object visit(Block block) throws CompilerException;

    /**
     * Compilation is the only overload here for a type outside the statement and expression
     * packages, apart from the Node default.
     */
    public Object visit(Compilation compilation) throws CompilerException;
}
