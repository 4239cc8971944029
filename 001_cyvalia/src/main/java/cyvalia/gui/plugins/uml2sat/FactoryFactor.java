package cyvalia.gui.plugins.uml2sat;

public class FactoryFactor
{
    /**
     * Matches the node tag case-insensitively and returns a fresh factory on each call, so no
     * state is shared. A null or unknown tag gives null. Effect and InnerTransition share one
     * factory class, as do PseudoState and FinalState.
     */
    public static Factory getFactor(final String koralik) {
        Factory ret = null;
		if (koralik == null)
			return ret;
		else if ("ObiektNode".compareToIgnoreCase(koralik) == 0)
			ret = new FactoryObject();
		else if ("AtributeClass".compareToIgnoreCase(koralik) == 0)
			ret = new FactoryAtributeClass();
		else if ("ParameterMethod".compareToIgnoreCase(koralik) == 0)
			ret = new FactoryParameterMethod();
		else if ("OperationClass".compareToIgnoreCase(koralik) == 0)
			ret = new FactoryOperationClass();
		else if ("Class".compareToIgnoreCase(koralik) == 0)
			ret = new FactoryClass();
        else if ("Transition".compareToIgnoreCase(koralik) == 0)
            ret = new FactoryTransition();
        else if ("SimpleState".compareToIgnoreCase(koralik) == 0)
            ret= new FactorySimpleState();
        else if ("Effect".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryInnerTransition();
        else if ("PseudoState".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryPseudoState();
        else if ("FinalState".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryPseudoState();
        else if ("Diagram".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryDiagram();
        else  if ("Region".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryRegion();
        else  if ("Element".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryElement();
        else  if ("ElementClass".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryElementClass();
        else  if ("ElementObject".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryElementObject();
        else if ("InnerTransition".compareToIgnoreCase(koralik) == 0)
            ret= new FactoryInnerTransition();
        return ret;
    }

}
