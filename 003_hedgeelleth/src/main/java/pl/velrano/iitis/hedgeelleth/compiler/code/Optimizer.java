/*
 * Rewrites the intermediate code of compiled methods in place, and also offers inlining, value
 * tracing, dead-code detection and copy propagation over that code. `optimize` runs each selected
 * optimization over every method, then renumbers labels. `optimizeBasic` chains its passes in
 * order: constant branch folding, label and no-op cleanup, assignment elimination (repeated until
 * no op is retargeted, with a label cleanup each round), jump chain shortcutting, and removal of
 * unreferenced locals. `traceValues` walks the control flow through `traceBranch` to fill a
 * `CodeValuePossibility` that `trimDeadCode` and `propagateValues` query by op index. The inlining
 * methods splice op lists and rely on each label's `codeIndex` being shifted with
 * `offsetLabelRefIndices` as ops move.
 */
package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.Stack;

import pl.velrano.iitis.hedgeelleth.compiler.CommentTag;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerAnnotation;
import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpAssignment;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpBranch;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpCall;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpJump;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpNone;
import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOpReturn;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;

/**
 * Instances hold only the chosen optimizations and the verbosity flag; every pass is a static
 * method and can be called on its own.
 */
public class Optimizer {

    /**
     * Gates all output of `log`; it starts false and nothing here sets it.
     */
    boolean verbose = false;

    /**
     * Prepended by `getInlinePrefix` to the names of locals and labels copied from an inlined
     * method, keeping them apart from the caller's own names.
     */
    public static final String INLINE_PREFIX_PREFIX = "i#";

    /**
     * The declaration order here fixes the order in which `optimize` runs the passes, because it
     * walks `values()` rather than the given list.
     */
    public static enum Optimization {
        BASIC, UNUSED;
    }

    /**
     * Consulted only through `contains`, so listing an optimization twice does not make it run
     * twice.
     */
    List<Optimization> optimizations;


    public Optimizer(List<Optimization> optimizations) {
        // Copies the caller's list, so later changes to that list do not affect this optimizer.
        this.optimizations = new LinkedList<Optimization>(optimizations);
    }

    /**
     * Applies each selected pass to every method of the compilation, then recomputes label indices
     * for all of them.
     */
    public void optimize(CodeCompilation compilation) {
        Collection<CodeMethod> methods = compilation.getMethods();
        // BASIC always runs before UNUSED, whatever the order of the list given to the
        // constructor.
        for (Optimization optimization : Optimization.values()) {
            if (optimizations.contains(optimization)) {
                log(0, "Optimization " + optimization);
                for (CodeMethod method : methods) {
                    switch (optimization) {
                        case BASIC:
                            optimizeBasic(method);
                            break;
                        case UNUSED:
                            optimizeUnused(method);
                            break;
                    }
                }
            }
        }
        // The passes add, remove and replace ops, so the label indices are recomputed once all of
        // them are done.
        setLabelIndices(compilation);
        log(1, "optimized code:\n" + methods.toString());
    }

    /**
     * Recomputes label indices for one method's code, as the compilation-wide overload does for
     * each method.
     */
    public static void setLabelIndices(CodeMethod method) {
        CodeLabel.setIndices(method.code);
    }

    public static void setLabelIndices(CodeCompilation compilation) {
        Collection<CodeMethod> methods = compilation.getMethods();
        for (CodeMethod method : methods) {
            CodeLabel.setIndices(method.code);
        }
    }

    /**
     * Decides whether an op can be dropped without changing behaviour: a `CodeOpNone` with no
     * annotations, an assignment whose rvalue was cleared, or a jump that is either redundant or
     * unreachable. `optimizeLabels` and `inline` rely on this test.
     */
    static boolean doesNothing(List<CodeOp> ops, CodeOp op) {
        if (op instanceof CodeOpNone) {
            return ((CodeOpNone) op).annotations.size() == 0;
        } else if (op instanceof CodeOpJump) {
            // Finds the jump's own position by equality so the ops around it can be inspected.
            int index = ops.indexOf(op);
            int nextIndex = index;
            CodeOp next;
            // Walks forward over ops that themselves do nothing; if the jump's target label sits
            // on one of them, or on the first op that does something, falling through gets there
            // anyway. Example: for [jump L, none, L: x = 1] the jump is redundant.
            do {
                nextIndex++;
                // Reaching the end of the list ends the scan without a match, and the
                // unreachability test below still runs.
                if (nextIndex == ops.size()) {
                    break;
                }
                next = ops.get(nextIndex);
                if (next.label != null && ((CodeOpJump) op).gotoLabelRef.equals(next.label)) {
                    return true;
                }
            } while (doesNothing(ops, next));
            // A jump right after another jump or a return cannot be reached by falling through, so
            // only a reference to its own label can reach it.
            if (index > 0) {
                CodeOp prev = ops.get(index - 1);
                if (prev instanceof CodeOpJump || prev instanceof CodeOpReturn) {
                    boolean labelRefFound = false;
                    // An unlabelled jump in that position leaves `labelRefFound` false and is
                    // reported as doing nothing.
                    if (op.label != null) {
                        outer:
                        for (CodeOp candidate : ops) {
                            for (CodeLabel labelRef : candidate.getLabelRefs()) {
                                if (labelRef.equals(op.label)) {
                                    labelRefFound = true;
                                    break outer;
                                }
                            }
                        }
                    }
                    if (!labelRefFound) {
                        return true;
                    }
                }
            }
        } else if (op instanceof CodeOpAssignment) {
            // Assignments get a null rvalue from `optimizeAssignments` when their value is never
            // read; that is what makes them removable here.
            CodeOpAssignment assignment = (CodeOpAssignment) op;
            return assignment.rvalue == null;
        }
        return false;
    }

