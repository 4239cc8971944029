package cyvalia.gui.plugins.tpntools;

import java.io.IOException;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import cyvalia.gui.Block;
import cyvalia.gui.Diagram;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.types.petri.Link;
import cyvalia.types.petri.Project;
import cyvalia.types.petri.StateNode;
import cyvalia.types.petri.TransNode;

/**
 * Translates the diagrams of a Petri net project into the text format written by translate().
 * tModels and tNames are parallel: tNames.get(i) is the name of tModels.get(i).
 */
public class Tpn2az {
private Writer out; //strumien wyjsciowy
private Project pNet; //wejsciowy uklad
private Vector tModels;
private Vector tNames;
private Vector processes;
private Vector trans;

/**
 * Utworzy translator typu tpn do az
 *
 */
public Tpn2az( Writer out, Project pNet ) {
 this.out=out;
 this.pNet=pNet;
 tModels=new Vector();
 tNames=new Vector();
 processes=new Vector();
 trans=new Vector();
}

/**
 * Zmienia wej sie na model wewnt rzny odpowiednio i zapisze go do strumienia wyj sciowego
 *
 */
public void translate() {
 // The model is rebuilt on each call. If start() fails, the error is only reported, and whatever
 // was collected up to that point is still written.
 start();
 try {
   out.write("tpn\n\ntransitions\n");
   for (int i=0; i<tModels.size(); i++ ) {
    TransitionModel trans=(TransitionModel)tModels.get(i);
    out.write(trans.printTrans());
   }
  out.write("endtrans\n");
  out.flush();
  for (int i=0; i<processes.size(); i++ ) {
   out.write("\n"+"process\n");
   ProcessModel proc=(ProcessModel)processes.get(i);
   for (int j=0; j<proc.transIndexes.size(); j++ ) {
    // transIndexes holds positions in tModels. A transition shared by several processes is printed
    // once per process.
    TransitionModel trans=(TransitionModel)tModels.get((Integer)proc.transIndexes.get(j));
    out.write(trans.printProc());
   }
   out.write(proc.printValuation());
   out.write("endproc\n");
   out.flush();
  }
  out.write("endtpn");
  out.flush();
 }catch(IOException ioe) {
 CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,ioe.getLocalizedMessage());
 ioe.printStackTrace();
 }
}

 /**
  * Przygotowuje translacje zapisuje dane w modelu wewnetrznym
  *
  */
private void start() {
 // ProcessModel keeps static counters such as varCount, so they are reset before the diagrams are
 // read again.
 ProcessModel.reset();
 tModels.clear();
 tNames.clear();
 processes.clear();
 trans.clear();
 try{
  for (int i=0; i<pNet.getCount(); i++) {
   Diagram diag = pNet.get(i);
   initOne(diag.getElements(), diag.getOIDS());
  }
 }catch(Exception ex) {
  CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,ex.getLocalizedMessage());
  ex.printStackTrace();
 }
}

/**
 * Builds one process from one diagram. Each link must come after its transition and its place in
 * names. Otherwise tNames.indexOf gives -1 and tModels.get fails, or start/end is set to -1.
 */
private void initOne(Hashtable h, Vector names ) throws Exception {
 ProcessModel pm=new ProcessModel();
 boolean ok=false;
 //dodanie pierwszego wolnego elementu na miejscu tokena (wypelniony p.start)
 pm.places.add( new Object() );
 for ( int i=0; i<names.size(); i++ ) {
  Block blok = (Block)h.get((String)names.get(i));
  String classname = blok.getClass().getName();
  if ( classname.endsWith("StateNode")) {//blok jest miejscem
   StateNode state = (StateNode) blok;
   int index;
   // Only the first place with tokens goes to slot 0. Later marked places are appended like the
   // others.
   if (!ok) { // szukam tokena
    if ( state.tokens>0 ) {// jest w tym miejscu
     pm.places.set(0,state);
     index=0;
     ok = true;
    }else  {// nie ma zadnych tokenow
     pm.places.add(state);
     index=pm.places.size()-1; // index jest jeszcze wykorzystywany
    }
   } else {// token zostal juz wczesniej znaleziony
     pm.places.add(state);
     index=pm.places.size()-1; // index jest jeszcze wykorzystywany
   }
   // varCount is shared by all processes, so numbering continues. With two "var:" places in the
   // first process, the first one in the second process gets 3.
   if (state.getName().startsWith("var:")) {
    ProcessModel.varCount++;
    pm.valuation.add( ""+index+" "+ProcessModel.varCount+"\n");
   }
  } else if (classname.endsWith("TransNode")) {//blok jest przejsciem
   TransNode trans=(TransNode) blok;
   this.trans.add(trans);
   int trID=tNames.indexOf(trans.getName());
   // Transitions are shared by name. A name already seen in any diagram reuses its existing model.
   if (trID==-1) {// nie ma takiego modelu
    pm.transIndexes.add(new Integer(tModels.size()));
    TransitionModel tm=new TransitionModel(trans);
    tModels.add(tm);
    tNames.add(trans.getName());
   }else{
    pm.transIndexes.add(new Integer(trID));
   }
  } else if (classname.endsWith("Link")) {//blok jest linkiem
   Link link=(Link) blok;
   // Any link whose second end is not a TransNode is taken as transition to place.
   if ( link.getArgB().getClass().getName().endsWith("TransNode")) { // polaczenie miejsce >> przejscie
    TransNode trans=(TransNode) link.getArgB();
    StateNode place=(StateNode) link.getArgA();
    TransitionModel tm=(TransitionModel)tModels.get(tNames.indexOf(trans.getName()));
    // Indexes refer to this process's places. If several links touch one transition, the last one
    // read wins.
    tm.start=pm.places.indexOf(place);
   } else { // polaczenie przejscie >> miejsce
    TransNode trans=(TransNode) link.getArgA();
    StateNode place=(StateNode) link.getArgB();
    TransitionModel tm=(TransitionModel)tModels.get(tNames.indexOf(trans.getName()));
    tm.end=pm.places.indexOf(place);
   }
  } else {
   throw(new Exception("Unknown diagram element !!!"));
  }
 }
 // The process is added before the token check, so it stays in the list even when the exception is
 // thrown.
 this.processes.add(pm);
 if (!ok) {
  throw new Exception("One token must be in each process!!! Translation corrupted!!!");
 }
}

}
