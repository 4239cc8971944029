/*
 * Accepts and ignores any parameter; createObject reports success and getObject yields null, so
 * nothing is produced.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryEmpty extends LogicFactory
{

    @Override
    public void addParameter(final Object p,
            final String role)
    {
    }

    @Override
    public boolean createObject()
    {
        return true;
    }

    @Override
    public Object getObject()
    {
        return null;
    }
}
