/*
 * Panel on the IL plugin's second tab that collects translation options and loads the translated
 * result into the TATools editor. Radio groups choose global automaton versus network and BFS
 * versus DFS, and the spinner sets the maximum number of global states. The Translate button
 * creates a progress dialog, launches TATools and starts a worker. That worker calls the private
 * Translate, which packs the options into a nine-slot argument array and passes it, with a reader
 * over the editor at tab 0, to translateIL on the sidekick's HtClient.
 */
package cyvalia.gui.plugins.il;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

import cyvalia.gui.Configuration;
import cyvalia.gui.Module;
import cyvalia.gui.ProgressDialog;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.tatools.TA_Tools;
import cyvalia.tools.SwingWorker;

public class ILTranslator extends JPanel {
    private static final long serialVersionUID = 1L;
    private Module owner;
    private Sidekick sidekick;
    private JRadioButton TAglob;
    private JRadioButton TAnet;    
    private JRadioButton BFS;
    private JRadioButton DFS;
    /**
     * Starts at 2048 and allows 1024 to 1048576 in steps of 1024.
     */
    private JSpinner gSize=new JSpinner(new SpinnerNumberModel(2048,1024,1048576,1024));
    /**
     * Each run of construct replaces this with the latest translation result.
     */
    byte[] arr = "EMPTY YET".getBytes();
    
    public ILTranslator(Module owner, Sidekick sidekick)
    {
	this.owner=owner;
	this.sidekick=sidekick;
	
	//init main components
	GridLayout layoutGlowny = new GridLayout();
	layoutGlowny.setColumns(1);
	layoutGlowny.setRows(4);
	this.setLayout(layoutGlowny);
       
	//GENERATE panel
	// panel layout
        FlowLayout llayout=new FlowLayout();
        JPanel lewy=new JPanel();
        lewy.setLayout(llayout);
        
        TAglob=new JRadioButton("Global Time Automata",true);
        TAnet=new JRadioButton("Network of Time Automata",false);
        
        JLabel l1=new JLabel("Generate: ");        
        ButtonGroup bgrL=new ButtonGroup();
        bgrL.add(TAglob);
        bgrL.add(TAnet);

        // assembly
        lewy.add(l1);
        lewy.add(TAglob);
        lewy.add(TAnet);
       
       
//SEARCH METHOD panel
        FlowLayout rlayout=new FlowLayout();
        JPanel prawy=new JPanel();
        prawy.setLayout(rlayout);

        //panel elements
        BFS=new JRadioButton("BFS", true);
        DFS=new JRadioButton("DFS", false);
        JLabel l2=new JLabel("Search Method: ");
        ButtonGroup bgrR=new ButtonGroup();
        // The group keeps the two choices exclusive; BFS starts selected whatever order they are
        // added in.
        bgrR.add(DFS);
        bgrR.add(BFS);
        
        // assembly
        prawy.add(l2);
        prawy.add(BFS);
        prawy.add(DFS);


//BUTTON panel
        FlowLayout blayout=new FlowLayout(FlowLayout.CENTER);
        JPanel button=new JPanel();
        button.setLayout(blayout);
             
        JButton tlumacz=new JButton("Translate");
        button.add(tlumacz);
        tlumacz.addActionListener(new ActionListener() {
		
		public void actionPerformed(final ActionEvent e) {
	    
		    SwingWorker worker = new SwingWorker("il2ta") {
			public Object construct() 
			{    	
	    			// On failure Translate returns the bytes of ERROR!, and these are still read
	    			// into the TA editor.
	    			arr=Translate();
	    			// The cast throws if the TATools module is not a TA_Tools.
	    			TA_Tools panel =(TA_Tools)Configuration.via.getModule("TATools");
			 	
	    			panel.getEditor().readFromStream(new ByteArrayInputStream(arr));
							
	    			// Only global-automaton mode recomputes the state and transition counts after
	    			// loading.
	    			if (TAglob.isSelected()) panel.getEditor().setNumberOfStatesAndTransOnStart();
			
	    			return null;
			}
		    };
		      
		    // The dialog is stored in the shared CyvaliaGUI.dialog field and shown only after
		    // TATools is launched and the worker has started.
		    CyvaliaGUI.dialog = new ProgressDialog("Translation IL to TA ...", ProgressDialog.UNKNOWN, worker);
		    
		    sidekick.launchPlugin("TATools");
		    worker.start();
		    CyvaliaGUI.dialog.setVisible(true);
		    
		}
        
	    });
        
        JPanel sizeSpin=new JPanel();
        sizeSpin.setLayout(new FlowLayout());
        sizeSpin.add(new JLabel("Max. number of global states"));
        sizeSpin.add(gSize);
       
        // assembly
        this.add(lewy);
	this.add(prawy);
	this.add(sizeSpin);
        this.add(button);
        
    }
    
    private byte[] Translate() {
    	// Slots 1 to 3 stay empty. Slot 0 holds the search method, 4 is fixed to no, 5 and 6 flag
    	// global and network mode, 7 holds the size flag and 8 the size.
    	String[] argChar = {"","","","","","","","",""};

    	try{
        // Assumes the editor is the tab at index 0, as IL.initialize adds it; otherwise the cast
        // throws and the catch returns the ERROR! bytes.
        ILEditor re=(ILEditor)((JTabbedPane)owner.getComponent()).getComponentAt(0);
        
        String glProp="0";
        // glProp is 0 only at exactly 2048; for example, a spinner value of 4096 gives slot 7 = 1
        // and slot 8 = 4096.
        int _gsize=(Integer)gSize.getValue();
        if(_gsize==2048)
        	glProp="0";
        else
        	glProp="1";
        
        // search
        if (! DFS.isSelected()) {
        	argChar[0]="bfs";
        	
        } else {
         	argChar[0]="dfs";
        }
        
	argChar[4]="no";
	// The two radios share a group, so slots 5 and 6 are always opposite: one is 1 and the other
	// 0.
	if (TAglob.isSelected()) argChar[5]="1";
	else argChar[5]="0";

	if (TAnet.isSelected()) argChar[6]="1";
	else argChar[6]="0";
        
	argChar[7]=glProp;
	argChar[8]=""+_gsize;
	System.out.println("Translation il2ta: "+Arrays.toString(argChar));
        return sidekick.getHtClient().translateIL(re.getReader(), argChar);
    	}
    	catch(Exception e)
    	{
    		// Any exception, including a failed cast or client call, goes to the GUI handler and
    		// is replaced by a fixed marker.
    		CyvaliaGUI.ExceptionHandle(e);
    		return "ERROR!".getBytes();
    	}
    }
}
