/*
 * Occurrence bounds for exactly one item: minimum and maximum both 1.
 */
package cyvalia.gui.plugins.uml2sat;

// dokladnie jeden raz
class WystRaz implements Wystapienie
{

    public int occurrMin()
    {
        return 1;
    }

    public int occurrMax()
    {
        return 1;
    }

}
