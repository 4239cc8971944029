package pl.velrano.iitis.hedgeelleth.compiler.tree;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import pl.velrano.iitis.hedgeelleth.compiler.CompilerException;
import pl.velrano.iitis.hedgeelleth.compiler.ParseException;
import pl.velrano.iitis.hedgeelleth.compiler.SemanticCheck;
import pl.velrano.iitis.hedgeelleth.compiler.code.CodeVariableReference;

/**
 * Lexical scope storage.
 * 
 * Each scope level contains pointer to its parent (null for top level), list of children (indexed by
 * its name) and list of elements: variables, types and methods.
 * 
 * Each scope have to be connected with owner - object that causes the scope existence. It is always
 * non-null, except for top level.
 * 
 * Lookup for element of specific type is possible by absolute name or for elements declared in the 
 * scope ancestor (by their ancestor; owner name need to be provided) with using their short names.
 */
public class Scope {
    public enum Level {
        TOP, PACKAGE, JAVA_TYPE, METHOD, BLOCK
    }

    public Object owner;
    public Level level;
    
    public Scope parent;
    public HashMap<String, Scope> children;
    public HashMap<String, JavaType> javaTypes;
    public HashMap<String, Variable> variables;
    public HashMap<String, Method> methods;
    public List<NameList> imports;
    
    /**
     * Only the maps that fit the level are created and the others stay null. PACKAGE gets types;
     * JAVA_TYPE gets types, variables and methods; METHOD and BLOCK get variables. TOP gets none.
     */
    public Scope(Object owner, Level level, Scope parent, String name) {
        this.owner = owner;
        this.level = level;
        this.parent = parent;
        
        children = new HashMap<String, Scope>();
        
        if ((level == Level.PACKAGE) || (level == Level.JAVA_TYPE))
            javaTypes = new HashMap<String, JavaType>();
        
        if ((level == Level.JAVA_TYPE) || (level == Level.METHOD) || (level == Level.BLOCK))
            variables = new HashMap<String, Variable>();
        
        if (level == Level.JAVA_TYPE){
	        methods = new HashMap<String, Method>();
	        imports = null;
        }
        
        // The scope registers itself in its parent under the given name, and a child with the same
        // name replaces the earlier one.
        if (parent != null)
            parent.children.put(name, this);
    }
    
    /**
     * Get scope child by its name.
     * 
     * @param name - child name to search for
     * @return child, or null if not found
     */
    public Scope lookupChild(String name) {
        return children.get(name);
    }
    
    /**
     * Add java type.
     * 
     * @param javaType - new java type
     * @throws ParseException duplicate java type
     */
    public void addJavaType(JavaType javaType) throws ParseException {
        // The duplicate check climbs up to the package scope, so a nested type may not reuse the
        // name of an enclosing type or of a package-level type.
        if (lookupJavaTypeInPackage(javaType.name) != null)
            throw new ParseException(javaType.getStreamPos() + ": duplicate declaration of " + javaType.name);

        javaTypes.put(javaType.name, javaType);
    }
    
    /**
     * Add variable (field, argument or local one).
     * Check for double declaration.
     * @param variable - new variable
     * @throws ParseException - duplicate variable
     */
    public void addVariable(Variable variable) throws ParseException {
    try {
        // Within a method the check spans the enclosing blocks up to the method scope. A local
        // therefore cannot shadow another local or an argument, but it may shadow a field.
        if ((level == Level.METHOD)||(level == Level.BLOCK)) {
            if (lookupVariableInMethod(variable.name) != null)
                throw new ParseException(variable.getStreamPos() + ": duplicate declaration of " + variable.name);
        } else {
            if (variables.get(variable.name) != null) {
                throw new ParseException(variable.getStreamPos() + ": duplicate declaration of " + variable.name);
            }
        }
        variables.put(variable.name, variable);
    } catch (CompilerException e) {
       // Any compiler error raised during lookup is rethrown as a parse error.
       throw new ParseException(e.toString());
    }
    }
    
    /**
     * Add new method to the scope.
     * 
     * @param method - new method
     * @throws ParseException - duplicate declaration
     */
    public void addMethod(Method method) throws ParseException {
        NameList signature = new NameList(method.signature);
        if (methods.get(signature.toString()) != null)
            throw new ParseException(method.getStreamPos() + ": duplicate declaration of " + signature.toString());
        methods.put(signature.toString(), method);
    }
    
