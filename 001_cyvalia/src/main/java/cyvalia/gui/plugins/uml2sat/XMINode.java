/*
 * Holds one XML element's attributes as name-to-value pairs; a repeated name keeps the last value,
 * and unknown names read as null.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.HashMap;

public class XMINode
{
    private HashMap<String, String> attributes = new HashMap<String, String>();
    
    public void addAttribute(String key, String value)
    {
        attributes.put(key, value);
    }
    
    public String getAttribute(String key)
    {
        return attributes.get(key);
    }
}
