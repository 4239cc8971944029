/*
 * Named grammar entry that keeps an ordered list of Alternatywa, starting with the one given to
 * the constructor; capacity only presizes the list.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

class Nieterminal implements TerminalLubNieterminal {

    private ArrayList <Alternatywa> alternatywy;
    private String name;


    public Nieterminal(Alternatywa alternatywa, int capacity, String name) {
        alternatywy =  new ArrayList<Alternatywa>(capacity);
        alternatywy.add(alternatywa);
        this.name = name;
    }

    public int ileAlternatyw() {
        return alternatywy.size();
    }


    public void setAlternatywaAt(int i, Alternatywa alternatywa) {
        // Replaces an existing entry; i must be below ileAlternatyw(), or ArrayList throws
        // IndexOutOfBoundsException.
        alternatywy.set(i, alternatywa);
    }


    public Alternatywa getAlternatywaAt(int i) {
        return alternatywy.get(i);
       }

    public void addAlternatywa(Alternatywa alternatywa) {
        alternatywy.add(alternatywa);
    }

    public String getName() {
        return name;
    }


}