    /**
     * Applies a single-type import whose last element equals the first element of the type name,
     * or a wildcard import. Returns null if neither applies. Examples: a.b.* with C.d gives
     * a.b.C.d, and a.b.C with C.d also gives a.b.C.d.
     */
    static /*package*/ NameList combineImport(NameList importList, NameList javaTypeName) {
        NameList finalName = null;
        if (importList.last().equals("*") || importList.last().equals(javaTypeName.list.get(0))) {
            finalName = new NameList(importList);
            finalName.list.remove(finalName.list.size() - 1);//remove *
            finalName.list.addAll(javaTypeName.list);
        }
        return finalName;
    }

    Object combineImports(Class objectType, NameList identifier) throws ParseException {
        Object o = null;
        List<NameList> scopeImports = imports;
        if (scopeImports == null)
            return null;
        if (level == Level.PACKAGE)
            imports = null;
        // Each candidate is resolved from the top scope, and the first import that resolves wins.
        try {
        for (NameList importList : scopeImports) {
            NameList finalName = combineImport(importList, identifier);
            if (finalName != null)
                if ((o = getTopScope().lookup(objectType, finalName)) != null)
                    break;
        }
        } finally {
            imports = scopeImports;
        }
        return o;
    }
    
    /* MAIN LOOKUP PROCEDURE BODY */
    
    public SourcePosition lookupThis(Class objectType, String signature) throws ParseException {
        SourcePosition declaration = null;
        if (objectType == JavaType.class) {
            if (javaTypes != null)
                declaration = (SourcePosition)javaTypes.get(signature);
        } else if (objectType == Variable.class) {//proste zmienne
            if (variables != null)
                declaration = (SourcePosition)variables.get(signature);
        } else if (objectType == Method.class) {
            if (methods != null) {
            	// Before a lookup with arguments, any method for which the type check succeeds is
            	// re-keyed under its signature. The loop iterates over a copy of the keys because
            	// the map is changed inside it.
            	if (Method.getArgString(signature).length() != 0){
	    			for (String key: new LinkedList<String>(methods.keySet())){
	    				Method m = methods.get(key);
	    				if (SemanticCheck.findJavaTypes(this,  m)){
	    					methods.remove(key);
	    					methods.put(m.signature, m);
	    				}
	    			}
            	}
                declaration = (SourcePosition)methods.get(signature);
                if (declaration == null){
	                // The signature must have the form name/args, because the text before '/' is
	                // the method name. With no exact key, every overload with that name that
	                // accepts the call is a candidate. More than one candidate raises an ambiguity
	                // error.
	                String methodName = signature.substring(0, signature.indexOf('/'));
	            	for (String mkey: methods.keySet())
	                	if (mkey.substring(0, mkey.indexOf('/')).equals(methodName)){
	                		Method possibleMethod = methods.get(mkey);
	                		if (possibleMethod.matchesCall(signature)){
	                			if (declaration != null)
	                				throw new ParseException("ambiguous call");
	                			declaration = possibleMethod;
	                		}
	                	}
                }
            }
        }
        return declaration;
    }
    
