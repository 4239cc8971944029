/*
 * Resolves a parsed primary expression, which is a prefix followed by a chain of suffixes, into a
 * flat run of typed items held in two parallel lists. The constructor visits sub-expressions with
 * the SemanticCheck visitor and looks up methods and variables in the outer scope. It then stores
 * the result type both on this node and on the source PrimaryExpression. resolveDereferences turns
 * dotted names into DEREFERENCE items and finds the owner of an instance member.
 */
package pl.velrano.iitis.hedgeelleth.compiler.tree.statement.expression;

import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.SemanticCheck;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Literal;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;
import pl.velrano.iitis.hedgeelleth.compiler.tree.NameList;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Scope;
import pl.velrano.iitis.hedgeelleth.compiler.tree.StreamPos;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Type;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Typed;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Variable;
import pl.velrano.iitis.hedgeelleth.compiler.tree.VariableReference;

/**
 * During a semantic check, the PrimaryExpression nodes of AST are transformed
 * into ParsedPrimaryExpression.
 */
public class ParsedPrimaryExpression implements Typed {

    /**
     * Variable built with every constructor argument null; it becomes the receiver of a non-static
     * call when no named owner is found for it.
     */
    public static final Variable LATEST_RESULT = new Variable(null, null, null, null, null);

    public enum ItemType { NONE, NAME, EXPRESSION, VARIABLE, INDEX, DEREFERENCE };

    /**
     * The two lists run in parallel: the item at each index of contents has the kind at the same
     * index of types, so both are appended together.
     */
    public List<ItemType> types = new LinkedList<ItemType>();
    public List<Typed> contents = new LinkedList<Typed>();

    public ParsedPrimaryExpression() {
    }

