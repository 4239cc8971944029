/*
 * JFrame titled with the given type string; it adds no behaviour of its own.
 */
package cyvalia.gui.plugins.uml2sat;

import javax.swing.JFrame;

class DetachFrame extends JFrame 
{
    public DetachFrame(String type){
        super(type);
    }
}
