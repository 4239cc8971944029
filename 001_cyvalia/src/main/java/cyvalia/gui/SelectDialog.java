/*
 * Provides a modal "New project" dialog that lists each TOOLBOX module from the configuration as a
 * radio button. avail holds pairs: a codename at an even index and its display name right after
 * it. Each button's action command carries that even index, so Create can read the codename back
 * from avail. getValue returns the codename after Create with a selection, or null after Cancel.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class SelectDialog extends JDialog implements ActionListener {

  private static final long serialVersionUID = 1L;

  /**
   * Remains null until Create is pressed with a selection.
   */
  private String                 value;
  /**
   * A flat list of pairs: [code0, name0, code1, name1, ...]. Code and name must be added together
   * to keep indices aligned.
   */
  private Vector<String>         avail = new Vector<String>();
  private ButtonGroup            bugr  = new ButtonGroup();
  private Configuration          config=Configuration.via;

  public SelectDialog(JFrame frame) {

    super(frame, "New project", true);

    value = null;

    // The window's close button does nothing, so the dialog closes only through Create or Cancel.
    setDefaultCloseOperation(javax.swing.JDialog.DO_NOTHING_ON_CLOSE);
    this.setBounds(100, 150, 300, 200);
    Container content = this.getContentPane();
    JPanel p = new JPanel();
    p.setLayout(new BorderLayout());
    p.setBorder(new EmptyBorder(7, 7, 7, 7));
    content.add(p, BorderLayout.CENTER);
    JLabel l = new JLabel("Select project toolbox:");
    l.setFont(config.getFont(1));
    p.add(l, BorderLayout.NORTH);
    l.setHorizontalAlignment(JLabel.CENTER);

    typesFromConfig(); // read from conf. module list and just put 'Projects in vector avail.

    JToolBar typesBar = new JToolBar(JToolBar.VERTICAL);
    typesBar.setFloatable(false);
    typesBar.setBorder(new LineBorder(Color.white, 4, true));

    // Steps by two. At i=0 the label is avail[1] and the command is "0". At i=2 the label is
    // avail[3] and the command is "2".
    for (int i = 0; i < avail.size(); i += 2) {
      JRadioButton jrb = new JRadioButton(avail.get(i + 1));
      jrb.setMaximumSize(new Dimension(500,32));
      jrb.setActionCommand("" + i);
      jrb.setFont(new Font("SansSerif", Font.BOLD, 13));
      bugr.add(jrb);
      typesBar.add(jrb);
      }
    p.add(typesBar, BorderLayout.CENTER);
    JToolBar tbBut=new JToolBar(JToolBar.HORIZONTAL); 
    tbBut.setLayout(new GridLayout(1,0));
    tbBut.setFloatable(false);
    JButton butCre = new JButton("Create");
    butCre.setActionCommand("cre");
    butCre.addActionListener(this);
    tbBut.add(butCre);
    tbBut.addSeparator();
    JButton butCnc = new JButton("Cancel");
    butCnc.setActionCommand("cnc");
    butCnc.addActionListener(this);
    tbBut.add(butCnc);
    p.add(tbBut,BorderLayout.SOUTH);
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();

    if (cmd == "cre") {
      ButtonModel bm = bugr.getSelection();
      // Create with nothing selected does nothing, and the dialog stays open.
      if (bm != null) {
        int x = Integer.parseInt(bm.getActionCommand());
        // x is always an even index, so this reads the codename rather than the display name.
        value = avail.get(x);
        setVisible(false);
      }
    }

    if (cmd == "cnc") {
      value = null;
      setVisible(false);
    }
  }

  /**
   * Only modules of type TOOLBOX are offered. A module that throws is skipped after printing its
   * trace, so the rest still load.
   */
  private void typesFromConfig() {
    Module m; 
    int ile=config.getModCount();
    for (int i=0;i<ile;i++) {
      try {
      m=config.getModule(i);
      if (m.getType() == Module.TOOLBOX) {
        // The codename goes in before the name, matching the i+1 lookup for the label.
        avail.add(m.getCodename());
        avail.add(m.getName());
      }
      } catch (Exception ee) {
        ee.printStackTrace();
      }
    }
  }


  public String getValue() {
    return value;
  }

}