    /**
     * Replaces each branch whose condition is a constant with an unconditional jump to the chosen
     * target, or with a no-op when that target is null.
     */
    public static void optimizeStaticBranches(Code code) {
        // Iterates over a copy because `code.replace` changes `code.ops`; `index` stays in step
        // because each replacement swaps one op for one op.
        List<CodeOp> opsCopy = new LinkedList<CodeOp>(code.ops);
        int index = 0;
        for (CodeOp op : opsCopy) {
            if (op instanceof CodeOpBranch) {
                CodeOpBranch branch = (CodeOpBranch) op;
                if (branch.condition instanceof CodeConstant) {
                    Literal literal = ((CodeConstant) branch.condition).value;
                    CodeLabel destinationLabel;
                    // A true constant selects `labelRefTrue`, a false one `labelRefFalse`; a null
                    // label on the chosen side means control falls through, so nothing has to
                    // jump.
                    if (literal.getBoolean()) {
                        destinationLabel = branch.labelRefTrue;
                    } else {
                        destinationLabel = branch.labelRefFalse;
                    }
                    CodeOp newOp;
                    if (destinationLabel == null) {
                        newOp = new CodeOpNone(branch.getStreamPos());
                    } else {
                        CodeOpJump jump = new CodeOpJump(branch.getStreamPos());
                        jump.gotoLabelRef = destinationLabel;
                        newOp = jump;
                    }
                    // The branch's tags move to the replacement; Code.replace moves its label, so
                    // jumps into it still land here.
                    newOp.appendTags(branch, false, false);
                    code.replace(index, newOp);
                }
            }
            index++;
        }
    }

    /**
     * Cleans up labels and no-ops in three phases: it clears labels that nothing references, marks
     * every op that does nothing, and then removes the marked ops. A removed op's label and tags
     * move onto the following op. When that op already has its own label, references to the
     * removed label are redirected to it.
     */
    public static void optimizeLabels(Code code) {
        // Used as a set of every label that some op refers to; `get` returns one of those
        // referring instances, keyed by label equality.
        HashMap<CodeLabel, CodeLabel> labelRefs = new HashMap<CodeLabel, CodeLabel>();
        for (CodeOp op : code.ops) {
            for (CodeLabel labelRef : op.getLabelRefs()) {
                labelRefs.put(labelRef, labelRef);
            }
        }
        for (CodeOp op : code.ops) {
            // An unlabelled op looks up null, finds nothing, and has its already-null label set
            // again, which has no effect.
            if (!labelRefs.containsKey(op.label)) {
                op.label = null;
            }
        }

        // All marks are computed before anything is removed, so each `doesNothing` call sees the
        // full original list; `forRemoval` is indexed by original positions.
        boolean[] forRemoval = new boolean[code.ops.size()];
        int count = 0;
        for (CodeOp op : code.ops) {
            forRemoval[count] = doesNothing(code.ops, op);
            count++;
        }

        List<CodeLabel[]> labelRefsToMove = new LinkedList<CodeLabel[]>();
        count = 0;
        Iterator<CodeOp> iterator = code.ops.iterator();
        CodeOp nextOp = null;
        // When a removed op hands its label or tags to the next op, that op is fetched early into
        // `nextOp` and handled on the following iteration, so `count` still advances exactly once
        // per original op.
        while (iterator.hasNext()) {
            CodeOp op;
            if (nextOp == null) {
                op = iterator.next();
            } else {
                op = nextOp;
                nextOp = null;
            }
            if (forRemoval[count]) {
                // A marked op carrying neither a label nor tags can go without leaving anything
                // behind.
                if (op.label == null && op.getTags().size() == 0) {
                    iterator.remove();
                } else {
                    // A marked last op that carries a label or tags is kept, because there is no
                    // following op to take them.
                    if (iterator.hasNext()) {
                        CodeLabel current = op.label;
                        Collection<CommentTag> tags = op.getTags();
                        // `remove` has to come before `next`, since the iterator removes the
                        // element it returned last; the removed op's fields stay readable.
                        iterator.remove();
                        nextOp = iterator.next();
                        if (op.label != null) {
                            if (nextOp.label == null) {
                                nextOp.label = current;
                            } else {
                                // Records the pair (label as referenced, surviving label). Any
                                // earlier pair that pointed at the label now disappearing is
                                // retargeted to the new survivor. Example: A merged into B, then B
                                // merged into C, leaves the pairs (A, C) and (B, C).
                                CodeLabel[] labelPair = new CodeLabel[]{labelRefs.get(current), nextOp.label};
                                for (CodeLabel[] pair : labelRefsToMove) {
                                    if (pair[1].equals(labelPair[0])) {
                                        pair[1] = labelPair[1];
                                    }
                                }
                                labelRefsToMove.add(labelPair);
                            }
                        }
                        // Tags of removed ops pile up on the op that follows them.
                        nextOp.addTags(tags);
                    }
                }
            }
            count++;
        }
        for (CodeLabel[] labelPair : labelRefsToMove) {
            // Compares against a copy of the old label, because the stored instance is itself one
            // of the references that `set` may retarget while this loop runs.
            CodeLabel moved = new CodeLabel(labelPair[0]);
            CodeLabel target = labelPair[1];
            for (CodeOp op : code.ops) {
                for (CodeLabel labelRef : op.getLabelRefs()) {
                    if (labelRef.equals(moved)) {
                        labelRef.set(target);
                    }
                }
            }
        }
    }

