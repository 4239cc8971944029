package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class Alternatywa {

    private ArrayList<ElementAlternatywy> elementy;

    /**
     * el_alt is only the initial capacity. The list starts with exactly one element.
     */
    public Alternatywa(ElementAlternatywy elemalt, int el_alt) {
        elementy = new ArrayList<ElementAlternatywy>(el_alt);
        elementy.add(elemalt);
    }

    public int ileElementowAlternatywy(){
        return elementy.size();
    }

    /**
     * Ustawia element alternatywy na podanym miejscu
     * @param miejsce Miejsce z podanm elementem
     * @param elementalternatywy Elemenat elementow które bêd± ustawione
     */
    public void setElementAlternatywyAt(int miejsce,ElementAlternatywy elementalternatywy) {
        elementy.set(miejsce, elementalternatywy);
    }

    /**
     * Pobiera element Altenatywy na podanym miejscu
     * @param miejsce Miejsce do pobrania
     * @return Element Altenatywy w miejscu int
     */
    public ElementAlternatywy getElementAlternatywyAt(int miejsce) {
        return elementy.get(miejsce);
    }


    /**
     * Dodaje elementalternatywy do aktualnych elementów alternatywy.
     * @param elementalternatywy element do dodania do listy
     * 
     */
    public void addElementAlternatywy(ElementAlternatywy elementalternatywy) {
        elementy.add(elementalternatywy);
    }
}
