/*
 * Builds a signed integer LogicValue from parser tokens. licznik starts at 1, each sign-change
 * role negates it and the digits token multiplies it, so a sign change then "42" gives -42 and two
 * sign changes cancel.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryLiczbaCalkowita extends LogicFactory
{
    int licznik = 1;
    Object ret;

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("zmiana_znaku".compareToIgnoreCase(role) == 0)
        {
            licznik = -licznik;
        }
        else if ("liczba_calkowita".compareToIgnoreCase(role) == 0)
        {
            licznik *= Integer.parseInt(((Token) p).getToken());
        }
    }

    @Override
    public boolean createObject()
    {
        ret = new LogicValue(new ResultValue(licznik));
        return true;
    }

    @Override
    public Object getObject()
    {
        return ret;
    }
}
