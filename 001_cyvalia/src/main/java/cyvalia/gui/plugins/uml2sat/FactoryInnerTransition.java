/*
 * Builds an ObjectInnerTransition from a name, read from a node tagged InnerTransition or Effect,
 * and a type from an InnerTransitionType node. createObject succeeds only once a name is set.
 * getObject makes a new object on every call, possibly with a null type.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryInnerTransition extends Factory
{
    private String name;
    private String type;
    public FactoryInnerTransition()
    {

    }

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("InnerTransition".compareToIgnoreCase(role) == 0 || "Effect".compareToIgnoreCase(role) == 0)
        {
            name = ((XMINode) p).getAttribute("name");
        }
        else if ("InnerTransitionType".compareToIgnoreCase(role) == 0)
        {
            type = ((XMINode) p).getAttribute("type");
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
        return new ObjectInnerTransition(name,type);
    }


}
