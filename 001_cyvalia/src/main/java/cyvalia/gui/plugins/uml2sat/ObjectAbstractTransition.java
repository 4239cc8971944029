/*
 * Abstract transition element for the animation. Subclasses supply the trigger, the guard
 * condition and the effects, both as text and as WyrazenieLogiczne or Assign objects, together
 * with painting. Status handling is the only behaviour fixed here: setStatus accepts the inactive,
 * active and time-event states.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.util.ArrayList;

abstract class ObjectAbstractTransition extends  ObjectAnimateUML {
    public abstract String getTriggerString() ;
    public abstract String getEffectString() ;
    public abstract String getConditionString() ;
    public abstract String[] getEffectStrings();
    public abstract Assign getEffect();
    public abstract WyrazenieLogiczne getCondition();
    public abstract ArrayList<Assign> getEffects();
    public abstract void setEffectCheck(Assign assign);
    public abstract void setConditionCheck( WyrazenieLogiczne wyrazenieLogiczne);
    public abstract void paintOnCanvas(Graphics2D g2 );
  
    // only statuses 0, 1 and 3 are accepted; anything else falls back to 0
    @Override
    public void setStatus( int status ){
        if( status == Status.INACTIVE || status == Status.ACTIVE || status == Status.TIMEEVENT )  
            this.status = status;
        else
            this.status = Status.INACTIVE;
    }

}
