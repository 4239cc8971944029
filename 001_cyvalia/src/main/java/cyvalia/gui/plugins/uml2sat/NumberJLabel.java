/*
 * Label whose text constructor draws white text on an opaque gray background; the no-argument
 * constructor keeps JLabel defaults.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Color;

import javax.swing.JLabel;

class NumberJLabel extends JLabel {

    public NumberJLabel(String string) {
        super(string);
        setOpaque(true);
        setBackground(Color.GRAY);
        setForeground(Color.WHITE);

    }

    public NumberJLabel() {
        super();
    }
    
    
}
