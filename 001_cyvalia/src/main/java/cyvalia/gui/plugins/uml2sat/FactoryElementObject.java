/*
 * Sets starting values on the attributes of an object instance already registered in
 * VisualizationData. An ElementObject node selects the instance by idref. A later
 * extendedProperties node's runstate text is scanned for name=value pairs: a Variable pair picks
 * an attribute by id and a following Value pair sets it as text. Nothing is produced, since
 * createObject returns false and getObject null.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FactoryElementObject extends Factory
{
    //Odniesienie do obiektu
    ObjectInstanceClass objectref=null;

    @Override
    public void addParameter(final Object p, final String role) {
        if ("ElementObject".compareToIgnoreCase(role) == 0) {
            //otrzymujemy identyfikator wejsciowy do ustalenia obiektu klasy
            String idref = ((XMINode) p).getAttribute("idref");
            objectref=VisualizationData.objectsbyid.get(idref);
        } else if ("extendedProperties".compareToIgnoreCase(role) == 0&&objectref!=null) {
            //parsowanie pola run state
            String c = ((XMINode) p).getAttribute("runstate");
            if (c!=null) {
                if (objectref!=null) {
                    System.out.println("Parsuje wartosci poczatkowe OBIEKTU " + c);
                    //Parsowanie wartosci zmiennych i wartosci poczatkowych objektow
                    Pattern pattern = Pattern.compile("([a-zA-Z][a-zA-Z0-9]*=\\d+)|([a-zA-Z][a-zA-Z0-9]*=[a-zA-Z][a-zA-Z0-9]*)");
                    Matcher matcher = pattern.matcher(c);
                    //dzieki run state wiemy jaka jest nazwa zmiennej obiektu i jego wartosc poczatkowa
                    Variable mvar = null;
                    while (matcher.find()) {

                        System.out.print(" [" + matcher.group() + "] ");
                        if (matcher.group().matches("Variable.*")) {
                            // mvar persists between matches: if the lookup yields null the next
                            // Value is ignored, and a second Value with no new Variable sets the
                            // same attribute again.
                            mvar = objectref.attributesbyid.get(matcher.group().substring(matcher.group().indexOf("=") + 1));
                        }
                        if (matcher.group().matches("Value.*"))
                            if (mvar!=null) {
                            mvar.setValue(matcher.group().substring(matcher.group().indexOf("=") + 1));
                        }
                    }
                }

            }
        }
    }

    @Override
    public boolean createObject() {

        return false;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
