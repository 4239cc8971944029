/*
 * Shows a modal dialog while a SwingWorker runs a job, lets the user cancel it, and can afterwards
 * swap in a result panel. For the UNKNOWN type, a Swing timer ticks every delay milliseconds and
 * shows the elapsed seconds in the bar text. When the worker reports finished, the timer stops,
 * restores the cursor and hides the dialog, unless a result is already being displayed. BOUNDED
 * builds no timer. Both Cancel and the window close button go through hideDialog, which asks for
 * confirmation before interrupting an unfinished worker and killing the remote job.
 */
package cyvalia.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import cyvalia.client.BMCCumulativeResult;
import cyvalia.client.BasicResult;
import cyvalia.tools.SwingWorker;

public class ProgressDialog extends JDialog  {

  private static final long serialVersionUID = 1L;
  public static final byte  UNKNOWN         = 0;
  public static final byte  BOUNDED         = 1;
  
  /**
   * Set by both display methods. It keeps the finishing timer from hiding a dialog that now shows
   * a result.
   */
  private boolean dispRes = false;

  private JProgressBar  bar;
  private JButton       cancel;
  private javax.swing.Timer timer;
  private int           tick = 0;
  private String        msg;
  /**
   * Read once when the timer is built, fixing the tick period. The elapsed-time text reads it
   * again on every tick.
   */
  public  int           delay=250;
  private SwingWorker   sw;

  public ProgressDialog(final String msg,byte type,final SwingWorker sw) {
    super(CyvaliaGUI.application,msg,true);
    this.sw=sw;
    this.msg = msg;
    cancel=new JButton("Cancel");
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ae) {
        hideDialog();
      }
    });
    bar=new JProgressBar();
    bar.setString(this.msg);
    bar.setStringPainted(true);
    // The wait cursor is restored either by the timer on finish or by hideDialog.
    CyvaliaGUI.waitCursor();

    this.setLocationByPlatform(true);
    // Routing the window's close button through hideDialog means an unfinished job still gets the
    // confirmation.
    setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        hideDialog();
      }
    });


    switch (type) {
      case BOUNDED : {
        break;
      }
      case UNKNOWN : {
        bar.setIndeterminate(true);
        timer=new javax.swing.Timer(delay,new java.awt.event.ActionListener() {
          public void actionPerformed(java.awt.event.ActionEvent ae) {
              bar.setValue(tick);
              // Elapsed seconds are tick*delay/1000. With delay 250, tick 6 gives 1.5.
              float e=(tick*delay/(float)1000);
              String s=""+e;
              // Keeps one digit after the dot, so "12.75" becomes "12.7" and "1.5" stays.
              s=s.substring(0,s.lastIndexOf('.')+2);
              bar.setString(msg+" ("+s+")");
              tick++;
              if (sw.isFinished()) {
                 timer.stop();
                 CyvaliaGUI.defaultCursor();
                 if (OptionPanel.DEBUG) System.out.println("TimerStopped");
                 if (!dispRes) setVisible(false);
              }
          }
        });
        break;
      }
    } // switch

    if (OptionPanel.DEBUG) System.out.println("Progress .....");
    add(bar,BorderLayout.NORTH);
    add(cancel,BorderLayout.SOUTH);
    setPreferredSize(new Dimension(250,100));
    pack();
    // Only UNKNOWN creates a timer, so for BOUNDED nothing starts here.
    if (timer != null) timer.start();
  }

  public void hideDialog() {
    if (sw.isFinished()) {
      setVisible(false);
    } else {
    int ok = JOptionPane.showConfirmDialog(null,
            "Do you REALLY want to stop the remote job?");
    // 0 is the Yes answer. No, Cancel or closing the question leave the job running and the dialog
    // open.
    if (ok == 0) {
      sw.interrupt();
      CyvaliaGUI.htClient.killCurrentJob();
      setVisible(false);    
    }
    }
    // The cursor is reset even when the user declines to stop the job.
    CyvaliaGUI.defaultCursor();
  }

  /*
  * Remove progressbar ,and display result .. kinda.
  */

  public void displayResult(BasicResult br) {
    // Replaces the bar and button with the result panel, and enlarges the dialog to fit it.
    dispRes=true;
    remove(bar);
    remove(cancel);
    add(br);
    br.presentation();
    setPreferredSize(new Dimension(400,600));
    invalidate();
    pack();
  }
  
  public void displayCumulativeResult(BMCCumulativeResult bcr) {
    // Unlike displayResult, the bar and button are not removed. The dialog takes the main window's
    // size and position.
    dispRes=true;
    add(bcr,BorderLayout.CENTER);
    bcr.presentation();
    this.setSize(CyvaliaGUI.application.getSize());
    this.setLocationRelativeTo(CyvaliaGUI.application);
    this.validate();    
  }
  
  public boolean busy() {
   // Prints the worker state to stdout on every call, then returns its negation.
   boolean b=sw.isFinished();
   System.out.println("SwingWorker.isFinished()?:"+b);
   return !b; 
  }

}