    /**
     * Removes assignments whose values are never read, and folds a local that is only copied into
     * another variable into a direct write to that variable. Each round scans the ops backwards
     * and keeps track of what later ops read. Removals work by clearing the rvalue;
     * `optimizeLabels` then deletes those ops. Only a retargeting starts another round.
     */
    public static void optimizeAssignments(Code code) {
        boolean stable;
        do {
            stable = true;
            // Label positions are rebuilt every round because the previous round's
            // `optimizeLabels` moved ops.
            HashMap<CodeLabel, Integer> labelIndex = new HashMap<CodeLabel, Integer>();
            int index = 0;
            for (CodeOp op : code.ops) {
                if (op.label != null) {
                    labelIndex.put(op.label, index);
                }
                index++;
            }

            List<CodeOp> backwards = new LinkedList<CodeOp>();
            for (CodeOp op : code.ops) {
                backwards.add(0, op);
            }

            // `copied` maps a variable to the one reference it is later copied into, or to null
            // once it is read in any other way; `copiedMaxIndex` holds the position of that copy.
            HashMap<CodeVariable, CodeVariableReference> copied = new HashMap<CodeVariable, CodeVariableReference>();
            HashSet<CodeVariable> usages = new HashSet<CodeVariable>();
            HashMap<CodeVariable, Integer> copiedMaxIndex = new HashMap<CodeVariable, Integer>();
            // `currIndex` is the forward position of the op being visited and counts down as the
            // reversed list is walked.
            int currIndex = backwards.size() - 1;
            // The lowest target position of any jump or branch seen so far, which lies at or after
            // the current op. If it is at or before `currIndex`, a later jump goes back over this
            // op, so earlier ops may run again after it.
            int jumpMinIndex = currIndex + 1;
            CodeOp prevOp = null;

            for (CodeOp op : backwards) {
                // A private copy of the source references, so clearing it below leaves the op's
                // own references alone.
                Collection<CodeVariableReference> source = new LinkedList<CodeVariableReference>(op.getSourceReferences());
                CodeVariableReference result = op.getResult();
                if (result != null && result.isLocal()) {
                    // `prevOp` is the next op in program order; if it writes the same result
                    // without reading it, this op's value is overwritten at once. Example: in `x =
                    // a; x = b` the first write is dead.
                    boolean instantOverwrite = prevOp != null && prevOp.getResult() != null &&
                            prevOp.getResult().equals(result) &&
                            !prevOp.getSourceReferences().contains(result);
                    CodeVariableReference copiedBy = copied.get(result.variable);
                    // The value is read later, and not only as the source of a single copy, so the
                    // op is kept unchanged.
                    if (copiedBy == null && usages.contains(result.variable) && !instantOverwrite) {
                        // not copied and used at least once
                    } else {
                        boolean foundPreceedingUsages = false;
                        // Inside a loop, the ops from the loop target up to this op may read the
                        // variable on the next pass; such a read keeps the assignment.
                        if (!instantOverwrite && jumpMinIndex <= currIndex) {
                            scanLoop:
                            for (int i = jumpMinIndex; i <= currIndex; i++) {
                                CodeOp between = code.ops.get(i);
                                if (between instanceof CodeOpJump) {
                                    CodeOpJump jump = (CodeOpJump) between;
                                    if (labelIndex.get(jump.gotoLabelRef) < jumpMinIndex &&
                                            labelIndex.get(jump.gotoLabelRef) > currIndex) {
                                        foundPreceedingUsages = true;
                                        break;
                                    }
                                } else if (between instanceof CodeOpBranch) {
                                    CodeOpBranch branch = (CodeOpBranch) between;
                                    if (branch.labelRefFalse != null &&
                                            labelIndex.get(branch.labelRefFalse) < jumpMinIndex &&
                                            labelIndex.get(branch.labelRefFalse) > currIndex) {
                                        foundPreceedingUsages = true;
                                        break;
                                    }
                                    if (branch.labelRefTrue != null &&
                                            labelIndex.get(branch.labelRefTrue) < jumpMinIndex &&
                                            labelIndex.get(branch.labelRefTrue) > currIndex) {
                                        foundPreceedingUsages = true;
                                        break;
                                    }
                                }
                                Collection<CodeVariableReference> sourcesBetween = between.getSourceReferences();
                                for (CodeVariableReference used : sourcesBetween) {
                                    // A read of the variable itself, or of a field through it,
                                    // counts as a usage.
                                    if (used.object == result.variable || used.variable == result.variable) {
                                        foundPreceedingUsages = true;
                                        break scanLoop;
                                    }
                                }
                            }
                        }
                        if (!foundPreceedingUsages) {
                            if (instantOverwrite || copiedBy == null) {
                                if (op instanceof CodeOpAssignment) {
                                    CodeOpAssignment assignment = (CodeOpAssignment) op;
                                    // Writes to the method's return value are kept even when
                                    // nothing in the op list reads them.
                                    if (!assignment.result.variable.name.equals(CodeMethod.RETURN_VALUE_NAME)) {
                                        // A null rvalue makes `doesNothing` true, so
                                        // `optimizeLabels` deletes this op at the end of the
                                        // round.
                                        assignment.rvalue = null;
                                        // Clearing the sources stops this op's operands from being
                                        // counted as read by the ops scanned after it.
                                        source.clear();
                                    }
                                } else if (op instanceof CodeOpCall) {
                                    CodeOpCall call = (CodeOpCall) op;
                                    if (!call.result.variable.name.equals(CodeMethod.RETURN_VALUE_NAME)) {
                                        // The call itself stays; only its unused result is
                                        // dropped.
                                        call.result = null;
                                        source.clear();
                                    }
                                }
                            } else {
                                int maxIndex = copiedMaxIndex.get(result.variable);
                                // Here the only later use is a copy `y = x` at `maxIndex`; the
                                // write is retargeted only if `y` is local or the copy comes right
                                // after this op.
                                if (copiedBy.isLocal() || maxIndex - currIndex == 1) {
                                    boolean externalJump = false;
                                    externalJumpLoop:
                                    for (int jt = currIndex + 1; jt <= maxIndex; jt++) {
                                        CodeOp between = code.ops.get(jt);
                                        if (between.label != null) {
                                            int js = 0;
                                            while (js < code.ops.size()) {
                                                for (CodeLabel labelRef : code.ops.get(js).getLabelRefs()) {
                                                    if (labelRef.equals(between.label)) {
                                                        if (js < currIndex + 1 || js > maxIndex) {
                                                            externalJump = true;
                                                            break externalJumpLoop;
                                                        }
                                                    }
                                                }
                                                js++;
                                            }
                                        }
                                    }
                                    if (!externalJump) {
                                        // Clears the copy `y = x` among the ops after this one,
                                        // since this op will now write `y` directly.
                                        for (CodeOp between : backwards) {
                                            if (between == op) {
                                                break;
                                            }
                                            if (between instanceof CodeOpAssignment) {
                                                CodeOpAssignment assignment = (CodeOpAssignment) between;
                                                if (assignment.rvalue != null && assignment.rvalue.equals(result)) {
                                                    assignment.rvalue = null;
                                                }
                                            }
                                        }
                                        stable = false;
                                        // Example: `t = a + b; y = t` becomes `y = a + b`, and the
                                        // emptied copy is removed later by `optimizeLabels`.
                                        op.setResult(copiedBy);
                                        copied.values().remove(result);
                                        for (CodeOp between : backwards) {
                                            if (between == op) {
                                                break;
                                            }
                                            if (between instanceof CodeOpAssignment) {
                                                CodeOpAssignment assignment = (CodeOpAssignment) between;
                                                if (assignment.rvalue != null && assignment.rvalue.equals(result)) {
                                                    assignment.rvalue = null;
                                                }
                                            }
                                        }
                                        // Later bookkeeping in this step, such as the copy target
                                        // recorded below, must use the new result.
                                        result = copiedBy;
                                    }
                                }
                            }
                        }
                    }
                }

                // Lowers `jumpMinIndex` to the target of this jump or branch, so ops before this
                // one can tell they lie inside a loop.
                if (op instanceof CodeOpJump || op instanceof CodeOpBranch) {
                    if (op instanceof CodeOpJump) {
                        CodeOpJump jump = (CodeOpJump) op;
                        if (jumpMinIndex > labelIndex.get(jump.gotoLabelRef)) {
                            jumpMinIndex = labelIndex.get(jump.gotoLabelRef);
                        }
                    } else if (op instanceof CodeOpBranch) {
                        CodeOpBranch branch = (CodeOpBranch) op;
                        if (branch.labelRefFalse != null && jumpMinIndex > labelIndex.get(branch.labelRefFalse)) {
                            jumpMinIndex = labelIndex.get(branch.labelRefFalse);
                        }
                        if (branch.labelRefTrue != null && jumpMinIndex > labelIndex.get(branch.labelRefTrue)) {
                            jumpMinIndex = labelIndex.get(branch.labelRefTrue);
                        }
                    }
                }

                // Records what this op reads; an object used for field access can never be folded
                // away by copying, so its copy entry is set to null.
                for (CodeVariableReference used : source) {
                    if (used.object != null && !used.object.statiC) {
                        usages.add(used.object);
                        copied.put(used.object, null);
                    }
                    // Static variables are not tracked as usages.
                    if (!used.variable.statiC) {
                        usages.add(used.variable);
                    }
                    if (used.isLocal()) {
                        // A read counts as a plain copy only in an assignment that does not write
                        // a field of the variable it reads; every other read disqualifies folding.
                        if (!(op instanceof CodeOpAssignment) || used.variable == op.getResult().object) {
                            copied.put(used.variable, null);
                        } else {
                            CodeVariableReference assignedTo = result;
                            // The first copy recorded in the backward scan is the last one in
                            // program order; a copy into any other target disqualifies the
                            // variable by setting its entry to null.
                            boolean usedPreviously = copied.containsKey(used.variable);
                            if (!usedPreviously) {
                                copied.put(used.variable, assignedTo);
                                copiedMaxIndex.put(used.variable, currIndex);
                            } else {
                                CodeVariableReference usedPreviouslyBy = copied.get(used.variable);
                                if (assignedTo != usedPreviouslyBy) {
                                    copied.put(used.variable, null);
                                }
                            }
                        }
                    }
                }

                currIndex--;
                prevOp = op;
            }

            // Deletes the assignments cleared in this round, so the next round works on fresh
            // positions.
            optimizeLabels(code);
        } while (!stable);
    }

