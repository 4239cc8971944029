package pl.velrano.iitis.hedgeelleth.compiler.code;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pl.velrano.iitis.hedgeelleth.compiler.code.op.CodeOp;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;

/**
 * A compiled method. Arguments are locals listed in argNames, in call order; a non-static method
 * has "this" as its first argument. The return value is passed in the local #retval.
 */
public class CodeMethod {

    public static final String RETURN_VALUE_NAME = "#retval";

    public CodeClass owner;
    /**
     * name/argcodes, as in the tree's Method
     */
    public String signature;
    public boolean statiC;
    public Type resultType;
    public Code code;
    public Map<String, CodeVariable> variables;
    public List<String> argNames;
    public List<String> annotations;
    public CodeVariable returnValue;
    /**
     * methods of subclasses that override this one, keyed by the subclass
     */
    public Map<CodeClass, CodeMethod> overridings;

    public CodeMethod(CodeClass owner, String signature, Type resultType, boolean statiC) {
        this.owner = owner;
        this.signature = signature;
        this.resultType = resultType;
        this.statiC = statiC;
        code = new Code();
        variables = new LinkedHashMap<String, CodeVariable>();
        argNames = new ArrayList<String>();
        annotations = new LinkedList<String>();
        overridings = new HashMap<CodeClass, CodeMethod>();
        returnValue = null;
    }

    /**
     * A copy with cloned ops; the variables themselves are shared.
     */
    public CodeMethod(CodeMethod method) {
        owner = method.owner;
        signature = method.signature;
        resultType = method.resultType;
        statiC = method.statiC;
        code = new Code();
        for (CodeOp op : method.code.ops)
            code.add(op.clone());
        variables = new LinkedHashMap<String, CodeVariable>(method.variables);
        argNames = new ArrayList<String>(method.argNames);
        annotations = new LinkedList<String>(method.annotations);
        overridings = method.overridings;
        returnValue = method.returnValue;
    }

    public CodeVariable getThisArg() {
        return statiC ? null : variables.get("this");
    }

    /**
     * The index of the argument in a call's argument list, or -1 if the variable is not an
     * argument.
     */
    public int getArgNum(CodeVariable variable) {
        int num = argNames.indexOf(variable.name);
        if (num != -1 && variables.get(variable.name) != variable)
            num = -1;
        return num;
    }

    public String getKey() {
        return owner.name + "." + signature;
    }

    public String getDeclarationDescription() {
        return getKey();
    }

    @Override
    public String toString() {
        return getDeclarationDescription() + ":\n" + code.toString(this);
    }
}
