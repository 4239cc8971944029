/*
 * Shows text in a syntax-highlighting editor pane set to XML, with Load and Save buttons below it.
 * Each button opens a file chooser starting in CyvaliaGUI.LAST_ACCESED_DIR and, if the user
 * approves, replaces the editor text with the chosen file or writes the text to it. A failed read
 * or write is logged and passed to CyvaliaGUI.ExceptionHandle. The load and save overloads taking
 * a File or a stream can also be called directly.
 */
package cyvalia.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

import jsyntaxpane.DefaultSyntaxKit;

public class FilePreview extends JPanel {

    /** Creates new form FilePreview */
    public FilePreview() {
      // The jsyntaxpane kits are registered before the pane is built, so the text/xml content type
      // set below gets syntax highlighting.
      DefaultSyntaxKit.initKit();
        initComponents();
        txt.setContentType("text/xml");
    }

    public void setText(String text){
      txt.setText(text);
    }

    public void load(File file) throws IOException{
      FileReader reader = new FileReader(file);
      try {
        // JEditorPane.read replaces the whole document; the panel is passed as the stream
        // description property.
        txt.read(reader, this);
      } finally {
        reader.close();
      }
    }

    public void load(InputStream file) throws IOException{
      // The stream is not closed here; the caller keeps ownership of it.
      txt.read(file, this);
    }

    public void load(){
      JFileChooser jf = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
      // Cancelling the dialog leaves the editor unchanged.
      if (jf.showOpenDialog(CyvaliaGUI.application) == JFileChooser.APPROVE_OPTION) {
         try {
            this.load(jf.getSelectedFile());
         } catch (IOException ex) {
            Logger.getLogger(FilePreview.class.getName()).log(Level.WARNING, null, ex);
            CyvaliaGUI.ExceptionHandle(ex, "File load error:");
         };
      };
    }

    public void save(File file) throws IOException{
      // FileWriter here and OutputStreamWriter below both use the platform default character
      // encoding.
      FileWriter writer = new FileWriter(file);
      try {
        txt.write(writer);
      } finally {
        writer.close();
      }
    }

    public void save(OutputStream file) throws IOException{
      // The stream is left open for the caller.
      txt.write(new OutputStreamWriter(file));
    }

    public void save(){
       JFileChooser jf = new JFileChooser(new File(CyvaliaGUI.LAST_ACCESED_DIR));
       // Choosing an existing file overwrites it without asking.
       if (jf.showSaveDialog(CyvaliaGUI.application) == JFileChooser.APPROVE_OPTION) {
          try {
            this.save(jf.getSelectedFile());
         } catch (IOException ex) {
            Logger.getLogger(FilePreview.class.getName()).log(Level.WARNING, null, ex);
            CyvaliaGUI.ExceptionHandle(ex, "File write error:");
         };
      };
    }

  /** This method is called from within the constructor to
   * initialize the form.
   */
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jScrollPane1 = new JScrollPane();
    txt = new JEditorPane();
    loadButton = new JButton();
    saveButton = new JButton();

    jScrollPane1.setViewportView(txt);

    loadButton.setText("Load");
    loadButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        loadButtonActionPerformed(evt);
      }
    });

    saveButton.setText("Save");
    saveButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        saveButtonActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    this.setLayout(layout);
    // Horizontally the buttons sit left to right with a stretchable gap after them, and the scroll
    // pane spans the full width, starting at 680 pixels.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(loadButton)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        .addComponent(saveButton)
        .addContainerGap(536, Short.MAX_VALUE))
      .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 680, Short.MAX_VALUE)
    );
    // Vertically the scroll pane keeps a fixed 507-pixel height and the baseline-aligned buttons
    // sit under it, with any extra height going to the gap between them.
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 507, GroupLayout.PREFERRED_SIZE)
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
          .addComponent(loadButton)
          .addComponent(saveButton)))
    );
  }// </editor-fold>//GEN-END:initComponents

  private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
    this.load();
  }//GEN-LAST:event_loadButtonActionPerformed

  private void saveButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_saveButtonActionPerformed
    this.save();
  }//GEN-LAST:event_saveButtonActionPerformed


  // Variables declaration - do not modify//GEN-BEGIN:variables
  private JScrollPane jScrollPane1;
  private JButton loadButton;
  private JButton saveButton;
  private JEditorPane txt;
  // End of variables declaration//GEN-END:variables

}
