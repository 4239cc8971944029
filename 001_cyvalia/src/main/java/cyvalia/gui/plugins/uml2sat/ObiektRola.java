/*
 * Pairs an object with a role string. Only the role can change afterwards, and toString joins the
 * two with a space.
 */
package cyvalia.gui.plugins.uml2sat;

class ObiektRola {

    public ObiektRola(Object obj, String rola) {
        this.obj=obj;
        this.rola=rola;
    }

    private Object obj=null;
    private String rola="";

    public Object getObject() {
        return obj;
    }

    public String getRole() {
        return rola;
    }

    public void setRole(String r) {
        rola=r;
    }

    @Override
    public String toString() {
        return obj+" "+rola;
    }


}
