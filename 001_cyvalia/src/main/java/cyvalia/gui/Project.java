/*
 * Forms the abstract base of a project. It holds the ordered list of diagrams, a dirty flag, the
 * saved file name and a counter, and can render everything as a kXML document. Subclasses supply
 * diagram creation, the toolbar, command handling and project attributes. Actions reach the
 * project through actionPerformed and are forwarded to command. toXML writes the Attribs element
 * first and then each diagram in list order, which is the layout Parser reads back.
 */
package cyvalia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JToolBar;

import org.kxml.Attribute;
import org.kxml.kdom.Document;
import org.kxml.kdom.Element;

public abstract class Project implements ActionListener {

  private boolean                changed = false;
  /**
   * nextC returns the current value and then increments it, so the first call gives 1 and the next
   * gives 2.
   */
  private int                    count   = 1;
  private String                 pFile   = null;
  private Vector<Diagram> content;

  public Project() {
    content = new Vector<Diagram>();
  }

  public void setChanged(boolean b) {
    changed = b;
  }

  public boolean isChanged() {
    return changed;
  }

  public String getFileName() {
    return pFile;
  }

  public void setFileName(String s) {
    pFile=s;
  }

  public abstract Diagram newDiagram(String classname);

  public final void remove(Diagram d) {
    // The project is marked changed even when no diagram matches.
    setChanged(true);
    if (OptionPanel.DEBUG) System.out.println("!REMOVE "+d.getTitle());
    for (int i=0;i<content.size();i++) {
      // Matching is by ID, not by object identity, and only the first match is removed.
      if (content.get(i).ID()==d.ID()) {
        content.remove(i);
        break;
      }
    }
  }

  protected final void add(Diagram d) {
    content.add(d);
  }

  public final Vector<String> getDiagramsNames() {
    Vector<String> v = new Vector<String>(content.size());
    for (int i = 0; i < content.size(); i++) {
      // Titles come in content order, so position i in the result matches get(i).
      v.add(get(i).getTitle());
    }
    return v;
  }

  public final int getCount() {
    return content.size();
  }

  public final Diagram get(int i) {
    // An out-of-range index returns null instead of throwing.
    if ((i < 0) || (i >= content.size())) return null;
    return content.get(i);
  }
  
  public abstract JToolBar getProjectToolBar(Sidekick s);
  
  public abstract void command(String cmd);

  public final void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if (OptionPanel.DEBUG) System.out.println("cmd: "+cmd);
    command(cmd);
  }

  public final int nextC() {
    return count++;
  }

  protected final String getVClassName() {
    String s = this.getClass().getName();
    // 14 is the length of "cyvalia.types.", so "cyvalia.types.Foo" gives "Foo". Classes outside that
    // package give "".
    if (s.startsWith("cyvalia.types.")) return s.substring(14, s.length());
    return "";
  }

  public final Document toXML() {
    Document d = new Document();
    // 32: processing instruction, 4: element
    d.addChild(32, "xml version=\"1.0\"");
    Element root = new Element();
    root.setName("Project");
    root.setAttribute(new Attribute("class", getVClassName()));
    d.addChild(4, root);

    DataBranch db=this.getAttribs();
    db.setName("Attribs");
    root.addChild(4,db.toXML());
    
    Enumeration<Diagram> en=content.elements();
    for (int i=0;i<content.size();i++) {
      // The enumeration advances once per element, so diagrams are written in list order.
      root.addChild(4,(en.nextElement()).toXML());
    }
    
    return d;
  }

  public abstract DataBranch getAttribs();

  public abstract void setAttribs(DataBranch db);
  
  public final void minorChange() {
    // Both change methods set the dirty flag before notifying the main window.
    setChanged(true);
    CyvaliaGUI.application.minorChange();
  }
  
  public final void majorChange() { 
    setChanged(true);
    CyvaliaGUI.application.majorChange();
  }
  
  public Vector<Diagram> getContent() {
    // Returns the live vector, so callers' edits change the project's list without setting
    // changed.
    return content;
  }
  
}