    public ParsedPrimaryExpression(SemanticCheck visitor, PrimaryExpression e) throws CompilerException {
        this();
        // prevType is the kind of the last item built and name gathers a dotted name still to be
        // resolved. origNameBegin counts the leading parts of name taken from a type's qualified
        // name; it is 0 when the name starts in the source.
        int suffixPos = 0;
        ItemType prevType = ItemType.NONE;
        Expression expression = null;
        NameList name = null;
        int origNameBegin = 0;

    	Type type = null;
        // Literals, parenthesised expressions and allocations become a finished EXPRESSION item,
        // while a name, this or super starts a name that is resolved later. For NAME the prefix's
        // own NameList is used, so parts added to name below change it too.
        switch (e.prefix.type) {
            case LITERAL:
                expression = new ConstantExpression(e.outerScope, e.getStreamPos(), (Literal) e.prefix.contents);
                prevType = ItemType.EXPRESSION;
                break;
            case NAME:
                name = (NameList) e.prefix.contents;
                break;
            case THIS:
                name = new NameList("this");
                break;
            case SUPER:
                name = new NameList("super");
                break;
            case PARENTHESES:
                expression = (Expression) e.prefix.contents;
                prevType = ItemType.EXPRESSION;
                break;
            case ALLOCATION:
                expression = (Expression) e.prefix.contents;
                prevType = ItemType.EXPRESSION;
                break;
        }

        // An expression prefix is visited at once, so its result type is known before a following
        // suffix dereferences it.
        if (prevType == ItemType.EXPRESSION) {
            types.add(prevType);
            expression.accept(visitor);
            contents.add(expression);
            type = expression.getResultType();
        } else {
            // A name prefix absorbs a NAME suffix that follows it directly: prefix a with suffix
            // b.c gives the name a.b.c and sets suffixPos to 1.
            if (e.suffixList.size() != 0) {
                PrimarySuffix suffix = e.suffixList.get(suffixPos);
                if (suffix.type == PrimarySuffix.Type.NAME) {
                    name.list.addAll(((NameList) suffix.contents).list);
                    suffixPos++;
                }
            }
            prevType = ItemType.NAME;
        }

        for (; suffixPos < e.suffixList.size(); suffixPos++) {
            PrimarySuffix suffix = e.suffixList.get(suffixPos);

            switch (suffix.type) {
                case NAME:
                    // A name after an expression starts from the qualified name of the
                    // expression's Java type. origNameBegin marks where the source parts begin,
                    // and type is cleared until the name is resolved.
                    if (prevType == ItemType.EXPRESSION || prevType == ItemType.INDEX) {
                        if (type.isPrimitive()) {
                            throw new CompilerException("dereferenced primitive variable");
                        }
                        JavaType javaType = e.outerScope.lookupJavaType(type.getJava());
                        name = new NameList(javaType.getQualifiedName());
                        origNameBegin = name.list.size();
                        name.list.addAll(((NameList) suffix.contents).list);
                        prevType = ItemType.NAME;
                        type = null;
                    } else if (prevType == ItemType.NAME) {
                        throw new RuntimeException("name . name");
                    } else {
                        throw new RuntimeException("unknown identifier " + name);
                    }
                    break;

                case INDEX:
                    throw new CompilerException("array indexing not allowed");

                case ARGUMENTS:
                    // Arguments are accepted only after a name, so calling the result of an
                    // expression, as in f()(), is rejected.
                    if (prevType != ItemType.NAME) {
                        throw new CompilerException("unexpected '('");
                    }
                    List<Expression> arg = (List<Expression>) suffix.contents;
                    // Each argument is visited before the method lookup, and the lookup is given
                    // the whole argument list.
                    for (Expression argument : arg) {
                        argument.accept(visitor);
                    }
                    Method method = e.outerScope.lookupMethod(name, arg);
                    if (method == null) {
                        throw new CompilerException("method not found: " + Method.getDeclarationDescription(name.toString(), arg, null));
                    }
                    // if the method is not static, needs $this
                    if (!method.flags.statiC) {
                        // The receiver comes from the dotted name, with LATEST_RESULT used when
                        // none is named. It is inserted as argument 0, which also changes the list
                        // held by the suffix.
                        VariableReference thisObject = resolveDereferences(e.outerScope, name, origNameBegin, Method.class);
                        if (thisObject == null) {
                            thisObject = new VariableReference(LATEST_RESULT);
                        }
                        Expression thatExpression = newVariableExpressionParsed(null, e.outerScope, thisObject.object, thisObject.variable);
                        arg.add(0, thatExpression);
                    }
                    // The call becomes an EXPRESSION item, and its result type is kept so that a
                    // later NAME suffix can dereference it.
                    expression = new CallExpression(e.outerScope, e.getStreamPos(), method, arg);
                    prevType = ItemType.EXPRESSION;
                    expression.accept(visitor);
                    types.add(prevType);
                    contents.add(expression);
                    type = new Type(expression.getResultType());
                    break;
            }
        }

        // A name still pending after the last suffix becomes one VARIABLE item. Any DEREFERENCE
        // items for its path are appended before it.
        if (prevType == ItemType.NAME) {
            VariableReference reference = findVariableReference(e.outerScope, name, origNameBegin);
            prevType = ItemType.VARIABLE;
            types.add(prevType);
            contents.add(reference);
            type = new Type(reference.variable.getResultType());
        }

        if (contents.size() != 0) {
            setResultType(type);
            e.setResultType(getResultType());
        } else {
            throw new CompilerException("empty expression");
        }
    }

    /**
     * Wyszukuje zmienną o podanej nazwie i ustala obiekt, do którego należy
     * (<code>null</code> dla zmiennych statycznych).
     */
    private VariableReference findVariableReference(Scope scope, NameList name, int origNameBegin) throws CompilerException {
        // Looks up the whole dotted name. A static variable has no owner; for an instance variable
        // the owner is null when it is the value of the preceding DEREFERENCE item.
        Variable variable = scope.lookupVariable(name);
        if (variable == null) {
            throw new CompilerException("variable " + name + " not found");
        }
        SemanticCheck.findJavaTypes(scope, variable);
        Variable that;
        if (!variable.statiC) {
            that = resolveDereferences(scope, name, origNameBegin, Variable.class).object;
        } else {
            that = null;
        }
        VariableReference reference = new VariableReference(that, variable);
        return reference;
    }