    /**
     * Main lookup body.
     * 
     * First perform absolute name search.
     * If not found and name is not absolute, search for element declared
     * in ancestor. 
     * If name is absolute and if symbol was declared using its short name
     * declared with use of import statements - searching for symbol using
     * name declared in imports.
     * If not found - search in parent.
     * 
     * @param objectType - kind of the searched entity
     * @param identifier - searched name
     * @return searched entity, or null if not found
     * @throws ParseException - Ambiguous call when search for the method
     */
    public Object lookup(Class objectType, NameList identifier) throws ParseException {
        // Types always take this path, even when the name is short. Variables and methods take it
        // only when the name is qualified.
        if (identifier.isQualified() || objectType == JavaType.class) {
            if (level == Level.TOP){ 
                // The first child whose name is a prefix of the identifier takes the rest of the
                // name. Other matching children are not tried.
                for (String scope : children.keySet()) {
                    int len = identifier.prefixEquals(scope);
                    if (len != -1) {
                        NameList restName = identifier.last(identifier.list.size() - len);
                        Scope child = children.get(scope); 
                        return child.lookup(objectType, restName);
                    }
                }
                // A type of the default package is known by its simple name.
                Scope defaultPackage = children.get("");
                if (defaultPackage != null && objectType == JavaType.class && identifier.list.size() == 1)
                    return defaultPackage.lookupJavaTypeInPackage(identifier.list.get(0));
                return null;
            } else if ((level == Level.BLOCK) || (level == Level.METHOD) || (level == Level.JAVA_TYPE)){
            	if (identifier.list.size() > 1){//length of fields not checked, nor types
            		NameList fieldId = new NameList(identifier.list.get(0));
	            	// Resolves a.b as field a followed by member b in the type of a. A primitive
	            	// field ends the lookup with null and does not fall back to the parent.
	            	Variable field = (Variable)lookup(Variable.class, fieldId);
	            	if (field != null){
	            		if (field.type.isPrimitive())
	            			return null;
	            		SemanticCheck.findJavaTypes(this, field);
	            		NameList restName = identifier.last(identifier.list.size() - 1);
	            		JavaType javaType = (JavaType)lookup(JavaType.class, field.type.getJava());
	            		Object result = javaType.scope.lookup(objectType, restName);
	            		if (result != null)
	            			return result;
	            	}
            	}
            	if (level == Level.JAVA_TYPE){
		            Object result = combineImports(objectType, identifier);
		            if (result != null)
		                return result;
            	}
                // When the field route and the imports fail, the search continues outward.
                return parent.lookup(objectType, identifier);//lookup in parent
            } else if (level != Level.PACKAGE){
                return parent.lookup(objectType, identifier);
            } else {// (level == Level.PACKAGE)
                // At package level the first element is treated as a type name, and any remaining
                // elements are resolved inside that type's scope.
                String javaTypeName = identifier.list.get(0);
                
                JavaType javaType = lookupJavaTypeInPackage(javaTypeName);
                
                if (javaType == null) {        	
                	if (imports != null){
                        Object result = combineImports(objectType, identifier);
                        if (result != null)
                            return result;
                	}
                    return parent.lookup(objectType, identifier);
                } else {//javaType != null
                    if (identifier.list.size() == 1)
                        return javaType;
                    NameList restName = identifier.last(identifier.list.size() - 1);
                    Scope javaTypeScope =  javaType.scope;
                    return javaTypeScope.lookup(objectType, restName);
                }
            }
        } else {//short name
            // Short names climb only through method, block and type scopes, never into the
            // package. At type level, unresolved names are then searched for in the extended type.
            SourcePosition declaration = lookupThis(objectType, identifier.toString());
            
            if (declaration == null) {
                if (parent != null) {
                  if (objectType == Method.class && parent.level != Level.PACKAGE
                          ||
                      objectType == Variable.class && parent.level != Level.PACKAGE
                          ) {
                        declaration = (SourcePosition)parent.lookup(objectType, identifier);                          
                    }
                }
            }
            if (declaration == null && (objectType == Method.class || objectType == Variable.class)
            	&& level == Level.JAVA_TYPE){
                Type extendedTypeName = getExtends();
                
                if (extendedTypeName != null){ 
                	JavaType extendedType = (JavaType)getTopScope().lookup(JavaType.class, extendedTypeName.getJava());
                	// Missing supertypes are a hard error, not a null result.
                	if (extendedType == null)
                		throw new RuntimeException("cound not find the extended type");
                	declaration = (SourcePosition)extendedType.scope.lookup(objectType, identifier);
                } 
            }
            
            return declaration;
        }
    }
    
    /* CONVENIENCE FUNCTIONS */
 
    public JavaType lookupJavaType(NameList name) throws ParseException {
        return (JavaType)lookup(JavaType.class, name);
    }
    
    /**
     * Lookup field or local/argument variable.
     * 
     * @param name - searched name
     * @return searched variable, or null if not found
     * @throws CompilerException 
     */
    public Variable lookupVariable(NameList name) throws CompilerException {
        return (Variable)lookup(Variable.class, name);
    }
    
    /**
     * Lookup local or argument variable declared in scope,
     * or in scopes' ancestors - until there is function scope. 
     * 
     * @param name - variable to find
     * @return found variable, or null if not found
     */
    public Variable lookupVariableInMethod(String name) {
        // Expects a METHOD or BLOCK scope. The search stops at the method scope, so fields are not
        // visited.
        Variable localVariable = variables.get(name);
        if (localVariable == null && level != Level.METHOD) {
            localVariable = parent.lookupVariableInMethod(name);
        }
        
        return localVariable;
    }
    
    public JavaType lookupJavaTypeInPackage(String name) {
        JavaType declaration = null;
        
        // METHOD and BLOCK scopes hold no types and defer to their parent. The climb stops at the
        // package and never reaches the top scope.
        if ((level == Level.JAVA_TYPE) || (level == Level.PACKAGE))
            declaration = javaTypes.get(name);
        
        if (declaration == null)
            if ((level != Level.PACKAGE)) {
                declaration = parent.lookupJavaTypeInPackage(name);
            }
        
        return declaration;
    }
    
