/*
 * Chooses a factory for an XMI node by its role name, compared ignoring case. Each call returns a
 * new instance, so per-node state is never shared between nodes.
 */
package cyvalia.gui.plugins.uml2sat;

public class FactoryFactor
{
    public static Factory getFactor(final String role) {
        Factory ret = null;
		// A null or unrecognised role yields null, which callers must handle. Some roles share a
		// factory: PseudoState and FinalState both give FactoryPseudoState, and Effect and
		// InnerTransition both give FactoryInnerTransition.
		if (role == null)
			return ret;
		else if ("ObiektNode".compareToIgnoreCase(role) == 0)
			ret = new FactoryObject();
		else if ("AtributeClass".compareToIgnoreCase(role) == 0)
			ret = new FactoryAtributeClass();
		else if ("ParameterMethod".compareToIgnoreCase(role) == 0)
			ret = new FactoryParameterMethod();
		else if ("OperationClass".compareToIgnoreCase(role) == 0)
			ret = new FactoryOperationClass();
		else if ("Class".compareToIgnoreCase(role) == 0)
			ret = new FactoryClass();
        else if ("Transition".compareToIgnoreCase(role) == 0)
            ret = new FactoryTransition();
        else if ("SimpleState".compareToIgnoreCase(role) == 0)
            ret= new FactorySimpleState();
        else if ("Effect".compareToIgnoreCase(role) == 0)
            ret= new FactoryInnerTransition();
        else if ("PseudoState".compareToIgnoreCase(role) == 0)
            ret= new FactoryPseudoState();
        else if ("FinalState".compareToIgnoreCase(role) == 0)
            ret= new FactoryPseudoState();
        else if ("Diagram".compareToIgnoreCase(role) == 0)
            ret= new FactoryDiagram();
        else  if ("Region".compareToIgnoreCase(role) == 0)
            ret= new FactoryRegion();
        else  if ("Element".compareToIgnoreCase(role) == 0)
            ret= new FactoryElement();
        else  if ("ElementClass".compareToIgnoreCase(role) == 0)
            ret= new FactoryElementClass();
        else  if ("ElementObject".compareToIgnoreCase(role) == 0)
            ret= new FactoryElementObject();
        else if ("InnerTransition".compareToIgnoreCase(role) == 0)
            ret= new FactoryInnerTransition();
        // Each role name appears once in the chain, so the order of the tests does not change the
        // result.
        return ret;
    }

}
