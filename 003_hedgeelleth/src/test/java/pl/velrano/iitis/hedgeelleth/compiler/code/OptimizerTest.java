/*
 * Small CodeMethod bodies for method f/I of class A are built by hand, and a single Optimizer pass
 * is run on each one; the test then checks the variable table or the list of ops. local registers
 * a variable in the method and, when asked, as an argument. assignment and sum append ops to
 * method.code in the order they are called, so the order of calls in a test is the order of the
 * code. Fields x and z belong to the class and are written through a reference based on this.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAssignment;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBinaryExpression;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBranch;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpReturn;
import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

public class OptimizerTest {

    /**
     * An int type of dimension 0, given to every local except this.
     */
    static final Type INT = new Type(Type.Primitive.INT, 0);

    /**
     * JUnit 4 builds a new test instance for each test method, so each test starts with its own
     * class and an empty method.
     */
    CodeClass clazz = new CodeClass("A", new Type(new NameList("A"), 0));
    CodeMethod method = new CodeMethod(clazz, "f/I", Type.newVoid(), false);

    /**
     * A variable named "this" gets the class type and every other gets INT; each is stored in
     * method.variables under its name, and arguments are also appended to argNames in the order of
     * the calls.
     */
    CodeVariable local(String name, boolean arg) {
        CodeVariable v = new CodeVariable(null, method, name, name.equals("this") ? clazz.type : INT, false);
        method.variables.put(name, v);
        if (arg)
            method.argNames.add(name);
        return v;
    }

    /**
     * The op has no stream position; its result and rvalue are set directly and it is appended
     * after all earlier ops.
     */
    CodeOpAssignment assignment(CodeVariableReference result, CodeValue rvalue) {
        CodeOpAssignment a = new CodeOpAssignment(null);
        a.setResult(result);
        a.rvalue = rvalue;
        method.code.add(a);
        return a;
    }

    /**
     * Unused locals declared after the arguments are removed too; the arguments stay.
     */
    @Test
    public void unusedLocalsAfterArguments() {
        // this and a are arguments; unused is a local that no op refers to, and the only op is a
        // return.
        local("this", true);
        local("a", true);
        local("unused", false);
        method.code.add(new CodeOpReturn(null));
        Optimizer.optimizeUnusedLocals(method);
        // Only this and a must remain, in that order.
        assertEquals(Arrays.asList("this", "a"), Arrays.asList(method.variables.keySet().toArray()));
    }

    /**
     * Appends result = left + right, with new operand references on every call.
     */
    CodeOpBinaryExpression sum(CodeVariableReference result, CodeVariable left, CodeVariable right) {
        CodeOpBinaryExpression sum = new CodeOpBinaryExpression(CodeOp.Op.BINARY_PLUS, null);
        sum.left = new CodeVariableReference(left);
        sum.right = new CodeVariableReference(right);
        sum.setResult(result);
        method.code.add(sum);
        return sum;
    }

    /**
     * t = a + a; y = t; x = y + a; y = t; z = y + a, both copies y = t writing the same
     * reference: the sum is written to y directly and both copies go.
     */
    @Test
    public void copiesIntoOneReferenceCoalesced() {
        CodeVariable self = local("this", true);
        CodeVariable a = local("a", true);
        CodeVariable t = local("t", false);
        CodeVariable y = local("y", false);
        CodeVariable x = new CodeVariable(null, clazz, "x", INT, false);
        CodeVariable z = new CodeVariable(null, clazz, "z", INT, false);
        sum(new CodeVariableReference(t), a, a);
        // Both copies into y share this one reference instance.
        CodeVariableReference toY = new CodeVariableReference(y);
        assignment(toY, new CodeVariableReference(t));
        sum(new CodeVariableReference(self, x), y, a);
        assignment(toY, new CodeVariableReference(t));
        sum(new CodeVariableReference(self, z), y, a);
        method.code.add(new CodeOpReturn(null));
        // Before the pass the ops are t = a + a; y = t; this.x = y + a; y = t; this.z = y + a;
        // return.
        Optimizer.optimizeAssignments(method.code);
        // Six ops minus the two copies leave four: y = a + a; this.x = y + a; this.z = y + a;
        // return.
        assertEquals(4, method.code.ops.size());
        // The first op, the sum, now writes y instead of t.
        assertEquals(y, method.code.ops.get(0).getResult().variable);
    }

    /**
     * t = a; if c goto L; t = a + a; L: x = t: the copy is jumped to, so the sum must not be
     * written to x directly.
     */
    @Test
    public void copyAtJumpTargetKept() {
        CodeVariable self = local("this", true);
        CodeVariable a = local("a", true);
        CodeVariable c = local("c", true);
        CodeVariable t = local("t", false);
        CodeVariable x = new CodeVariable(null, clazz, "x", INT, false);
        assignment(new CodeVariableReference(t), new CodeVariableReference(a));
        CodeOpBranch branch = new CodeOpBranch(null);
        branch.condition = new CodeVariableReference(c);
        branch.labelRefTrue = new CodeLabel("L");
        method.code.add(branch);
        sum(new CodeVariableReference(t), a, a);
        // Label L on this copy makes it the target of the branch's labelRefTrue.
        assignment(new CodeVariableReference(self, x), new CodeVariableReference(t)).label = new CodeLabel("L");
        method.code.add(new CodeOpReturn(null));
        // The ops are t = a; if c goto L; t = a + a; L: this.x = t; return.
        Optimizer.optimizeAssignments(method.code);
        assertEquals(5, method.code.ops.size());
        // All five ops stay, and op 3, the labelled copy, still writes x.
        assertEquals(x, method.code.ops.get(3).getResult().variable);
    }
}