    /**
     * Follows a chain of jumps from the op carrying `label` to the first op that is not a jump,
     * and returns the label of that op. `visited` stops cycles: for L1: jump L2 and L2: jump L1,
     * starting at L1 the result is L1. A label with no op in `labeled` is returned unchanged.
     */
    public static CodeLabel findDestination(HashMap<CodeLabel, CodeOp> labeled, CodeLabel label,
                                            HashSet<CodeOp> visited) {
        CodeOp op = labeled.get(label);
        visited.add(op);
        if (op instanceof CodeOpJump) {
            label = ((CodeOpJump) op).gotoLabelRef;
            if (visited.contains(labeled.get(label))) {
                return label;
            } else {
                return findDestination(labeled, label, visited);
            }
        }
        return label;
    }

    /**
     * Points every label reference, from jumps and branches alike, straight at the end of its jump
     * chain; `optimizeLabels` then drops the labels and jumps that became unreferenced or
     * redundant.
     */
    public static void optimizeJumps(Code code) {
        HashMap<CodeLabel, CodeOp> labeled = new HashMap<CodeLabel, CodeOp>();
        for (CodeOp op : code.ops) {
            if (op.label != null) {
                labeled.put(op.label, op);
            }
        }
        for (CodeOp op : code.ops) {
            for (CodeLabel labelRef : op.getLabelRefs()) {
                CodeLabel destinationLabel = findDestination(labeled, labelRef, new HashSet<CodeOp>());
                labelRef.set(destinationLabel);
            }
        }
        optimizeLabels(code);
    }

