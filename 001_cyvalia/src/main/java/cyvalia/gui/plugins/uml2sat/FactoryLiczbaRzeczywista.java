/*
 * Builds a real-number LogicValue by assembling the tokens as text and parsing it as a double.
 * licznik counts sign-change roles and only an odd count adds a minus, so one sign change with "3"
 * and "25" gives "-3.25". A missing fraction becomes "0", so "7" alone gives 7.0.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryLiczbaRzeczywista extends LogicFactory
{
    int licznik = 0;
    String czesc_calkowita;
    String czesc_ulamkowa;
    Object ret;

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("zmiana_znaku".compareToIgnoreCase(role) == 0)
        {
            licznik++;
        }
        else if ("liczba_calkowita".compareToIgnoreCase(role) == 0)
        {
            czesc_calkowita = ((Token) p).getToken();
        }
        else if ("czesc_ulamkowa".compareToIgnoreCase(role) == 0)
        {
            czesc_ulamkowa = ((Token) p).getToken();
        }
    }

    @Override
    public boolean createObject()
    {
        String liczba = new String();
        if (licznik % 2 == 1)
        {
            liczba = new String(liczba + "-");
        }
        // An integer token is required: without one the text starts with "null" and parsing throws
        // NumberFormatException.
        liczba = new String(liczba + czesc_calkowita + ".");
        if (czesc_ulamkowa == null)
        {
            liczba = new String(liczba + "0");
        }
        else
        {
            liczba = new String(liczba + czesc_ulamkowa);
        }
        ret = new LogicValue(new ResultValue(Double.parseDouble(liczba)));
        return true;
    }

    @Override
    public Object getObject()
    {
        return ret;
    }
}
