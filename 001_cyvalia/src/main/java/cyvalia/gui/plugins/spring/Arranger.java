/*
 * Plugin module that gives a toolbar with fields for the minimal and maximal spring lengths and
 * Start/Stop buttons controlling a Springer layout thread. getComponent must run before any button
 * event or getMin/getMax call, since it creates the fields and the state label they use.
 * initialize stores the Sidekick that each new Springer gets in order to reach the current
 * diagram. The Springer calls getMin and getMax on every pass, so edits to the fields take effect
 * while it runs.
 */
package cyvalia.gui.plugins.spring;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;

/**
 * <p>Title: blocks-arranger plugin</p>
 * <p>Description: arranges blocks automatically</p>
 * 
 */

public class Arranger extends Module implements ActionListener
{
    /**
     * Null whenever no layout thread is running, which is what allows Start to create a new one.
     */
    private Springer spr;      // springer thread 
    private JLabel state;      // running/stopped indicator
    private JTextField minl;   // minimal length
    private JTextField maxl;   // maximal length
    private Sidekick sidekick;
    
    // --- gui stuff
    public JComponent getComponent()
    {
        JToolBar tool = new JToolBar(SwingConstants.HORIZONTAL);
        tool.setPreferredSize(new Dimension(2000,40));
        tool.setMaximumSize(new Dimension(2000,40));
        tool.setFloatable(false);
        tool.add(new JLabel("String lengths - minimal:"));
        minl = new JTextField("50");
        tool.add(minl);
        tool.add(new JLabel("maximal:"));
        maxl = new JTextField("150");
        tool.add(maxl);
        state = new JLabel("[ stopped ]");
        tool.add(state);
        JButton strt = new JButton("Start");
        strt.setActionCommand("start");
        strt.addActionListener(this);
        tool.add(strt);
        JButton stp = new JButton("Stop");
        stp.setActionCommand("stop");
        stp.addActionListener(this);
        tool.add(stp);
        return tool;
    }
    
    
    public String getCodename()
    {
        return "Arranger";
    }
    
    public String getName()
    {
        return "Blocks Arranger";
    }
    
    public String getVendor()
    {
        return "Adam Nowak";
    }
    
    public float getVersion()
    {
        return (float)0.1;
    }
    
    public int getType()
    {
        return PLUGIN;
    }
    
    public String[] getDependencies()
    {
        return null;
    }
    
    public boolean initialize(Sidekick sk)
    {
        sidekick = sk;
        return true;
    }
    
    
    public void actionPerformed(ActionEvent e)
    {
        String cmd = e.getActionCommand();
        // Start is ignored while a thread exists, so pressing it twice does not launch two layout
        // threads.
        if (cmd.equals("start") && spr == null)
        {
           state.setText("[ running ]");
           spr = new Springer(this, sidekick);
           spr.start();
        }
        if (cmd.equals("stop"))
        {
           // Interrupting ends the Springer loop; clearing the field lets the next Start create a
           // fresh thread, because a finished Thread cannot be started again.
           if (spr != null) spr.interrupt();
           state.setText("[ stopped ]");
           spr = null;
        }
    }
    
    public int getMin()
    {
        try {
          return Integer.parseInt(minl.getText());
        }catch (Exception e){
          // Non-numeric text falls back to 70, which is not the initial field value of 50.
          return 70;
        }
    }
    
    public int getMax()
    {
       try {
          return Integer.parseInt(maxl.getText());
        }catch (Exception e){
          // Non-numeric text falls back to 120, while the field starts at 150.
          return 120;
        }
    }
}