    /**
     * Removes from the method's variable table every local that no op reads or writes; argument
     * locals stay even when unused.
     */
    public static void optimizeUnusedLocals(CodeMethod method) {
        HashSet<CodeVariable> used = new HashSet<CodeVariable>();
        for (CodeOp op : method.code.ops) {
            Collection<CodeVariableReference> source = op.getSourceReferences();
            Collection<CodeVariableReference> target = op.getTargetReferences();
            Collection<CodeVariableReference> referencesUsed = source;
            referencesUsed.addAll(target);
            for (CodeVariableReference reference : referencesUsed) {
                if (reference.isLocal()) {
                    used.add(reference.variable);
                }
            }
        }
        // Iterates over a copy because entries are removed from the map during the loop.
        for (CodeVariable variable : new LinkedList<CodeVariable>(method.variables.values())) {
            if (!used.contains(variable)) {
                String name = variable.name;
                if (method.argNames.contains(name)) {
                    continue;
                } else {
                    method.variables.remove(name);
                }
            }
        }
    }

    /**
     * Branch folding runs first so the constant branches it turns into jumps or no-ops are cleared
     * by the label pass before assignments and jumps are optimized; unused locals come last, after
     * earlier passes have dropped references to them.
     */
    public static void optimizeBasic(CodeMethod method) {
        Code code = method.code;
        optimizeStaticBranches(code);

        optimizeLabels(code);

        optimizeAssignments(code);
        optimizeJumps(code);

        optimizeUnusedLocals(method);
    }

    /**
     * Convenience entry point that runs only BASIC over the whole compilation, including the final
     * label renumbering.
     */
    public static void optimizeBasic(CodeCompilation compilation) {
        List<Optimization> optimizations = new LinkedList<Optimization>();
        optimizations.add(Optimization.BASIC);
        Optimizer optimizer = new Optimizer(optimizations);
        optimizer.optimize(compilation);
    }

    private void optimizeUnused(CodeMethod method) {
        Code code = method.code;
    }

    /**
     * Renames variables in the given ops according to `map`, rebuilding each source and target
     * reference. The object part and the variable part are mapped separately, and an unmapped part
     * is kept as it is. Example: with a → b in the map, a reference to a.f becomes b.f.
     */
    public static void replaceVariables(List<CodeOp> ops, HashMap<CodeVariable, CodeVariable> map) {
        for (CodeOp op : ops) {
            Collection<CodeVariableReference> source = op.getSourceReferences();
            Collection<CodeVariableReference> target = op.getTargetReferences();
            for (CodeVariableReference r : source) {
                CodeVariable object = map.get(r.object);
                CodeVariable variable = map.get(r.variable);
                if (object != null || variable != null) {
                    op.replaceSourceVariable(r, new CodeVariableReference(
                            object != null ? object : r.object, variable != null ? variable : r.variable));
                }
            }
            for (CodeVariableReference r : target) {
                CodeVariable object = map.get(r.object);
                CodeVariable variable = map.get(r.variable);
                if (object != null || variable != null) {
                    op.replaceTargetVariable(r, new CodeVariableReference(
                            object != null ? object : r.object, variable != null ? variable : r.variable));
                }
            }
        }
    }

