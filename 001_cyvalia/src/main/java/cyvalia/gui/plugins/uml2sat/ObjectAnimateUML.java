/*
 * Base for animated UML elements. It holds an id, a status starting at Status.INACTIVE, a previous
 * status starting at 0, and the owning component. Subclasses decide which statuses setStatus
 * accepts and how the element is painted.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Component;
import java.awt.Graphics2D;

abstract  class ObjectAnimateUML {
    
    protected String id;
    protected int status = Status.INACTIVE;
    protected int previousStatus = 0;
    public Component parentDiagram;
  
    
    public void setId( String id ){
        this.id = id;
    }
    
    public abstract void setStatus( int status );
    public int getStatus(  ){
        return this.status;
    }
    
    public abstract void paintOnCanvas(Graphics2D g2);
    
   

}
