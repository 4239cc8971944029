/*
 * Builds an ObjectParameterMethod from a parameter's kind, the xmi.idref of its type structure and
 * a tagged "type" value. Only kind is required for createObject to succeed, so the other two may
 * reach the object as null. getObject creates a new object on each call.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryParameterMethod extends Factory
{
    private String kind;
    private String struktura;
    private String strukturatyp;
    private String type;

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("ParameterMethod".compareToIgnoreCase(role) == 0)
        {
            kind = ((XMINode) p).getAttribute("kind");
        }
        else if ("MethodParameterType".compareToIgnoreCase(role) == 0)
        {
            struktura = ((XMINode) p).getAttribute("xmi.idref");
        }
        else if ("MethodParameterParameters".compareToIgnoreCase(role) == 0
                && "type".compareToIgnoreCase(((XMINode) p).getAttribute("tag")) == 0)
        {
            type = ((XMINode) p).getAttribute("value");
        }
    }

    @Override
    public boolean createObject()
    {
        if (kind != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object getObject()
    {
        return new ObjectParameterMethod(kind, struktura, type);
    }

}