    /**
     * Walks the ops from `index` along the control flow and records, before each op reached, the
     * set of values `variable` may hold there. Positions are keyed as index - 1, so -1 means
     * before the first op. It also marks every reached op as live. With a null variable only
     * liveness is traced, and `values` is never touched.
     */
    private static void traceBranch(CodeValuePossibility possibility, List<CodeOp> ops, int index,
                                    CodeVariable variable, HashSet<CodeValue> values) {
        final CodeVariableReference reference;
        if (variable != null) {
            reference = new CodeVariableReference(variable);
            // Each call works on its own copy of the value set, so updates along one path do not
            // leak into the caller or into the other side of a branch.
            values = new HashSet<CodeValue>(values);
        } else {
            reference = null;
        }
        while (index < ops.size()) {
            // A position already visited is walked again only if some value not yet recorded there
            // arrives; otherwise the path stops, which ends the walk around loops.
            if (possibility.isVisited(index, reference)) {
                boolean foundNew = false;
                if (reference != null) {
                    for (CodeValue value : values) {
                        if (!possibility.contains(index - 1, reference, value)) {
                            foundNew = true;
                            break;
                        }
                    }
                }
                if (!foundNew) {
                    return;
                }
            } else {
                possibility.setLive(index);
                possibility.setVisited(index, reference);
            }
            if (reference != null) {
                for (CodeValue value : values) {
                    possibility.add(index - 1, reference, value);
                }
            }
            CodeOp op = ops.get(index);
            if (reference != null) {
                Collection<CodeVariableReference> targets = op.getTargetReferences();
                for (CodeVariableReference targetReference : targets) {
                    if (values.contains(targetReference)) {
                        // one of the traced values is written by this op,
                        // so the exact value can no longer be known
                        values.clear();
                        values.add(CodeValuePossibility.UNKNOWN_VALUE);
                    }
                }
            }
            if (op instanceof CodeOpAssignment) {
                CodeOpAssignment assignment = (CodeOpAssignment) op;
                CodeVariableReference target = assignment.getResult();
                // Assigning the traced local replaces its possible values with the assigned one;
                // for example `x = y` leaves {y}.
                if (target.isLocal() && target.variable == variable) {
                    values.clear();
                    values.add(assignment.rvalue);
                }
            } else if (op instanceof CodeOpBranch) {
                CodeOpBranch branch = (CodeOpBranch) op;
                if (branch.labelRefFalse != null) {
                    // Uses each label's `codeIndex`, so label indices must match the current op
                    // positions before tracing.
                    int indexFalse = branch.labelRefFalse.codeIndex;
                    traceBranch(possibility, ops, indexFalse, variable, values);
                }
                if (branch.labelRefTrue != null) {
                    int indexTrue = branch.labelRefTrue.codeIndex;
                    traceBranch(possibility, ops, indexTrue, variable, values);
                }
                // A branch with both targets set never falls through, so this path ends once both
                // sides are traced; with one target missing, the walk continues with the next op.
                if (branch.labelRefFalse != null && branch.labelRefTrue != null) {
                    return;
                }
            } else if (op instanceof CodeOpJump) {
                // A jump continues only at its target, so the walk does not fall through.
                int targetIndex = ((CodeOpJump) op).gotoLabelRef.codeIndex;
                traceBranch(possibility, ops, targetIndex, variable, values);
                return;
            } else if (reference != null) {
                Collection<CodeVariableReference> target = op.getTargetReferences();
                for (CodeVariableReference targetVariable : target) {
                    if (targetVariable.isLocal() && targetVariable.variable == variable) {
                        values.clear();
                        values.add(CodeValuePossibility.UNKNOWN_VALUE);
                    }
                }
            }
            index++;
        }
    }

    /**
     * Seeds the known argument values before the first op, then traces each local separately from
     * op 0. Liveness from all traces adds up in the one result.
     */
    public static CodeValuePossibility traceValues(CodeMethod method,
                                                   HashMap<CodeVariableReference, CodeValue> arguments) {
        CodeValuePossibility possibility = new CodeValuePossibility();
        for (CodeVariableReference reference : arguments.keySet()) {
            possibility.add(-1, reference, arguments.get(reference));
        }
        if (method.variables.values().size() == 0) {
            // no local variables: trace only liveness, with a null variable
            traceBranch(possibility, method.code.ops, 0, null, null);
        } else {
            for (CodeVariable variable : method.variables.values()) {
                traceBranch(possibility, method.code.ops, 0, variable, new HashSet<CodeValue>());
            }
        }
        return possibility;
    }

    /**
     * Finds ops that no path reaches. An unreachable final op that is an internal return is
     * removed quietly. For any other unreachable op, the stream position of the last one found is
     * returned, or null if there is none.
     */
    public static StreamPos trimDeadCode(CodeMethod method) {
        StreamPos pos = null;
        CodeValuePossibility possibility = traceValues(method, new HashMap<CodeVariableReference, CodeValue>());
        int index = 0;
        while (index < method.code.ops.size()) {
            if (!possibility.isLive(index)) {
                boolean found = false;
                CodeOp op = method.code.ops.get(index);
                if (index == method.code.ops.size() - 1) {
                    if (op instanceof CodeOpReturn && ((CodeOpReturn) op).internal) {
                        // After this removal the index passes the new end of the list, so the loop
                        // stops.
                        method.code.ops.remove(index);
                    } else {
                        found = true;
                    }
                } else {
                    found = true;
                }
                if (found) {
                    pos = op.getStreamPos();
                }
            }
            index++;
        }
        return pos;
    }

