/*
 * Translates a Petri-net project into a text model written to the given Writer. translate() first
 * calls start(), which rebuilds all state by turning each diagram into one ProcessModel through
 * initOne. It then writes a "pn" header, one "process ... endproc" block per diagram with that
 * process's transitions and valuation, and a closing "endpn". Transitions with the same name share
 * one TransitionModel across all diagrams, so a later diagram can change a model that an earlier
 * process also prints.
 */
package cyvalia.gui.plugins.pntools;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import cyvalia.gui.Block;
import cyvalia.gui.Diagram;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tpntools.ProcessModel;
import cyvalia.gui.plugins.tpntools.TransitionModel;
import cyvalia.types.petri.Link;
import cyvalia.types.petri.Project;
import cyvalia.types.petri.StateNode;
import cyvalia.types.petri.TransNode;

public class Pn2az
{
    private Writer out;
    private Project pNet;
    /**
     * tModels and tNames are parallel: the model at index k belongs to the transition named at
     * index k, and that model is shared by every process that has a transition of that name.
     */
    private Vector tModels;
    private Vector tNames;
    /**
     * Holds one ProcessModel per diagram, in project order; trans collects every TransNode seen
     * but is not read here.
     */
    private Vector processes;
    private Vector trans;

    public Pn2az(Writer out, Project pn)
    {
       this.out = out;
       pNet = pn;
       tModels = new Vector();
       tNames = new Vector(); 
       processes = new Vector();
       trans = new Vector();
    }

    private void start()
    {
        // Resets ProcessModel's shared state and clears every collection, so calling translate
        // twice does not carry data over from the first run.
        ProcessModel.reset();
        tModels.clear();
        tNames.clear();
        processes.clear();
        trans.clear();
        try {
        for (int i=0; i < pNet.getCount(); i++)
        {
           Diagram d = pNet.get(i);
           initOne(d.getElements(), d.getOIDS());
        }
        }catch (Exception e){
          CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, e.getLocalizedMessage());
          e.printStackTrace();
        }
    }

    /**
     * Walks the diagram's blocks in oids order, filling the process's places and transition
     * indexes and wiring link endpoints into the shared transition models; a block that is not a
     * place, transition or link aborts with an exception.
     */
    private void initOne(Hashtable elements, Vector oids) throws Exception
    {
        ProcessModel proc = new ProcessModel();
        boolean ml = false;
        // A placeholder keeps slot 0 free for the begin place: with places A (0 tokens), B (1
        // token) and C in that order, A gets index 1, B replaces slot 0, and C gets index 2.
        proc.places.add(new Object());         
        for (int i = 0; i < oids.size(); i++)
        {
           
           Block b = (Block)elements.get((String)oids.get(i));
           String cname = b.getClass().getName();
           if (cname.endsWith("StateNode"))
           {
              StateNode sn = (StateNode)b;
              int place = -1;
               
              if (!ml)  // only the first marked place goes to the "begin" slot
              {
                 if (sn.tokens  > 0)
                 {
                    proc.places.set(0, sn); // marked place becomes the begin place
                    place = 0;
                    ml = true;
                 }
                 else {
                    proc.places.add(sn);
                    place = proc.places.size()-1;
                 }
              }
              else {
                    proc.places.add(sn);
                    place = proc.places.size()-1;
              }

              // Each "var:" place takes the next global variable number, which stays unique across
              // all processes, and records "placeIndex varNumber" in the valuation.
              if (sn.getName().startsWith("var:"))
              {
                 ProcessModel.varCount++;
                 proc.valuation.add( ""+ place + " " + ProcessModel.varCount + "\n" );   
              }
           }
           else if (cname.endsWith("TransNode")) {
                TransNode tn = (TransNode)b;
                trans.add(tn);
                // A name that is already known reuses its model index instead of adding a second
                // model.
                int k = tNames.indexOf(tn.getName());
                if (k == -1) {
                    proc.transIndexes.add(new Integer(tModels.size()));
                    TransitionModel tm = new TransitionModel(tn);
                    tModels.add(tm);
                    tNames.add(tn.getName());
                }
                else {
                        proc.transIndexes.add(new Integer(k));
                }
           }
           else if (cname.endsWith("Link")) {
                Link l = (Link)b;
                // The link's transition must already have been seen in oids order so that
                // tNames.indexOf finds its model, and the place must already have been added, or
                // indexOf gives -1 as the start or end.
                if (l.getArgB().getClass().getName().endsWith("TransNode")) {
                    TransNode t = (TransNode)l.getArgB();
                    StateNode p = (StateNode)l.getArgA();
                    TransitionModel tm = (TransitionModel) tModels.get(tNames.indexOf(t.getName())); 
                    // Start and end are stored on the shared model, so when several links touch
                    // transitions of the same name, the last link handled sets the value.
                    tm.start = proc.places.indexOf(p);
                }
                else {
                     TransNode t = (TransNode)l.getArgA();
                     StateNode p = (StateNode)l.getArgB();
                     TransitionModel tm = (TransitionModel) tModels.get(tNames.indexOf(t.getName())); 
                     tm.end = proc.places.indexOf(p);
                }
           }
           else {
                throw new Exception("Unknown diagram element !!!");
           }
        }
        // The process is stored before the token check, so a process with no marked place stays in
        // the list even though the exception ends start's loop.
        processes.add(proc);
        if (!ml) throw new Exception("No token in a process!!! Translation corrupted!!!");
    }

    public void translate()
    {
       start();
       try {
           // Each process block lists its transitions in the order they appeared in its diagram,
           // then its valuation; the writer is flushed after every process.
           out.write("pn\n\n");          
           for (int i = 0; i < processes.size(); i++)
           {
               out.write("\nprocess\n");
               ProcessModel proc = (ProcessModel)processes.get(i);
               for (int j = 0; j < proc.transIndexes.size(); j++)
               {   
                  int opt = ((Integer)proc.transIndexes.get(j)).intValue();
                  TransitionModel t = (TransitionModel)tModels.get(opt);
                  out.write(t.printProc());
               }   
               out.write(proc.printValuation());
               out.write("endproc\n");
               out.flush();
           }
           out.write("endpn");
           out.flush();
       }catch (IOException e){
         CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, e.getLocalizedMessage());
         e.printStackTrace();
       }
    }
}