    /**
     * Rozwiązuje dereferencje w nazwie, w tym obsługuje atrybuty statyczne.
     * Dla metod zwraca obiekt i <code>field</code> zawierający obiekt wywołania.
     * Dla zmiennych zwraca <code>that</code>.
     */
    VariableReference resolveDereferences(Scope scope, NameList name, int index, Class objectType) throws CompilerException {

        // Extends the name one part at a time from index and looks each prefix up as a variable.
        // that holds the latest owner, and field holds the last field before a method name.
        Variable that = null;
        Variable field = null;
        List<ItemType> currTypes = new LinkedList<ItemType>();
        List<Typed> currContents = new LinkedList<Typed>();
        int maxIndex = name.list.size() - 1;
        NameList currName = new NameList("");
        for (int i = 0; i < index; i++) {
            currName.list.add(name.list.get(i));
        }

        int offset = 0;
        // When the first source part is an instance field of a class, or the name is a bare method
        // name, an implicit this is put first and offset maps i back into name. For field x in x.y
        // the lookups are this, then this.x.
        if (index == 0) {
            NameList tmp = new NameList(name.list.get(0));
            Variable lookedUp = scope.lookupVariable(tmp);
            if (lookedUp != null && (lookedUp.owner instanceof JavaType) && !lookedUp.statiC) {
                currName.list.add("this");
                maxIndex += 1;
                offset += 1;
            } else if (maxIndex == 0 && objectType == Method.class) {
                currName.list.add("this");
                maxIndex += 1;
                offset += 1;
            }
        }

        // A chain that continues after an earlier item gives its first DEREFERENCE a null object,
        // meaning the value of that item.
        boolean continuation = (index != 0);
        List<Variable> dereferences = new LinkedList<Variable>();

        for (int i = index; i <= maxIndex - 1; i++) {

            if (i - offset >= 0) {
                currName.list.add(name.list.get(i - offset));
            }
            Variable lookedUp = scope.lookupVariable(currName);
            SemanticCheck.findJavaTypes(scope, lookedUp);
            Object found = null;

            /*
             * Możliwe przypadki
             * * var0.bla1.bla
             * * Class0.bla1.bla(object)
             * * Class0.bla1.bla()
             * * var0.call(), var0.call
             */
            // spróbuj traktować nazwę jako fully qualified
            if (index == 0 && currName.list.size() == 1 && lookedUp == null) {
                // If the first part is not a variable, the name is read as class-qualified. Parts
                // are added until a static variable is found or, at the last part, a member of
                // objectType. For a.B.v with static v, v is dropped and i becomes 1, which ends
                // the loop.
                NameList className = new NameList(currName);
                for (int j = i + 1; j <= maxIndex; j++) {
                    className.list.add(name.list.get(j - offset));
                    if (j < maxIndex) {
                        lookedUp = scope.lookupVariable(className);
                        if (lookedUp != null) {
                            if (!lookedUp.statiC) {
                                throw new CompilerException("non-static variable " + className + " referenced by a static object");
                            }
                            currName = className;
                            i = j;
                            break;
                        }
                    } else {
                        found = scope.lookup(objectType, className);
                        if (found != null) {
                            if (objectType == Variable.class) {
                                if (!((Variable) found).statiC) {
                                    throw new CompilerException("non-static variable " + className + " referenced by a static object");
                                }
                            } else {
                                if (! ((Method) found).flags.statiC) {
                                    throw new CompilerException("non-static method " + className + " referenced by a static object");
                                }
                            }
                            className.list.remove(className.list.size() - 1);
                            currName = className;
                            i = j - 1;
                            break;
                        }
                    }
                }
            }

            if (lookedUp == null && found == null) {
                throw new CompilerException("variable " + currName + " not found");
            }

            // Only reference-typed variables can be followed by another part; an int n used as n.x
            // fails here.
            if (found == null && lookedUp.type.isPrimitive()) {
                throw new CompilerException("dereferenced primitive variable " + currName);
            }

            // A class-qualified member has no owner object, so all items gathered so far are
            // dropped and the chain restarts.
            if (found != null) {  // fully qualified name
                that = null;
                currTypes.clear();
                currContents.clear();
                dereferences.clear();
                continuation = false;
            } else {
                // From the second queued variable on, each step emits a DEREFERENCE owned by the
                // oldest queued variable, or by the previous item when the chain continues. A
                // method stops one part before its name once two variables are queued: for a.m()
                // with instance field a, the owner is this and the field is a.
                that = lookedUp;
                dereferences.add(that);
                if (dereferences.size() > 1) {
                    if (objectType == Method.class && i == maxIndex - 1) {
                        that = dereferences.get(0);
                        field = lookedUp;
                        continuation = false;
                        break;
                    }
                    currTypes.add(ItemType.DEREFERENCE);
                    Variable object;
                    if (continuation) {
                        object = null;
                    } else {
                        object = dereferences.get(0);
                    }
                    currContents.add(new VariableReference(object, that));
                    continuation = true;
                    dereferences.remove(0);
                }
            }
        }

        types.addAll(currTypes);
        contents.addAll(currContents);
        // Callers reach this method only for non-static members, so a missing owner on a path of
        // several parts means an instance member was reached through a class name.
        if (that == null && maxIndex - index > 0) {
            if (objectType == Variable.class) {
                throw new CompilerException("non-static variable " + name + " referenced by a static object");
            } else {
                throw new CompilerException("non-static method " + name + " referenced by a static object");
            }
        }
        // In a continued chain the owner is the value of the last DEREFERENCE item, so no variable
        // is returned for it.
        if (continuation) {
            that = null;
        }
        // For a variable only the owner is returned. For a method the result is null when there is
        // no receiver, otherwise the receiver alone in the variable slot, or the owner and field.
        if (objectType == Variable.class) {
            return new VariableReference(that, null);
        }
        if (that == null) {
            return null;
        }
        if (field == null) {
            return new VariableReference(null, that);
        }
        return new VariableReference(that, field);
    }

