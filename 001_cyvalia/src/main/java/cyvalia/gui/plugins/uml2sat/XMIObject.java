/*
 * Pairs a loaded object with the role string it was recorded under; the role can be replaced
 * later, and toString joins both with a space.
 */
package cyvalia.gui.plugins.uml2sat;

public class XMIObject
{
    private Object obj;
    private String rola;
    
    public XMIObject(Object o, String role)
    {
        obj = o;
        rola = role;
    }
    
    public Object getObject()
    {
        return obj;
    }
    
    public String getRole()
    {
        return rola;
    }
    
    public void setRole(String nazw)
    {
        this.rola = nazw;
    }
    
    @Override
    public String toString()
    {
        return obj + " " + rola;
    }
}
