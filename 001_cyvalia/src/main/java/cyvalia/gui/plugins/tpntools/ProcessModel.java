/*
 * Records one process's places, valuation lines and transition indexes, and numbers instances
 * through static counters that reset() zeroes together with TransitionModel.count.
 */
package cyvalia.gui.plugins.tpntools;

import java.util.Vector;

@SuppressWarnings("unchecked")
public class ProcessModel
{
  /**
   * The initializer runs before the constructor increments procCount, so the first process after a
   * reset gets number 0.
   */
  public        int     numProc = procCount;
  public        Vector  places, valuation, transIndexes;
  public static int      procCount = 0, varCount=0; 

  public static void reset()
  {procCount=0;varCount=0;TransitionModel.count=0;}

  public ProcessModel()
  {
    procCount++;
    places=new Vector();
    valuation=new Vector();
    transIndexes = new Vector();
  }

  /**
   * Concatenates the stored lines between valuation and endval markers, so each entry must carry
   * its own line break.
   */
  public String printValuation()
    {
        String s="valuation\n";
        for(int i=0;i<valuation.size();i++)
        {
           s+=(String)valuation.get(i);
        }
        s+="endval\n";
        return s;
    }
}
