/*
 * Reads a project XML stream one event at a time and rebuilds the project through the parent GUI.
 * A Project tag creates the project. Each Diagram tag opens a page that receives the following
 * Blocks. Each Block is created by reflection and then filled with attributes from its nested
 * tags. Those nested tags are flattened into dotted path keys in a DataBranch, using a stack of
 * open tag names and a counter table that persist across the event loop. Any exception stops
 * reading and shows an error box.
 */
package cyvalia.gui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Stack;

import org.kxml.Attribute;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

public class Parser {
  private CyvaliaGUI parent;

  public Parser(CyvaliaGUI parent) {
    this.parent=parent;
  }

  /**
   * Delegates to the Reader overload. The finally block closes the reader whether parsing returned
   * normally or not. A missing file shows an error box and nothing is parsed.
   */
  public void loadXML(File f) {
    FileReader fr=null;
    try {
      fr=new FileReader(f);
      loadXML(fr);
    } catch (FileNotFoundException fnfe) {
      CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,"File not found: "+f.getName());
      fnfe.printStackTrace();
      return;
    } finally {
      if (fr!=null) {
        try {
          fr.close();
        } catch (IOException ioe) {
          ioe.printStackTrace();
        }
      }
    }
  }

  /**
   * State for one run of loadXML(Reader): the names of generic tags open under the current Block,
   * a count of how often each path has occurred, the block and diagram being filled, and the
   * attribute branch being collected.
   */
  private Stack<String> sta;
  private Hashtable<String,String> tracker;
  private Block efocus;
  private Diagram dfocus;
  private DataBranch fAttr;

  public void loadXML(Reader r) {
    // A fresh stack and table on each call, so paths from a previous load do not carry over.
    sta=new Stack<String>();
    tracker=new Hashtable<String,String>();
    try {
      XmlParser xpar=new XmlParser(new BufferedReader(r));
      ParseEvent ev=xpar.read();
      if (OptionPanel.DEBUG) System.out.println("^^^^ xpar.read():::"+ev.toString());
      while (ev!=null) {
        int t=ev.getType();
        // end of document
        if (t==8) return;
        String nam=ev.getName();
        switch (t) {
          // start tag
          case 64 :
          {
            if (nam.equals("Attribs")) {
              fAttr=new DataBranch();
            } else if (nam.equals("Project")) {
              // The Attribs end tag later writes into parent.project, so a Project tag must come
              // before it.
              String s=ev.getAttribute("class").getValue();
              String mod=Module.identify(s);
              parent.newProject(mod,s);
            } else if (nam.equals("Diagram")) {
              if (OptionPanel.DEBUG) System.out.println("+++ Diagram");
              String s=ev.getAttribute("class").getValue();
              String t1=ev.getAttribute("title").getValue();
              // Blocks that follow are spawned into this page, so a Block must sit inside a
              // Diagram.
              dfocus=parent.newPage(s,t1);
            } else if (nam.equals("Block")) {
              if (OptionPanel.DEBUG) System.out.println("+++ Block");
              String s=ev.getAttribute("class").getValue();
              // A non-numeric id throws NumberFormatException, which ends the load through the
              // outer catch.
              int ix=Integer.parseInt(ev.getAttribute("id").getValue());
              // Block class names are resolved inside the cyvalia.types package, and the class
              // needs a public no-arg constructor.
              efocus=(Block)Class.forName("cyvalia.types."+s).newInstance();
              efocus.forceID("has\u0142o",ix);
              dfocus.spawn(efocus);
              fAttr=new DataBranch();
              // Path state resets per block, so every attribute key is relative to its Block
              // element.
              sta.clear();
              tracker.clear();
            } else {
              // repeated sibling tags get an index so that each attribute path stays unique
              String drop=stackPath();
              drop+="."+nam;
              // Example with an empty stack: the first Port tag stores ".Port" with value "1" and
              // keeps the name "Port". The second finds "1", stores "2" and is renamed "Port[1]".
              // The third becomes "Port[2]".
              String wait=tracker.get(drop);
              if (wait!=null) {
                int c=Integer.parseInt(wait);
                tracker.put(drop,""+(c+1));
                nam+="["+c+"]";
              } else {
                tracker.put(drop,"1");
              }
              sta.push(nam);
              drop=this.stackPath();
              for (int i=0;i<ev.getAttributeCount();i++) {
                Attribute a=ev.getAttribute(i);
                String an=a.getName();
                String av=a.getValue();
                // The path already ends with a dot, so an attribute x on the second Port is stored
                // as "Port[1].x".
                fAttr.put(drop+an,av);
              }
            }
            break;
          }
          // end tag
          case 16 :
          {
            if (nam.equals("Attribs")) {
              parent.project.setAttribs(fAttr);
            } else if (nam.equals("Project")) {
            } else if (nam.equals("Diagram")) {
              dfocus=null;
            } else if (nam.equals("Block")) {
              // A Block's attributes are applied only once its end tag arrives, after all nested
              // tags have filled fAttr.
              efocus.setAttribs(fAttr);
              efocus=null;
            } else {
              // Only generic tags were pushed, so only their end tags pop the stack.
              sta.pop();
            }
            break;
          }
        }
        ev=xpar.read();
      }
    } catch (Exception e) {
      e.printStackTrace();
      CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,"Error in XML file. "+e.getLocalizedMessage());
    }
  }

  /**
   * Joins the stack from bottom to top with a trailing dot. ["A","B[1]"] gives "A.B[1].", and an
   * empty stack gives "".
   */
  private String stackPath() {
    String s="";
    for (int i=0;i<sta.size();i++) {
      s+=sta.get(i)+".";
    }
    return s;
  }

}
