/*
 * Constant logical expression: getValue returns the boolean given at construction and never
 * throws.
 */
package cyvalia.gui.plugins.uml2sat;

class Bool extends WyrazenieLogiczne
{
    boolean value;
    
    public Bool(boolean val)
    {
        value=false;
        value=val;
    }
    
    @Override
    boolean getValue() throws Exception {
       return value;
    }
    
}