    Type resultType;

    public void setResultType(Type resultType) {
        this.resultType = resultType;
    }

    public Type getResultType() {
        return resultType;
    }

    /**
     * Builds an unresolved expression that names the variable by its simple name with no suffixes;
     * a null variable is rejected.
     */
    public static PrimaryExpression newVariableExpression(StreamPos streamPos, Scope scope, Variable variable) {
        if (variable == null) {
            throw new RuntimeException("null variable");
        }
        PrimaryExpression expression = new PrimaryExpression(streamPos,
                scope,
                new PrimaryPrefix(new NameList(variable.name)),
                new LinkedList<PrimarySuffix>());
        return expression;
    }

    /**
     * Also attaches a resolved form with one VARIABLE item that pairs object and variable, with no
     * scope lookup.
     */
    public static PrimaryExpression newVariableExpressionParsed(StreamPos streamPos, Scope scope, Variable object, Variable variable) {
        PrimaryExpression expression = newVariableExpression(streamPos, scope, variable);
        expression.value = new ParsedPrimaryExpression();
        ParsedPrimaryExpression expressionParsed = expression.value;
        expressionParsed.types.add(ItemType.VARIABLE);
        expressionParsed.contents.add(new VariableReference(object, variable));
        expressionParsed.setResultType(variable.getResultType());
        return expression;
    }

    /**
     * Checks whether the last item is a variable or a dereference; types must hold at least one
     * item, or get throws.
     */
    public boolean isVariableExpression() {
        ItemType t = types.get(types.size() - 1);
        return t == ItemType.DEREFERENCE || t == ItemType.VARIABLE;
    }

}