    /**
     * Repeats tracing and rewriting until one full pass replaces nothing; `getSingle` gives the
     * one value known to reach an op, keyed at index - 1 as in `traceBranch`.
     */
    public static void propagateValues(CodeMethod method,
                                       HashMap<CodeVariableReference, CodeValue> arguments)
            throws CompilerException {
        boolean stable;
        do {
            stable = true;
            CodeValuePossibility possibility = traceValues(method, arguments);
            // replace local variables with the local variables they were copied from,
            // i.e. if 'foo' and 'blah' are local variables
            //  foo = blah     (assignments may be part of 'call', 'minit' and other ops)
            //  func(foo)
            //  this will be replaced with 'func(blah)'
            // references to fields of such objects are remapped in the same way
            int index = 0;
            while (index < method.code.ops.size()) {
                CodeOp op = method.code.ops.get(index);
                Collection<CodeVariableReference> source = op.getSourceReferences();
                for (CodeVariableReference reference : source) {
                    // For a field access, the object is replaced when its single known value is
                    // another local, and the field part is kept.
                    if (reference.object != null) {
                        CodeValue singleValue = possibility.getSingle(index - 1,
                                new CodeVariableReference(reference.object));
                        CodeVariableReference single = singleValue instanceof CodeVariableReference
                                ? (CodeVariableReference) singleValue : null;
                        if (single != null && single.isLocal()) {
                            CodeValue replacement = new CodeVariableReference(single.variable, reference.variable);
                            op.replaceSourceVariable(reference, replacement);
                            stable = false;
                        }
                    } else if (reference.isLocal()) {
                        CodeValue single = possibility.getSingle(index - 1, reference);
                        if (single != null && single instanceof CodeVariableReference) {
                            CodeVariableReference replacement = (CodeVariableReference) possibility.getSingle(index - 1, reference);
                            if (replacement != null && replacement.isLocal()) {
                                op.replaceSourceVariable(reference, replacement);
                                stable = false;
                            }
                        }
                    }
                }
                index++;
            }
        } while (!stable);
    }

    /**
     * Builds a name prefix from `INLINE_PREFIX_PREFIX`, the identifier, the owner's name and the
     * signature, then replaces the first '/' with '_'. Example: identifier 3, owner A and
     * signature s/t give i#3A_s_t_.
     */
    protected static String getInlinePrefix(CodeMethod method, int uniquenessIdentifier) {
        String prefix = INLINE_PREFIX_PREFIX + uniquenessIdentifier + method.owner.name + "_" + method.signature + "_";
        int pos = prefix.indexOf('/');
        prefix = prefix.substring(0, pos) + "_" + prefix.substring(pos + 1);
        return prefix;
    }


    /**
     * Replaces the call at `callIndex` with a renamed copy of the called method's code. Arguments
     * are first assigned to the renamed parameters, every return becomes a jump to the op after
     * the call, and a returned value is copied into the call's result. The caller's later label
     * indices are shifted by the growth. An op must exist after the call, since it serves as the
     * return point.
     */
    public static void inline(CodeMethod method, int callIndex, Stack<String> inlinedStack) {
        CodeOpCall call = (CodeOpCall) method.code.ops.get(callIndex);
        CodeOp afterCall = method.code.ops.get(callIndex + 1);
        CodeMethod calledMethodCopy = new CodeMethod(call.methodReference.method);
        for (CodeOp op : calledMethodCopy.code.ops) {
            op.appendTags(call, true, false);
        }
        // Counts how many copies of this callee are already being inlined, so nested copies of the
        // same method get distinct local names.
        int inlineCount = 0;
        for (String key : inlinedStack) {
            if (key.equals(calledMethodCopy.getKey())) {
                inlineCount++;
            }
        }
        String variablePrefix = getInlinePrefix(calledMethodCopy, inlineCount);
        // Labels are made unique by call position, while locals are made unique by nesting depth.
        String labelPrefix = getInlinePrefix(calledMethodCopy, callIndex);
        final CodeLabel afterLabel;
        if (afterCall.label == null) {
            afterLabel = new CodeLabel(labelPrefix + "return");
            afterCall.label = afterLabel;
        } else {
            afterLabel = new CodeLabel(afterCall.label.name);
        }

        List<CodeOp> preamble = new ArrayList<CodeOp>();

        HashMap<CodeVariable, CodeVariable> replacements = new HashMap<CodeVariable, CodeVariable>();
        for (CodeVariable local : calledMethodCopy.variables.values()) {
            String replacementName = variablePrefix + local.name;
            CodeVariable replacementVariable = method.variables.get(replacementName);
            if (replacementVariable == null) {
                replacementVariable = new CodeVariable(local.getStreamPos(), method, replacementName, local.type,
                        false);
                method.variables.put(replacementVariable.name, replacementVariable);
            }
            replacements.put(local, replacementVariable);
            // Parameters get an assignment from the matching call argument in the preamble; other
            // locals are only renamed.
            int argNum = calledMethodCopy.getArgNum(local);
            if (argNum != -1) {
                CodeValue value = call.args.get(argNum);
                CodeOpAssignment argAssignment = new CodeOpAssignment(call.getStreamPos());
                argAssignment.appendTags(call, true, false);
                argAssignment.rvalue = value;
                argAssignment.setResult(new CodeVariableReference(replacementVariable));
                preamble.add(argAssignment);
            }
        }
        Code inlined = calledMethodCopy.code;
        // A leading no-op guarantees the inlined block always has a first op; label indices inside
        // the block shift by one to make room for it.
        CodeOpNone noneOp = new CodeOpNone(call.getStreamPos());
        inlined.ops.add(0, noneOp);
        inlined.offsetLabelRefIndices(0, 1);
        // Positions the return point just past the copied body; these indices are still relative
        // to the block and are shifted into caller positions below.
        afterLabel.codeIndex = inlined.ops.size();
        // fix return
        boolean returnsValue = call.getResult() != null;
        if (returnsValue) {
            CodeOpAssignment returnAssignment = new CodeOpAssignment(call.getStreamPos());
            returnAssignment.appendTags(call, true, false);
            returnAssignment.rvalue = new CodeVariableReference(calledMethodCopy.returnValue);
            returnAssignment.setResult(call.getResult());
            returnAssignment.label = afterLabel;
            inlined.add(returnAssignment);
        }
        int count = 0;
        for (CodeOp op : new LinkedList<CodeOp>(inlined.ops)) {
            if (op.label != null) {
                op.label.name = labelPrefix + op.label.name;
            }
            for (CodeLabel labelRef : op.getLabelRefs()) {
                labelRef.name = labelPrefix + labelRef.name;
            }
            // Each return becomes a jump to the return point, so control leaves the inlined block
            // instead of the whole method.
            if (op instanceof CodeOpReturn) {
                CodeOpJump jump = new CodeOpJump(op.getStreamPos());
                jump.appendTags(op, true, false);
                jump.gotoLabelRef = afterLabel;
                inlined.replace(count, jump);
            }
            count++;
        }
        inlined.ops.addAll(0, preamble);
        replaceVariables(inlined.ops, replacements);
        // Shifts the block's label indices to its final place in the caller, after the preamble
        // has been prepended.
        inlined.offsetLabelRefIndices(0, callIndex + preamble.size());
        // Caller labels after the call move by the block size minus one, for the call op that is
        // removed. Example: a call at 5 replaced by 8 ops moves labels at 6 or later by 7.
        method.code.offsetLabelRefIndices(callIndex + 1, inlined.ops.size() - 1);
        // The call's label moves to the block's first op, so jumps that targeted the call now
        // enter the inlined code.
        CodeLabel label = method.code.ops.get(callIndex).label;
        inlined.ops.get(0).label = label;
        method.code.ops.remove(callIndex);

        // Only the first op that does something receives the call's tags again, with the last
        // argument true.
        for (CodeOp op : inlined.ops) {
            if (doesNothing(inlined.ops, op)) {
                continue;
            }
            op.appendTags(call, true, true);
            break;
        }

        method.code.ops.addAll(callIndex, inlined.ops);
    }

