/*
 * Builds an ObjectOperationClass for one class operation from a name node, parameter objects
 * collected in arrival order, and a return type taken from tagged values. createObject requires a
 * name, and getObject creates a new object on each call.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class FactoryOperationClass extends Factory
{
    private String name;
    private String type;
    private ArrayList<ObjectParameterMethod> parametry =
            new ArrayList<ObjectParameterMethod>();

    public FactoryOperationClass()
    {

    }

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("OperationClass".compareToIgnoreCase(role) == 0)
        {
            name = ((XMINode) p).getAttribute("name");
        }
        else if ("Parametr".compareToIgnoreCase(role) == 0)
        {
            parametry.add((ObjectParameterMethod) p);
        }
        else if ("MethodTaggedParameter".compareToIgnoreCase(role) == 0
                && "type".compareToIgnoreCase(((XMINode) p).getAttribute("tag")) == 0)
        {
            // Only a tagged value whose tag is "type", in any case, sets the type; other tags are
            // skipped and a later matching one overrides.
            type = ((XMINode) p).getAttribute("value");
        }
    }

    @Override
    public boolean createObject()
    {
        if (name != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object getObject()
    {
        return new ObjectOperationClass(name, type, parametry);
    }

}
