package cyvalia.gui.plugins.tpntools;

import cyvalia.types.petri.TransNode;

public class TransitionModel {
public String name;
public String prop;
public int id;
public int eft;
public int lft;
public int procNum; //index procesu nalezacego do przejscia
public int start; // index miejsca wejsciowego
public int end; //index miejsca wyjsciowego
public static int count;

public TransitionModel() {
 count++;
 // Ids start at 1 and keep growing, because count is never reset in this class.
 id=count;
}

public TransitionModel( TransNode trans ) {
 this();
 procNum=ProcessModel.procCount-1;
 eft=trans.vmin;
 lft=trans.vmax;
 name=trans.getName();
}


public String printTrans() {
 // index czas fazy czas fazy
 return ""+id+" "+eft+" "+lft+"\n";
}

public String printProc() {
 //index procesu wejsce wyjsce
 return ""+id+" "+start+" "+end+"\n";
}

/**
 * This overloads rather than overrides equals(Object), so Vector.indexOf does not use it.
 */
public boolean equals(TransitionModel tm) {
 return name.equals(tm.name);
}

}
