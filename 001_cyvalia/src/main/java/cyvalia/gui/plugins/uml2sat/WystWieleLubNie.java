package cyvalia.gui.plugins.uml2sat;

// dowolna liczba przedmiotow, takze moze nie byc zaden
class WystWieleLubNie implements Wystapienie
{
    public int occurrMin()
    {
        return 0;
    }

    /**
     * Integer.MAX_VALUE serves as no upper limit, with 0 as the minimum.
     */
    public int occurrMax()
    {
        return Integer.MAX_VALUE;
    }

}
