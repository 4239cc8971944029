/*
 * Base for the diagram views: a detachable panel built from all objects by createSpace and redrawn
 * for each path step by updateSpace.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

public abstract class DiagramSpace extends LabelDetachPanel 
{
    String type;
    
    public DiagramSpace(WindowsSizeSaver winSave) 
    {
        super(winSave);
        
    }
    
    public abstract void updateSpace(ObjectInstanceClass newActiveObj, int step);
    public abstract void createSpace(ArrayList<ObjectInstanceClass> allObjects);

}
