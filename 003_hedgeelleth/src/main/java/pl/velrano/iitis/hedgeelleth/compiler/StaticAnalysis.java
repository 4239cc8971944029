package pl.velrano.iitis.hedgeelleth.compiler;

import pl.velrano.iitis.hedgeelleth.compiler.tree.Compilation;
import pl.velrano.iitis.hedgeelleth.compiler.tree.JavaType;
import pl.velrano.iitis.hedgeelleth.compiler.tree.Method;

/**
 * Checks of a compilation after the semantic check: a non-void method with a body must have a
 * return statement.
 */
public class StaticAnalysis {
    public StaticAnalysis(Compilation compilation) throws CompilerException {
        for (JavaType javaType : compilation.javaTypes) {
            for (Method method : javaType.methods) {
                if (method.code != null && !method.returnType.isVoid()
                        && !SemanticCheck.containsReturn(method.code)) {
                    throw new CompilerException(method.getStreamPos() + ": missing return statement in method " + method.name);
                }
            }
        }
    }
}
