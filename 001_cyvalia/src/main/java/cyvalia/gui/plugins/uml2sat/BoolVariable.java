/*
 * Variable with type "boolean" whose value starts as a ResultValue wrapping the given flag.
 */
package cyvalia.gui.plugins.uml2sat;

class BoolVariable extends Variable
{
    
    public BoolVariable(String n,boolean bv)
    {
        name=n;
        type="boolean";
        value=new ResultValue(bv);
    }
}
