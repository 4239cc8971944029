package cyvalia.gui.plugins.uml2sat;

// zero lub jeden raz
class WystLubNie implements Wystapienie
{
    /**
     * Lower bound 0 means the item may be absent; the upper bound is 1.
     */
    public int occurrMin()
    {
        return 0;
    }

    public int occurrMax()
    {
        return 1;
    }

}
