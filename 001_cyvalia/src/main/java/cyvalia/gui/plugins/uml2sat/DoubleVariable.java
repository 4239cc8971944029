/*
 * Variable with type "double" whose value starts as a ResultValue wrapping the given number.
 */
package cyvalia.gui.plugins.uml2sat;

class DoubleVariable extends Variable
{
    public DoubleVariable(String n,double dv)
    {
        name=n;
        type="double";
        value=new ResultValue(dv);
    }
}
