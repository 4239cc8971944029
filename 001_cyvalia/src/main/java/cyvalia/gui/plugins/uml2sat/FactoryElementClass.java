/*
 * Adds attribute variables to a class already registered in VisualizationData: an ElementClass
 * node's idref selects the class, and each later Atrybut variable is added to it. If no class was
 * found, the attributes are dropped. Nothing is produced, since createObject returns false and
 * getObject null.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class FactoryElementClass extends Factory
{
    ArrayList<Variable>attributes;
    //Odniesienie do klasy obiektu
    ObjectClass classref=null;

    @Override
    public void addParameter(final Object p, final String role) {
        if ("ElementClass".compareToIgnoreCase(role) == 0) {
            //otrzymujemy identyfikator wejsciowy do ustalenia obiektu klasy
            String idref = ((XMINode) p).getAttribute("idref");
            classref=VisualizationData.classesbyid.get(idref);
        } else if ("Atrybut".compareToIgnoreCase(role) == 0&&classref!=null) {
            //dodawanie atrybutow do obiektu
            classref.addAttribute((Variable)p);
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
