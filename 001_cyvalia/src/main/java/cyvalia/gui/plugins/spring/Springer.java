/*
 * Background thread that keeps redoing a spring-style layout step on the Sidekick's current
 * diagram, sleeping 50 ms between passes until interrupted. Each pass reads the current lengths
 * from the parent Arranger, nudges linked blocks by 3 pixels toward or away from each other, and
 * repaints the diagram.
 */
package cyvalia.gui.plugins.spring;

import cyvalia.gui.BasicLink;
import cyvalia.gui.BasicNode;
import cyvalia.gui.Block;
import cyvalia.gui.Diagram;
import cyvalia.gui.OptionPanel;
import cyvalia.gui.Sidekick;

public class Springer extends Thread
{
    private Sidekick sidekick;
    private Arranger parent;
    private int timegap;
    
    public Springer(Arranger parent, Sidekick sk)
    {
        this.parent = parent;
        sidekick = sk;
        timegap = 50;
    }

    public void run()
    {
        while (true)
        {
            try {
               perform(sidekick.getCurrentDiagram());
               // If the interrupt arrives while perform is running, the flag stays set and sleep
               // throws at once, so the loop still ends after that pass.
               sleep(timegap);
            }catch (InterruptedException ex){
            if (OptionPanel.DEBUG) 
                   System.out.println("Springer thread killed");
             break;
            }
        }
    }
    
    /** This method manipulates blocks locations, so the distance is kept
       (or at least set between (minl and maxl)
     * */
    private void keepDistance(Block b1, Block b2, int minl, int maxl)
    {
        // Moves the two blocks 3 pixels each along the line between them: toward each other if
        // they are farther apart than maxl, apart if closer than minl, and not at all inside the
        // range. For b1 at (0,0), b2 at (30,40) and maxl 40, d is 50, so b1 goes to (1,2) and b2
        // to (28,37) after int truncation.
        if (b1.ID() == b2.ID()) return;

        int dx = b2.getX() - b1.getX(); 
        int dy = b2.getY() - b1.getY(); 
       
        double d = java.lang.Math.sqrt(dx*dx + dy*dy);
        // Blocks on the same spot have no direction to move along, and this check also prevents
        // dividing by zero.
        if (d == 0) return;
        double incx = 3*dx/d;
        double incy = 3*dy/d;
        
        // now compare stuff!
        int mode = 0;
        if (d < minl) mode = -1;
        if (d > maxl) mode = 1;
        
        b1.newLoc((int)(b1.getX() + mode*incx), (int)(b1.getY() + mode*incy));
        
        b2.newLoc((int)(b2.getX() - mode*incx), (int)(b2.getY() - mode*incy));
    }
    
    /**
     * A block whose master is a BasicLink is held at half the lengths from that link's end nodes,
     * and only once if both ends are the same node. A link block pulls its two end nodes into the
     * full range.
     */
    private void perform(Diagram d)
    {
        int sk = d.blockCount();
        Block tmpb, m;
        
        int minl = parent.getMin();
        int maxl = parent.getMax();
       
        for (int i = 0; i < sk; i++)
        {
            tmpb = d.getBlockN(i);
            m = tmpb.getMasterBlock();
            BasicNode b1, b2;
              if ( m != null && m instanceof BasicLink )
              {
                    b1 = ((BasicLink)m).getArgA();
                    b2 = ((BasicLink)m).getArgB();
                    if (b1.ID() != b2.ID())  {
                        keepDistance(tmpb, b1, minl/2, maxl/2);
                        keepDistance(tmpb, b2, minl/2, maxl/2);
                    }
                    else keepDistance(tmpb, b1, minl/2, maxl/2);
                }

                if ( tmpb instanceof BasicLink)
                {
                    b1 = ((BasicLink)tmpb).getArgA();
                    b2 = ((BasicLink)tmpb).getArgB();
                    keepDistance(b1, b2, minl, maxl);
                }
            }
            
        
        d.repaint();
    }
}
