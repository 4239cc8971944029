package cyvalia.gui.plugins.uml2sat;

/**
 * Occurrence bounds; in every implementation here occurrMin is no greater than occurrMax.
 */
interface Wystapienie
{
    // minimalna liczba wystapien
    int occurrMin();

    // maksymalna liczba wystapien
    int occurrMax();
}
