/*
 * Holds a method name, a parameter count given at construction and a list of XMIAttribute
 * parameters filled by add, which does not change paramcount. toString joins the parameters with
 * commas and drops the trailing comma, so no parameters give "name()".
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

public class Method {
    public ArrayList<XMIAttribute> parameters;
    public String name;
    public int paramcount;
    
    public Method( String name, int paramcount) {
        this.name = name;
        this.paramcount = paramcount;
        parameters = new ArrayList<XMIAttribute>();
    }
    
    public void add(String name, String type) {
        parameters.add(new XMIAttribute(name,type));
    }
    
    @Override public String toString() {
        String text = name + "(";
        for (XMIAttribute current : parameters) {
            text += current.toString() + ",";
        }
        if (parameters != null && parameters.size() > 0) {
            text = text.substring(0, text.length() - 1);
        }
        text = text + ")";
        return text;
    }
}
