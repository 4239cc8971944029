/*
 * Swing window that replays a processed witness path step by step over up to three diagram views
 * (local, active, global) and three lists of variables, clocks and event queues. The main
 * constructor builds the views enabled by the active flags and nests them in split panes. It then
 * restores saved window geometry through WindowsSizeSaver and shows step 0. The Prev and Next
 * buttons and a timer move through propath.steps by calling visualizeStep. visualizeStep sets
 * states and transitions ACTIVE, COMPLETED or INACTIVE, passes the step to each present view
 * through updateDiagrams and refills the lists. currentstep and lastActiveObject carry state
 * between steps and decide whether a step gets an incremental or a full redraw.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AnimationManager extends JFrame {
    public JLabel pasek;
    ProcessedPath propath;
    /**
     * Index into propath.steps of the step now shown. visualizeStep reads it before overwriting
     * it, so while the new step is drawn it still holds the previous one.
     */
    int currentstep = 0;
    /**
     * Drives Play: each tick calls gotoNext, and the timer stops itself at the last step. Its
     * delay in milliseconds is the slider value times mnoznik.
     */
    private Timer czasomierz;
    JList variableList;
    DefaultListModel variableListModel;
    JList queueList;
    DefaultListModel queueListModel;
    JList clockList;
    DefaultListModel clockListModel;
    JPanel allListPanel = new JPanel();
    
    JPanel variablePanel;
    JPanel queuePanel;
    JPanel clockPanel;
    /**
     * Views indexed 0 local, 1 active, 2 global. A slot is null when that view was not enabled,
     * and updateDiagrams checks each slot before using it.
     */
    DiagramSpace diagramy[];
    /**
     * Snapshot of the object that was active in the previously shown step. It is used to clear and
     * repaint that object when the next step activates a different one.
     */
    PObject lastActiveObject = null;
    JPanel [] panele;
    JPanel navigator = new JPanel();
    /**
     * Usable screen height and width: the screen size minus the insets of the default screen
     * device.
     */
    int ver;
    int hor;
    /**
     * Animation speed time factors
     */
    int smin=1;
    int smax=100;
    int mnoznik=30;
    /**
     * The starting slider position of 50 gives a timer delay of 50 * 30 = 1500 ms, and moving to
     * 10 gives 300 ms. So the left end is the fast end, as the labels say.
     */
    int scur=smax/2;
    
    JLabel stepLabel = new JLabel("   Step  ");
    JLabel currentStepLabel = new JLabel();
    JLabel maxStepLabel = new JLabel();
    
    
    /**
     * Orientation passed to each nested JSplitPane; the default 0 equals
     * JSplitPane.VERTICAL_SPLIT.
     */
    int splitype=0;
    
    /**
     * Filled from VisualizationData.objects at the start of the first two constructors.
     * resetStatusForAll walks this list, so the list must be filled before that call.
     */
    ArrayList<ObjectInstanceClass> allLocalObj = new ArrayList<>();
    
    //depending on local space settings only some local spaces are visualized
    ArrayList<ObjectInstanceClass> visibleLocal = null;
    
    //depending on global space settings only some global nodes are visualized
    ArrayList<ObjectInstanceClass> visibleGlobal = null;
    
    /**
     * Shared with every panel built here. The main constructor loads saved geometry from it and
     * saves the geometry back when the window closes.
     */
    public WindowsSizeSaver winSave;
    public JSlider speedslider;
   
    
    
    /**
     * Constructor for verification process
     * @param localFilter
     * @param localVisible
     * @param pasek 
     */
    public AnimationManager(boolean[] localFilter, boolean[] localVisible, JLabel pasek) 
    {                                       
        // Copies the object references into allLocalObj before resetStatusForAll reads that list.
        for(ObjectInstanceClass oic:VisualizationData.objects)
        {
            allLocalObj.add(oic);
        }
       
        winSave = new WindowsSizeSaver("","");
        this.setTitle("CyvaLia: visualization of UML SM");
        Dimension doubleScreenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
        Insets scnMax;
              
        scnMax = Toolkit.getDefaultToolkit().getScreenInsets(
          GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        
        resetStatusForAll();
        
        // Example: a 1920x1080 screen with a 40-pixel bottom inset gives hor 1920 and ver 1040.
        ver=doubleScreenSize1.height-scnMax.top-scnMax.bottom;
        hor=doubleScreenSize1.width-scnMax.left-scnMax.right;
        this.addWindowListener(
            new WindowAdapter(){
                @Override
                public void windowDeactivated(final WindowEvent e) 
                {
                    return;
                }
                
                @Override
                public void windowClosing(final WindowEvent e) 
                {
                    dispose();
                }                   

            }
        );
       
       
        
       // This constructor shows only a LocalSpace of every object, above the status label. There
       // is no path, timer or list panel, and closing the window disposes it without saving
       // geometry.
       LocalSpace localSpace = new LocalSpace(winSave,allLocalObj,true);
       Dimension d;
       
        d = new Dimension(hor,ver);
        
        this.setBounds(0,0,hor,ver);
        JPanel topPanel;
        topPanel = new JPanel(new BorderLayout());
        topPanel.setBounds(0,0,(int)d.getWidth(),(int)d.getHeight());
        topPanel.add(localSpace);
        topPanel.setVisible(true);
        this.setLayout(new BorderLayout());
        this.add(topPanel,BorderLayout.CENTER);
        this.add(pasek,BorderLayout.SOUTH);
        this.pasek=pasek;
        
    }
    
    
     /**
     * Constructor for verification process
     * @param propath
     * @param localVisible
     * @param globalVisible
     * @param active 
     */
    public AnimationManager(int splittype,ProcessedPath propath,boolean[] localVisible, boolean[] globalVisible, boolean[] active,String file,String animfram)
    {                                       
        // Must be filled before resetStatusForAll below, and before the LocalSpace fallback that
        // shows every object.
        for(ObjectInstanceClass oic:VisualizationData.objects)
        {
            allLocalObj.add(oic);
        }
        // animfram is the UML file's path; the sizes are kept beside it in <file>.out
        winSave = new WindowsSizeSaver(file,new java.io.File(animfram).getAbsoluteFile().getParent());
        this.setTitle("CyvaLia Module Witness file visualization for UML systems");
        this.propath=propath;
        this.splitype=splittype;
        
        Dimension doubleScreenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
        Insets scnMax;
                
     
        scnMax = Toolkit.getDefaultToolkit().getScreenInsets(
          GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        
        resetStatusForAll();
        
        ver=doubleScreenSize1.height-scnMax.top-scnMax.bottom;
        hor=doubleScreenSize1.width-scnMax.left-scnMax.right;
        this.addWindowListener(
            new WindowAdapter(){
                @Override
                public void windowDeactivated(final WindowEvent e) 
                {
                    return;
                }

                
                @Override
                public void windowClosing(final WindowEvent e) 
                {
                    
                    // Saves the frame and panel geometry before the frame is disposed.
                    winSave.saveAndClose(AnimationManager.this);
                    dispose();
                }                   

            }
        );
       
       
        
       // Three rows: variables, clocks and event queues, in the order they are added below.
       allListPanel.setLayout(new GridLayout(3, 1));
        
       // active[0], active[1] and active[2] enable the local, active and global views. A disabled
       // view stays null in diagramy.
       ActiveSpace modelSpace = null;
       if(active[1])
        modelSpace = new ActiveSpace(winSave);
       
       LocalSpace localSpace=null;
       if(active[0])
       {
           // A null localVisible means no filter, so the local view gets every object. Otherwise
           // booleansToObjectsReference turns the flags into the object list.
           if(localVisible!=null)
           {
                visibleLocal=UtilsAndConstants.booleansToObjectsReference(localVisible);
                localSpace = new LocalSpace(winSave,visibleLocal,false);
           }
           else
           {
                localSpace = new LocalSpace(winSave,allLocalObj,false);
           }
       }

       GlobalSpace globalSpace=null;
       if(active[2])
       {
            // globalVisible must be non-null whenever active[2] is set.
            visibleGlobal=UtilsAndConstants.booleansToObjectsReference(globalVisible);
            globalSpace = new GlobalSpace(winSave,propath,visibleGlobal,this);
       }
       
        // This local array is copied into the field further down, before visualizeStep(0) reads
        // the field.
        DiagramSpace []diagramy = new DiagramSpace[3];
        diagramy[0]=localSpace;
        diagramy[1]=modelSpace;
        diagramy[2]=globalSpace;
        

        // Detachable panels that report their title through getType; their setSize overrides do
        // nothing.
        variablePanel = new LabelDetachPanel(winSave) {
            @Override
            public String getType() 
            {
                return "Variables";
            }

            @Override
            public void setSize() {
            }
        };
        
        variablePanel.setPreferredSize(new Dimension(100,ver/3-80));
        variablePanel.setMinimumSize(new Dimension(150,ver/3-80));
        
        clockPanel = new LabelDetachPanel(winSave)
        {
            @Override
            public String getType() 
            {
                return "Clocks";
            }

            @Override
            public void setSize() {
            }
        };
         clockPanel.setPreferredSize(new Dimension(100,(ver-80)/3));
        
        queuePanel = new LabelDetachPanel(winSave){
            @Override
            public String getType() 
            {
                return "Event queues";
            }

            @Override
            public void setSize() {
            }
        };
        
        queuePanel.setPreferredSize(new Dimension(100,(ver-80)/3));
        
         navigator = new LabelDetachPanel(winSave) {
            @Override
            public String getType() {
                return "Navigator";
            }

            @Override
            public void setSize() {
            }
        };

        // Must happen before visualizeStep(0), which reads the field.
        this.diagramy=diagramy;
        
        JPanel animPanel = new JPanel();
        animPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        
        
        
        JButton nextS = new JButton("Next");
        JButton prevS = new JButton("Prev");
        JButton startA = new JButton("Play");
        JButton pauseA = new JButton("Pause");
        JButton stopA = new JButton("Stop");
        // Displayed total: with 5 path steps, 5/2+1 gives "/3". This matches the last index 4,
        // which is shown as 4/2+1 = 3.
        maxStepLabel = new JLabel("/"+Integer.toString((propath.steps.size()/2)+1));
        speedslider = new JSlider(JSlider.HORIZONTAL,smin, smax, scur);
        
        class SliderListener implements ChangeListener 
        {
            SliderListener() 
            {

            }

            @Override
            public void stateChanged(ChangeEvent e) 
            {
                // Acts only once the user releases the slider, so dragging does not keep resetting
                // the timer. The new delay is value * mnoznik ms, and the next start waits 20 ms.
                if (!speedslider.getValueIsAdjusting()) {
                    System.out.println("JSlider: " + speedslider.getValue());
                    czasomierz.setDelay(speedslider.getValue()*mnoznik);
                    czasomierz.setInitialDelay(20);
                }
            }

        }//end of SliderListener   
        
        speedslider.addChangeListener(new SliderListener());
        speedslider.setMajorTickSpacing(1);
        speedslider.setPaintTicks(true);
        speedslider.setPreferredSize(new Dimension(100, 15));
        speedslider.setMajorTickSpacing(10);
      
        class TimeListener implements ActionListener 
        {

            /**
             * Stops the timer when gotoNext cannot move, or when the step it just showed is the
             * last one, so Play never runs past the end of the path.
             */
            public void actionPerformed(ActionEvent evt) 
            {
                 
                 if(gotoNext())
                 {
                     if(currentstep>=(propath.steps.size()-1))
                     {
                         stopAnimation();
                     }
                 }
                 else
                 {
                    stopAnimation();
                 }
            }
        }
    
        // The initial and repeat delays both start at 50 * 30 = 1500 ms, matching the slider's
        // starting position.
        czasomierz = new Timer(scur*mnoznik, new TimeListener());
        czasomierz.setInitialDelay(scur*mnoznik);
        czasomierz.setActionCommand("czasomierz");
        
         
        animPanel.add(prevS);
        animPanel.add(startA);
        animPanel.add(pauseA);
        animPanel.add(stopA);
        animPanel.add(nextS);
        animPanel.add(new Label("fast"));
        animPanel.add(speedslider);
        animPanel.add(new Label("slow"));
        animPanel.add(stepLabel);
        animPanel.add(currentStepLabel);
        animPanel.add(maxStepLabel);
       
        animPanel.setVisible(true);
        navigator.add(animPanel);
        Dimension d;
        
        d = new Dimension(hor,ver);
        
        this.setBounds(0,0,hor,ver);
       
                // The list models are built before visualizeStep(0) runs, because it writes into
                // all three of them.
                variableListModel = new DefaultListModel();
                variableList = new JList(variableListModel);
                variableList.setLayoutOrientation(JList.VERTICAL);
                variableList.setVisibleRowCount(-1);
                JScrollPane listScroller = new JScrollPane(variableList);
                listScroller.setPreferredSize(new Dimension(100,ver/3-80));
                variablePanel.add(listScroller,BorderLayout.CENTER);
                allListPanel.add(variablePanel);
                
                clockListModel = new DefaultListModel();
                clockList = new JList(clockListModel);
                clockList.setLayoutOrientation(JList.VERTICAL);
                clockList.setVisibleRowCount(-1);
                JScrollPane listScroller5 = new JScrollPane(clockList);
                listScroller.setPreferredSize(new Dimension(100,ver/3-80));
                clockPanel.add(listScroller5,BorderLayout.CENTER);
                allListPanel.add(clockPanel);
                
                
                queueListModel = new DefaultListModel();
                queueList = new JList(queueListModel);
                queueList.setLayoutOrientation(JList.VERTICAL);
                queueList.setVisibleRowCount(-1);
                JScrollPane listScroller2 = new JScrollPane(queueList);
                listScroller2.setPreferredSize(new Dimension(100,ver/3-80));
                queuePanel.add(listScroller2,BorderLayout.CENTER);
                allListPanel.add(queuePanel);
                
                // Seeds one row per attribute: the object name, a dot, then the variable's text.
                // visualizeStep later overwrites these rows by position and never adds rows, so
                // the row count is fixed here.
                if(allLocalObj!=null)
                {
                   for(ObjectInstanceClass oic:allLocalObj)
                   {
                       for(Variable var:oic.attributes)
                       {
                           variableListModel.addElement(oic.getName()+"."+var.toString());
                       }
                   } 
                }
             
            // diagramy always has 3 slots here.
            int size = diagramy.length;
            JPanel topPanel;
            topPanel = new JPanel(new BorderLayout());
            topPanel.setBounds(0,0,(int)d.getWidth(),(int)d.getHeight());
            
            JSplitPane splitPane1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane1.setOneTouchExpandable(true);
            splitPane1.add(allListPanel);
            
             winSave.load();
            
             JSplitPane first=null;
             JSplitPane cur=null;
             JSplitPane curDown=null;
             //each present diagram except the last gets its own nested split pane
             for(int i=1;i<size;i++)
            { 
                
                if(diagramy[i-1]!=null)
                {
                    cur = new JSplitPane(this.splitype);
                    cur.setOneTouchExpandable(true);
                
                    cur.add(diagramy[i-1]);
                    if(first==null) 
                    {
                        first=cur;
                        curDown=cur;
                    }
                    else
                    {
                        curDown.add(cur);
                        curDown=cur;
                    }
                }
            }
            
            // Example: with local and global present and active null, the loop makes one pane
            // holding the local view. The global view becomes that pane's second half, and
            // splitPane1 holds the lists beside it. With only the global view present, that view
            // goes directly into splitPane1.
            if(first==null)
            {
                if(diagramy[size-1]!=null)
                    splitPane1.add(diagramy[size-1]);
            }
            else
            {
                if(diagramy[size-1]!=null)
                    curDown.add(diagramy[size-1]);
                splitPane1.add(first);
            }
            
            topPanel.add(navigator,BorderLayout.PAGE_END);
           
            topPanel.add(splitPane1,BorderLayout.CENTER);
            topPanel.setVisible(true);
            this.add(topPanel);
            // Shows the first step; because step is 0, this takes the full-refresh branch.
            visualizeStep(0);
            
             //Action listener dla przycisków
            nextS.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                   gotoNext();
                }
            });
            
            prevS.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                   gotoPrev();
                }
            });
          
            startA.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                   startAnimation();
                }
            });
            
             stopA.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                   stopAnimation();
                   
                   // Stop rewinds to the first step, while Pause below only halts the timer and
                   // keeps the current step.
                   visualizeStep(0);
                   
                }
            });
            
              pauseA.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent event) {
                   stopAnimation();
                   
                }
            });
            
            winSave.detachIfNeeded();
            
            // The saved size is used per dimension only when it is smaller than the usable screen.
            // With hor 1920, a saved width of 1200 gives 1200, but a saved 2500 keeps 1920.
            if(winSave.getAnimFrameSize()!=null)
            {
                if(winSave.getAnimFrameSize().width<hor)
                {
                    d.setSize(winSave.getAnimFrameSize().width, d.height);
                }
                
                if(winSave.getAnimFrameSize().height<ver)
                {
                    d.setSize(d.width, winSave.getAnimFrameSize().height);
                }
                this.setSize(d);
            }
            
            // The saved location is stored in a Dimension, with width used as x and height as y.
            if(winSave.getAnimFrameLoc()!=null)
                this.setLocation(winSave.getAnimFrameLoc().width, winSave.getAnimFrameLoc().height);
    }
    
    /**
     * Opens one plain JFrame per view for the first windows entries of diagramy, which must hold
     * at least that many entries. Each frame is screen width / windows wide and screen height
     * minus 360 tall, placed at x = screen width * i. Closing any of them exits the application.
     */
    public AnimationManager(int windows,DiagramSpace [] diagramy, boolean vertical) 
    {                                       
        Dimension doubleScreenSize1 = Toolkit.getDefaultToolkit().getScreenSize();
        for (int i = 0; i < windows; i++) 
        {
            JFrame newWin = new JFrame();
            newWin.setLayout(new BorderLayout());
            newWin.setBounds((int)doubleScreenSize1.getWidth()*i, 0, (int)(doubleScreenSize1.getWidth()/windows),(int)doubleScreenSize1.getHeight()-360);
            newWin.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            
            newWin.add(diagramy[i],BorderLayout.CENTER);
            newWin.setVisible(true);
             newWin.setTitle(diagramy[i].getType());
        }
    }
   
    public AnimationManager(Boolean end, String[] localSpace, String[] globalSpace, Boolean[] modelSpace)
    {
    }
    
    
   
     
     /**
      * Advances one step unless already at the last index. At the end it returns false without
      * redrawing.
      */
     public boolean gotoNext()
     {
         if(currentstep<(propath.steps.size()-1))
         {
            visualizeStep(currentstep+1);
            return true;
         }
         else 
        {
            return false;
        }
     }
     
     /**
      * Moves back one step; at step 0 it returns false and changes nothing.
      */
     public boolean gotoPrev()
     {
         if(currentstep>0)
         {
            visualizeStep(currentstep-1);
            return true;
         }
         else 
        {
            return false;
        }
     }
    
     /**
      * Marks every state and transition of every object in allLocalObj INACTIVE; an empty list
      * leaves nothing to do.
      */
     public void resetStatusForAll()
     {
         
         for(ObjectInstanceClass object : allLocalObj)
         {
                for(ObjectState state : object.allstates)
                {
                    state.setStatus(Status.INACTIVE);
                 
                }
                
                for(ObjectTransition transition : object.alltransitions)
                {
                    transition.setStatus(Status.INACTIVE);
                   
                }
         }
     }
     
     /**
      * Clears only what this snapshot marks: its active and completed states and, when the list is
      * present, its active transitions.
      */
     public void deactivateComponents(PObject object)
     {
        
        for(ObjectState state : object.activestates)
        {
            state.setStatus(Status.INACTIVE);
        }
        for(ObjectState state : object.completedstates)
        {
            state.setStatus(Status.INACTIVE);
        }
        
        if(object.activetransitions!=null)
            for(ObjectAbstractTransition trans : object.activetransitions)
            {
                trans.setStatus(Status.INACTIVE);
            }
     }
     
     /**
      * Clears every state and transition of the object, not only those active in one snapshot.
      * alltransitions may be null.
      */
     public void deactivateComponents(ObjectInstanceClass object)
     {
        
        for(ObjectState state : object.allstates)
        {
            state.setStatus(Status.INACTIVE);
        }
     
        if(object.alltransitions!=null)
            for(ObjectTransition trans : object.alltransitions)
            {
                trans.setStatus(Status.INACTIVE);
            }
     }
     
     /**
      * Paints one snapshot: active states become ACTIVE, completed states COMPLETED and active
      * transitions ACTIVE. Everything else keeps its current status, so callers clear first.
      */
     public void activateComponents(PObject object)
     {
        
        for(ObjectState state : object.activestates)
        {
            state.setStatus(Status.ACTIVE);
        }
        for(ObjectState state : object.completedstates)
        {
            state.setStatus(Status.COMPLETED);
        }
            
        if(object.activetransitions!=null)
            for(ObjectAbstractTransition trans : object.activetransitions)
            {
                trans.setStatus(Status.ACTIVE);
            }
     }
     
     /**
      * When isActiveNull is true, the local view gets null and the active view gets the object.
      * Otherwise the local view gets the object except at step 0, where it gets null. The global
      * view always receives the object, and absent views are skipped.
      */
     public void updateDiagrams(int step, ObjectInstanceClass object,boolean isActiveNull)
     {
         
         if(isActiveNull)
         {
             if (diagramy[0] != null)//localspace
             {                 
                 diagramy[0].updateSpace(null, step);
             }
             if (diagramy[1] != null)//activespace
             {
                 diagramy[1].updateSpace(object, step);
             }

         }
         else
         {
             if(diagramy[0]!=null)
             {
                 if(step==0)
                 {  
                    diagramy[0].updateSpace(null, step);
                 }
                
                else
                 diagramy[0].updateSpace(object,step); //localspace
             }
             if(diagramy[1]!=null)
                 diagramy[1].updateSpace(object,step); //activespace
         }
         
         if(diagramy[2]!=null)
            diagramy[2].updateSpace(object,step); //globalspace
     }
     
     
     /**
      * Draws one path step and records it as currentstep. Indices are shown in pairs: even index 4
      * shows "3", and odd index 5 shows "3-4".
      */
     public void visualizeStep(int step)
     {
        PStep pstep = propath.steps.get(step);
        int i=step/2+1;
        if(step%2==0)
            currentStepLabel.setText(Integer.toString(i));
        else
            currentStepLabel.setText(Integer.toString(i)+"-"+Integer.toString(i+1));
        
        if (pstep.activeobject!=null)
        {
            // The incremental path applies only when moving exactly one step from currentstep and
            // not onto step 0, e.g. from 4 to 5 or to 3. A jump such as 4 to 7 falls through to
            // the full reset below.
            if((step+1==this.currentstep||step-1==this.currentstep)&&step!=0)
            {   
                  // Covers an incremental move made before any active object has been recorded.
                  if(lastActiveObject==null&&pstep.activeobject!=null)
                      lastActiveObject=pstep.activeobject;
                  
                  //jest ta sama aktywna maszyna, tylko los wylosowal dla niej tranzycje
                  if(lastActiveObject.object.getId().equals(pstep.activeobject.object.getId()))
                  {
                    
                      // Same object as before: wipe all of its states and transitions, then paint
                      // its new snapshot.
                      deactivateComponents(lastActiveObject.object);
                      activateComponents(pstep.activeobject);
                  }
                  else
                  {
                      // Different object: clear both objects entirely, then repaint the new active
                      // snapshot and the previous object's snapshot from this step's objectsbyid.
                      // The views are redrawn for the previous object before the new one.
                      deactivateComponents(pstep.activeobject.object);
                      deactivateComponents(lastActiveObject.object);
                      activateComponents(pstep.activeobject);
                      PObject last = pstep.objectsbyid.get(lastActiveObject.object.getId());
                      activateComponents(last);
                      
                      updateDiagrams(step,lastActiveObject.object,false);
                       
                  }
                  
                  if(pstep.activeobject!=null)
                        lastActiveObject=pstep.activeobject;
                  
                  updateDiagrams(step,pstep.activeobject.object,false);
            } 
            else
            {
                // Full refresh after a jump or at step 0: clear everything, then paint the
                // snapshot of every object in this step.
                resetStatusForAll();
                
                for(PObject object : pstep.objects)
                {
                    activateComponents(object);
                }
                
                updateDiagrams(step,pstep.activeobject.object,true);
                
                    
                 lastActiveObject=pstep.activeobject;
            }
        }
        else if(diagramy[2]!=null)
        {
                // No active object: statuses are rebuilt only when a global view exists. The views
                // are then updated with backupActiveObject, else the last active object; if both
                // are null, no view is updated.
                resetStatusForAll();
                
                for(PObject object : pstep.objects)
                {
                    activateComponents(object);
                }
                
                if(pstep.backupActiveObject!=null)
                {
                   updateDiagrams(step, pstep.backupActiveObject.object,true);
                }
                else if (lastActiveObject!=null)
                {
                    updateDiagrams(step,lastActiveObject.object,true);
                }
        }
        
         // Rewrites the variable rows by position, in pstep.objects order. Variables beyond the
         // seeded row count are skipped, and rows not reached keep their earlier text.
         int indeks=0;
                
                for(PObject object:pstep.objects)
                {
                    if(object.variables!=null)
                    {
                        for(SimpleVariable var:object.variables.variables)
                        {
                            if(indeks<variableListModel.size())
                                variableListModel.set(indeks, object.object.getName()+"."+var.toString());
                            indeks++;
                        }
                    }
                }
                
                // Clocks and queues are rebuilt on every step. index restarts at 0 for each
                // object, so each object's rows are inserted at the top, ahead of the rows of
                // objects that come earlier in pstep.objects.
                clockListModel.clear();
                for(PObject object:pstep.objects)
                {
                    if(object.clocks!=null)
                    {
                        int index=0;
                        for(Clock clock:object.clocks) 
                        {
                            clockListModel.add(index++, object.object.getName()+"."+clock.getName() +":"+clock.getValue());
                        }
                    }
                }
                
                queueListModel.clear();
                
                for(PObject object:pstep.objects)
                {
                    if(object.events!=null)
                    {
                        int index=0;
                        for(Method event:object.events.events) 
                        {
                            queueListModel.add(index++, object.object.getName()+"."+event.toString());
                        }
                    }
                }

            // Set last, so the adjacency test at the top compared against the previous step.
            this.currentstep=step;   
     }
     
     /**
      * Starts the timer only if a later step exists; at the last step it returns false and nothing
      * runs.
      */
     public boolean startAnimation()
     {
         if(currentstep<(propath.steps.size()-1))
         {
            czasomierz.start();
            return true;
         }
         else 
         {
            return false;
         }
         
     } 
    
     
    public void stopAnimation()
    {
         czasomierz.stop();
    }
}