    /**
     * Inlines calls into a copy of the method, repeatedly, so calls inside inlined code are
     * inlined too. Calls to methods annotated IGNORE or MARKER become no-ops instead. A callee
     * already on `inlinedStack`, meaning it is being inlined further out, is left as a call, which
     * stops recursion.
     */
    public static CodeMethod inline(CodeMethod method, boolean ignoredMethodAnnotations) {
        CodeMethod inlined = new CodeMethod(method);
        Stack<String> inlinedStack = new Stack<String>();
        // Holds the position just after each inlined block; reaching one means that block is
        // finished, and its callee is popped from the stack.
        List<Integer> exits = new LinkedList<Integer>();
        for (int index = 0; index < inlined.code.ops.size(); index++) {
            CodeOp op = inlined.code.ops.get(index);
            for (Iterator<Integer> exitsIterator = exits.iterator(); exitsIterator.hasNext(); ) {
                int exitPosition = exitsIterator.next();
                if (exitPosition == index) {
                    inlinedStack.pop();
                    exitsIterator.remove();
                }
            }
            if (op instanceof CodeOpCall) {
                boolean ignore = false;
                boolean marker = false;
                CodeOpCall call = (CodeOpCall) op;
                CodeMethod called = call.methodReference.method;
                for (String annotation : called.annotations) {
                    switch (CompilerAnnotation.parse(annotation)) {
                        case IGNORE:
                            ignore = true;
                            break;
                        case MARKER:
                            marker = true;
                            break;
                    }
                }
                if (ignore || marker) {
                    CodeOpNone noneOp;
                    // The no-op drops the call only for an IGNORE callee when
                    // `ignoredMethodAnnotations` is set; otherwise it is built from the call.
                    if (ignoredMethodAnnotations && ignore) {
                        noneOp = new CodeOpNone(op.getStreamPos());
                    } else {
                        noneOp = new CodeOpNone(call, op.getStreamPos());
                    }
                    noneOp.appendTags(op, true, true);
                    inlined.code.replace(index, noneOp);
                } else {
                    if (!inlinedStack.contains(called.getKey())) {
                        int lengthDiff = inlined.code.ops.size();
                        // Recorded before inlining as the op after the call, then shifted below by
                        // the growth. Example: a call at 4 that becomes 10 ops gives lengthDiff 9,
                        // moving exit 5 to 14, just past the block at 4..13.
                        exits.add(index + 1);
                        inline(inlined, index, inlinedStack);
                        // Pushed after `inline`, so the depth counted inside `inline` excludes
                        // this call.
                        inlinedStack.add(called.getKey());
                        lengthDiff = inlined.code.ops.size() - lengthDiff;
                        // fix offsets of the exits
                        for (int i = 0; i < exits.size(); i++) {
                            int exitIndex = exits.get(i);
                            if (exitIndex > index) {
                                exits.set(i, exitIndex + lengthDiff);
                            }
                        }
                        index--; // process the inlined code from its first op
                    }
                }
            }
        }
        return inlined;
    }

    /**
     * Returns the first call op in list order, or null if the code has none.
     */
    public static CodeOpCall firstCall(Code code) {
        for (CodeOp op : code.ops) {
            if (op instanceof CodeOpCall) {
                return (CodeOpCall) op;
            }
        }
        return null;
    }

    /**
     * When verbose, prints each line of `s` prefixed with "O " and two spaces per indent level.
     */
    void log(int indentLevel, String s) {
        if (verbose) {
            Scanner scanner = new Scanner(s).useDelimiter("\\n");
            while (scanner.hasNext()) {
                System.out.print("O ");
                for (int level = 0; level < indentLevel; level++) {
                    System.out.print("  ");
                }
                System.out.println(scanner.next());
            }
        }
    }
}
