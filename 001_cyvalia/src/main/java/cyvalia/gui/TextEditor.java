/*
 * Provides a Swing panel with an editable text area and, beside it in a split pane, a read-only
 * line-number column, plus file, stream and reader I/O for the text. The number column is rebuilt
 * by przenumerujLinie from txt's line count after a file load, a stream read, paste, cut, Enter,
 * Delete, Backspace and the release of V or X. Plain typing does not rebuild it. Any key release
 * sets the changed flag, which is cleared only through setChanged. Subclasses can override
 * getFilter and getFileExtension to give the file choosers a filter and saved files an extension.
 * Load and save start in CyvaliaGUI.LAST_ACCESED_DIR and write the chosen file's path back into
 * it.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.JTextArea;
import javax.swing.filechooser.FileFilter;

public class TextEditor
    extends JPanel
    implements ActionListener {

  private static final long serialVersionUID = 1L;
  
  /**
   * The file last loaded or saved, preselected in the save dialog. It is null until then.
   */
  private java.io.File file;
  private BorderLayout bl = new BorderLayout();
  private JSplitPane jSplitPane1 = new JSplitPane();
  private JScrollPane jScrollPane1 = new JScrollPane();
  protected JTextArea txt = new JTextArea();
  /**
   * Holds one number per line and stays in step with txt only when przenumerujLinie runs.
   */
  private JTextArea num = new JTextArea();
  private JPanel panel = new JPanel();
  private boolean changed = false;

  /**
   * Counts lines in txt, not in the number column.
   */
  public int getLineCount(){
      return txt.getLineCount();
  }

  public TextEditor() {

    try {
      // Errors while building the layout are printed and swallowed.
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {

    setLayout(bl);
    add(jScrollPane1, BorderLayout.CENTER);
    // Both text areas sit in one panel inside the scroll viewport, so numbers and text scroll
    // together.
    jScrollPane1.getViewport().add(panel, null);
    panel.setLayout(new BorderLayout());
    panel.add(jSplitPane1, BorderLayout.CENTER);
    jSplitPane1.setLeftComponent(num);
    jSplitPane1.setRightComponent(txt);
    jSplitPane1.setDividerSize(1);
    // The number column is 30 pixels wide.
    jSplitPane1.setDividerLocation(30);
    num.setEditable(false);

    setPreferredSize(new Dimension(300, 200));

    // Popup ------------------------------------------------------------------------
    JPopupMenu popupMenu = new JPopupMenu();
    JMenuItem menuItem = new JMenuItem("Copy");
    JMenuItem menuItem2 = new JMenuItem("Paste");
    JMenuItem menuItem3 = new JMenuItem("Cut");

    menuItem.addActionListener(this);
    menuItem2.addActionListener(this);
    menuItem3.addActionListener(this);
    menuItem.setActionCommand("copy");
    menuItem2.setActionCommand("paste");
    menuItem3.setActionCommand("cut");
    popupMenu.add(menuItem);
    popupMenu.add(menuItem2);
    popupMenu.add(menuItem3);

    MouseAdapter popupListener = new MouseAdapter() {
      // Platforms signal the popup on press or on release, so all three mouse events check for it.
      public void showIfPopupTrigger(MouseEvent mouseEvent) {
        if (mouseEvent.isPopupTrigger()) {
          popupMenu.show(mouseEvent.getComponent(),
                         mouseEvent.getX(), mouseEvent.getY());

        }
      }

      public void mousePressed(MouseEvent mouseEvent) {
        showIfPopupTrigger(mouseEvent);

      }

      public void mouseReleased(MouseEvent mouseEvent) {
        showIfPopupTrigger(mouseEvent);

      }

      public void mouseClicked(MouseEvent mouseEvent) {
        showIfPopupTrigger(mouseEvent);

      }

    };

    txt.addMouseListener(popupListener);
    txt.addKeyListener(new KeyListener() {
      public void keyPressed(KeyEvent e) {
        int code=e.getKeyCode();
        // Deferred with invokeLater so the key's edit reaches txt first and the count includes the
        // added or removed line.
        if ((code==KeyEvent.VK_ENTER) || (code==KeyEvent.VK_DELETE) || (code==KeyEvent.VK_BACK_SPACE)) SwingUtilities.invokeLater(() -> przenumerujLinie());    
      }

      public void keyTyped(KeyEvent e) {
      }

      public void keyReleased(KeyEvent e) {
         int code = e.getKeyCode();
         // Checked on release of V or X, the paste and cut shortcut letters. changed is set on
         // every key release, including navigation keys.
         if ((code == KeyEvent.VK_V) || (code == KeyEvent.VK_X))
           przenumerujLinie();
         changed = true;
      }

    });
  }

  private void przenumerujLinie() {
    num.setText("");
    // getLineCount counts "a\n" as two lines, so num then shows 1 and 2.
    for (int i = 0; i < txt.getLineCount(); i++) {
      num.append("" + (i + 1) + "\r\n");
    }
  }

  public void load() {
    String streamIn;

    StringBuffer contents = new StringBuffer("");

    JFileChooser chooser = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
    chooser.addChoosableFileFilter(getFilter());

    if (chooser.showOpenDialog(CyvaliaGUI.application)
        == JFileChooser.APPROVE_OPTION) {
      try {
        file = chooser.getSelectedFile();
        FileReader istream;
        istream = new FileReader(file);
        BufferedReader stream = new BufferedReader(istream);

        try {
          // readLine drops terminators, and each line is re-ended with '\n'. CRLF files become
          // LF-only, and a file without a final newline gains one.
          while ( (streamIn = stream.readLine()) != null) {
            contents.append(streamIn);
            contents.append('\n');
          }
        } finally {
          stream.close();
        }
        // If reading throws, txt keeps its old text, because setText runs only after the loop.
        txt.setText(contents.toString());
        txt.setCaretPosition(0);
        przenumerujLinie();
        // Stores the full file path, which the next chooser is opened with.
        CyvaliaGUI.LAST_ACCESED_DIR = file.getAbsolutePath();
      }
      catch (IOException e) {
        CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                          "An error occured while loading file: "+e.getLocalizedMessage());
        e.printStackTrace();
      }
    }
    repaint();
  }

  public void save() {
    // dest file
    JFileChooser chooser = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
    chooser.setFileFilter(getFilter());
    chooser.setSelectedFile(file);

    if (chooser.showSaveDialog(CyvaliaGUI.application)
        == JFileChooser.APPROVE_OPTION) {
      try {

        file = chooser.getSelectedFile();
        String s=file.getAbsolutePath();
        // Example: with extension ".txt", "model" becomes "model.txt". The default "" always
        // matches, so the name is kept.
        if (!(s.endsWith(getFileExtension()))) file=new File(s+getFileExtension());
        
        String filer = txt.getText();
        // FileWriter uses the platform default charset.
        FileWriter out = new FileWriter(file);
        BufferedWriter stream = new BufferedWriter(out);
        try {
          stream.write(filer, 0, filer.length());
        } finally {
          stream.close();
        }
        CyvaliaGUI.LAST_ACCESED_DIR = file.getAbsolutePath();
      }
      catch (IOException e) {
        CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                          "An error occured while saving file: "+e.getLocalizedMessage());
        e.printStackTrace();
      }
    }
    repaint();
  }

  public void clear() {
    txt.setText("");
    // Sets the single number directly instead of counting an empty text.
    num.setText("1");
  }

  public void read(BufferedReader bufferedReader) {
    try {
        // txt is cleared first, so an exception partway through leaves the lines read so far.
        txt.setText("");
        String w;     
        String responseLine="";
        
        // Stops when ready() reports false or readLine returns null. Each line is appended with
        // '\n'.
        while (bufferedReader.ready() && (responseLine != null)) {
          responseLine = bufferedReader.readLine();
          if (responseLine != null) {
            w = responseLine;
            txt.append(w + "\n");
            
          }
        }
        przenumerujLinie();
    }
    catch (Exception e) {
      CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                        "An error occured while loading stream content: "+e.getLocalizedMessage());
      e.printStackTrace();
    } 
  }

  public void readFromStream(InputStream stream) {
    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(stream));
    read(bufferedReader);
    try {
    // Closing the BufferedReader also closes the given InputStream.
    bufferedReader.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  
  public void write(Writer w){
    try {
      w.write(txt.getText());
      // Flushes but does not close, so the caller keeps ownership of the writer.
      w.flush();
    }
    catch (IOException e) {
      CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR,
                        "An error occured while writing text to a stream: "+e.getLocalizedMessage());
      e.printStackTrace();
    }    
  }
  
  public void writeToStream(OutputStream stream){
    // Uses the platform default charset. The flush inside write pushes the text through without
    // closing the stream.
    this.write(new BufferedWriter(new OutputStreamWriter(stream)));
  }

  public String getText() {
    return txt.getText();
  }

  public void dopisz(String txt2) {
    // Text starting with CR or LF is appended as is, while "x" becomes "\nx". An empty string
    // throws from charAt(0). The number column is not rebuilt.
    if ( (txt2.charAt(0) == '\r') || (txt2.charAt(0) == '\n')) {
      txt.append(txt2);
    }
    else {
      txt.append("\n" + txt2);
    }

  }

  public FileFilter getFilter() {
    return null;
  }

  public String getFileExtension() {
    return "";
  }

  public boolean isEmpty() {
      String instructions = txt.getText();
      return (instructions == null || instructions.equals(""));
  }

  /**
   * @return Returns the changed.
   */
  public boolean isChanged() {
    return changed;
  }

  /**
   * @param changed The changed to set.
   */
  public void setChanged(boolean changed) {
    this.changed = changed;
  }

  public Reader getReader() {
    // Copies the text as it is now, so later edits do not show up in the returned reader.
    return  new CharArrayReader(txt.getText().toCharArray());
  }

public void actionPerformed(ActionEvent e) {
  String ac=e.getActionCommand();
  // Only paste and cut change the text, so only they rebuild the numbers.
  if (ac.equals("copy")) {
    txt.copy();
    return;
  }
  if (ac.equals("paste")) {
    txt.paste();
    przenumerujLinie();
    return;
  }
  if (ac.equals("cut")) {
    txt.cut();
    przenumerujLinie();
    return;
  }
  return;
}
  
}
