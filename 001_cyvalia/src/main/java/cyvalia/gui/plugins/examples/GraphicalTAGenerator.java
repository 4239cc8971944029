/*
 * A panel holding an XMLCDCGenerator and a BTPGenerator, created once in the constructor and
 * placed in that order by the panel's default layout.
 */
package cyvalia.gui.plugins.examples;

import javax.swing.JPanel;

public class GraphicalTAGenerator
    extends JPanel
{
    private static final long serialVersionUID = 1L;
    private XMLCDCGenerator xcdc;
    private BTPGenerator btp;
    
    public GraphicalTAGenerator()
    {
        xcdc = new XMLCDCGenerator();
        this.add(xcdc);
        btp = new BTPGenerator();
        this.add(btp);
    }

}