    public Method lookupMethod(NameList signature) throws ParseException {
        return (Method)lookup(Method.class, signature);
    }
    
    public Method lookupMethod(NameList name, List<? extends Typed> argList) throws ParseException {
        // Replaces the last element of the name with the full signature built from the argument
        // types.
        NameList signature = new NameList(name);
        String short_ = signature.last();
        signature.list.remove(signature.list.size() - 1);
        short_ = Method.getSignature(short_, argList);
        signature.list.add(short_);
        Method declaration = lookupMethod(signature);
        return declaration;
    }
    
    public Constructor lookupConstructor(Type type, List<? extends Typed> arg) throws ParseException {
        // A constructor is looked up as a method named after the type's last element. For example,
        // a.B becomes a.B.B.
        NameList name = new NameList(type.getJava());
        name.list.add(name.last());
        return (Constructor)lookupMethod(name, arg);
    } 
    
    /**
     * Get top - the "absolute path" - scope.
     * 
     * @return top scope
     */
    Scope getTopScope() {
        Scope topScope;
        
        for (topScope = this; topScope.parent != null; topScope = topScope.parent);
        
        return topScope;
    }
    
    /**
     * Get scope owner, if it is method or JavaType-level scope
     * @return owner, or null for other levels
     */
    public VariableOwner getVariableOwner() {
        // Blocks defer to the enclosing method.
        if (level == Level.METHOD || level == Level.JAVA_TYPE)
            return (VariableOwner)owner;
        else if (level == Level.BLOCK)
        	return parent.getVariableOwner();
        else
            return null;
    }
    
    /**
     * Get "this" variable belong to the method from method symbol table.
     * 
     * @return this variable, or null if it can't be found.
     */
    public Variable getLocalThis() {
        Variable thisVariable = null;
            
        VariableOwner variableOwner = getVariableOwner();  
        
        if (variableOwner instanceof Method) {
            Method method = (Method)variableOwner;
            
            // Static methods have no this variable.
            if (method.flags.statiC)
               return null;
            
            thisVariable = method.scope.variables.get("this");
        }
        
        return thisVariable;
    }
    
    /**
     * Get JavaType to which scope belongs.
     * @return java type, or null if the scope is above the java type level
     */
    public JavaType getJavaType() {
        if (level == Level.JAVA_TYPE)
            return (JavaType)owner;
        else if (level == Level.METHOD || level == Level.BLOCK)
            return parent.getJavaType();
        
        return null;
    }

    int uniqueLabelNum = 0;

    
    public Type getExtends(){
    	if (owner instanceof JavaType)
    		return ((JavaType)owner).extendS;
    	if (parent != null)
    		return parent.getExtends();
    	else
    		return null;
    }
    
    /**
     * The counter lives in the method scope, so labels are unique within one method, for example
     * *0, *1 and so on.
     */
    public String newLabel() {
        if (level != Level.METHOD) {
            return parent.newLabel();
        } else {
            return "*" + (uniqueLabelNum++);
        }
    }

    String breakLoopLabel = null;
    String continueLoopLabel = null;

    public void setBreakLoopLabel(String label) {
        breakLoopLabel = label;
    }

    public String getBreakLoopLabel(String labelName) {
        // A null label name matches the innermost loop, while a given name must match exactly. The
        // search never crosses the method scope.
        if ((breakLoopLabel != null) && ((labelName == null) || breakLoopLabel.equals(labelName))) {
            return breakLoopLabel;
        } else {
            if (level == Level.METHOD)
                return null;
            else 
                return parent.getBreakLoopLabel(labelName);
        }
    }

    public void setContinueLoopLabel(String label) {
        continueLoopLabel = label;
    }
    public String getContinueLoopLabel(String labelName) {
        if ((continueLoopLabel != null) && ((labelName == null) || continueLoopLabel.equals(labelName))) {
            return continueLoopLabel;
        } else {
            if (level == Level.METHOD)
                return null;
            else 
                return parent.getContinueLoopLabel(labelName);
        }
    }
    
    public CodeVariableReference synchronization = null;

    public List<CodeVariableReference> getSynchronization() {
        List<CodeVariableReference> list = new ArrayList<CodeVariableReference>();
        // The parent chain is collected first, so the list runs from the outermost lock to the
        // innermost. Only block parents are followed.
        if (parent != null && parent.level == Level.BLOCK) {
            list = parent.getSynchronization();
        }
        if (synchronization != null) {
            list.add(synchronization);
        }
        return list;
    }
    
    @Override
    public String toString() {
        return "level = " + level + " owner = " + String.valueOf(owner);
    }
}
