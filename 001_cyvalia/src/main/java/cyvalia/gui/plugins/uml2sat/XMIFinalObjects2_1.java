/*
 * Declares an empty package-private class with no members or behaviour.
 */
package cyvalia.gui.plugins.uml2sat;

class XMIFinalObjects2_1
{
}
