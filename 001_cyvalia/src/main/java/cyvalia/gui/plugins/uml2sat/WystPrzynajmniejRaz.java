package cyvalia.gui.plugins.uml2sat;

// co najmniej jeden przedmiot, ale moze byc wiecej
class WystPrzynajmniejRaz implements Wystapienie
{
    public int occurrMin()
    {
        return 1;
    }

    /**
     * Integer.MAX_VALUE serves as no upper limit; the lower bound is 1.
     */
    public int occurrMax()
    {
        return Integer.MAX_VALUE;
    }

}
