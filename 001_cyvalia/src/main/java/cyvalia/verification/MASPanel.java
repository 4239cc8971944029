/*
 * Swing panel for defining a multi-agent system over a timed automata project: a two-column table
 * where each row pairs an agent name with the components picked for it from the project's diagram
 * names. Built with no project, it shows only a button that builds the full panel once such a
 * project is loaded in the GUI sidekick. init reads the project from the sidekick, not from the
 * constructor argument. Buttons edit the table, a popup inserts the selected agents into the
 * BMCDialog formula, and getAgentComponents reports an agent's components as 1-based diagram
 * indices.
 */
package cyvalia.verification;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.table.DefaultTableModel;

import cyvalia.gui.OptionPanel;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.types.timed.Project;

public class MASPanel extends JPanel 
{
 private static final long serialVersionUID = 1L;

 /**
  * Column 0 holds the agent name as a String; column 1 holds a Vector<Struct> of chosen
  * components, or null before the first one is added.
  */
 private JTable masTab;
 private JTextField masName;
 
 private JButton
 masAdd,
 masEdit,
 masAddAgent,
 masClear;
 
 private JComboBox masComp;
 
 /**
  * Starts selected; toggling it hides or shows the other widgets, while the checkbox itself stays
  * visible.
  */
 private JCheckBox masCtrl = new JCheckBox("MAS panel",true);
 
 
 private Project project;
 private Vector<String> components;
 private BMCDialog bmc;
 /**
  * True while only the placeholder button is shown or no suitable project was found; init sets it
  * false once the full panel exists.
  */
 private boolean empty = false;
 
 JLabel
 l1 = new JLabel("Agent name:"),
 l2 = new JLabel("Chose component:");
 
 String[] cols = { "Agent name", "Components" };
    
 GridBagLayout gridbag = new GridBagLayout();
 GridBagConstraints c = new GridBagConstraints();
  
 JScrollPane scroll; 

 /**
  * Throws for any non-null project that is not a timed Project; a null project gives the
  * placeholder panel instead.
  */
 public MASPanel(cyvalia.gui.Project p, BMCDialog b) throws MASPanelException 
 {
	empty = true;
    bmc = b;
    if( p != null )
    {
      if(!(p instanceof Project))
        throw new MASPanelException("Incorrect project type!!!\nOnly automata-based project are currently accepted as MAS specifications.");
	  project = (Project)p;
	  components = project.getDiagramsNames();
	  init();
	}
	else
		init2();
 }
 
 
public boolean isEmpty() 
{
	return empty;
}
 
/**
 * Needs a built panel, since masTab is only created by init; the model receives the column names
 * again and the widths are reset to 150 and 400.
 */
public void setAgents(Object[][] agents)
{
	((DefaultTableModel)masTab.getModel()).setDataVector(agents,cols);
	masTab.getColumnModel().getColumn(0).setPreferredWidth(150);
	masTab.getColumnModel().getColumn(1).setPreferredWidth(400);
}
 
private void init2() 
{
    masAdd = new JButton("Create MAS Panel");
	masAdd.addActionListener(new ActionListener() 
        {
	 public void actionPerformed(ActionEvent e) 
	 {
		if (CyvaliaGUI.getSidekick().getProject() != null
		      && CyvaliaGUI.getSidekick().getProject() instanceof Project ) 
        { 
		  project = (Project) CyvaliaGUI.getSidekick().getProject();
	      components = project.getDiagramsNames();
	      // The placeholder button is removed first so init lays out the full panel in an empty
	      // container.
	      removeAll();
	      init();
	    }
        else 
		  CyvaliaGUI.infoBox( JOptionPane.INFORMATION_MESSAGE, "MAS panel is available only while graphical TA project is loaded.");
	 }
	});
		
	add(masAdd);
  }

 
 private void init() 
 {
  if (CyvaliaGUI.getSidekick().getProject() != null
		  && CyvaliaGUI.getSidekick().getProject() instanceof Project ) 
   {
	project = (Project) CyvaliaGUI.getSidekick().getProject();
    components = project.getDiagramsNames();
	
    setBorder(new EtchedBorder());
    setLayout(gridbag);
   
	masName = new JTextField();
	
    masAdd = new JButton("Add Agent");
	masAdd.addActionListener(new ActionListener() 
	{
	 public void actionPerformed(ActionEvent e) 
	 {
	  if(masName.getText() == null || masName.getText().equals("")) return;
	  addAgent();
	 }
	});
	
	masEdit = new JButton("Change name");
	masEdit.addActionListener(new ActionListener() 
			{
	 public void actionPerformed(ActionEvent e) 
	 {
	  if(masName.getText() == null || masName.getText().equals("")) return;
	  editAgent();
	 }
	});
	
	masAddAgent = new JButton("Add component");
	masAddAgent.addActionListener(new ActionListener() 
	{
	 public void actionPerformed(ActionEvent e) 
	 {
	  addComp();
	 }
	});
	
	masClear = new JButton("Remove agent");
	masClear.addActionListener(new ActionListener() 
	{
	 public void actionPerformed(ActionEvent e) 
	 {
	  removeAgent();
	 }
	});
	
	// The combo lists components in vector order, so its selected index is the diagram index later
	// stored in each Struct.
	masComp = new JComboBox(components);
    masComp.setBackground(Color.WHITE);
    
	masTab = new JTable(0,2);

	final JPopupMenu popupMenu = new JPopupMenu();
	JMenuItem add2form = new JMenuItem("Add to formula");
	add2form.addActionListener(new ActionListener() 
	{
	 public void actionPerformed(ActionEvent e) 
	 {
	  addToForm();
	 }
	});
	 
	popupMenu.add(add2form);
		
    MouseAdapter tabList = new MouseAdapter() 
	{	
     // The popup trigger is checked on both press and release, because platforms differ on which
     // of the two events carries it.
     private void showIfPopupTrigger(MouseEvent mouseEvent) 
	 {
      if (mouseEvent.isPopupTrigger()) 
      {
       popupMenu.show(mouseEvent.getComponent(), mouseEvent.getX(),mouseEvent.getY());
      }
     }		
    
     public void mousePressed(MouseEvent mouseEvent) 
     {
      showIfPopupTrigger(mouseEvent);
     }
 
     public void mouseReleased(MouseEvent mouseEvent) 
     {
      showIfPopupTrigger(mouseEvent);
     }
		 
		 // Copying the clicked agent's name into the text field lets Change name start from the
		 // current name.
		 public void mouseClicked(MouseEvent m) 
		 {
		  if( masTab.getSelectedRow() > -1 )
		    masName.setText((String)masTab.getValueAt(masTab.getSelectedRow(),0));
		 }
		};
		
    masTab.addMouseListener(tabList);
	
    masCtrl.addActionListener(new ActionListener() 
	{
     public void actionPerformed(ActionEvent e) 
     {
      if(masCtrl.isSelected())
        masShow();
      else 
    	masHide();
     }
    });

    ((DefaultTableModel)masTab.getModel()).setColumnIdentifiers(cols);
    masTab.getTableHeader().setForeground(new Color(255,255,255));
    masTab.getTableHeader().setBackground(new Color(000,000,100));
    masTab.getTableHeader().setReorderingAllowed(false);
	
    masTab.getColumnModel().getColumn(0).setPreferredWidth(200);
    
    scroll = new JScrollPane(masTab);
    
    // Grid: row 0 holds the checkbox across four columns and row 1 the table. Rows 2 and 3 hold
    // the labels, then the name field and combo, each two columns wide. Row 4 holds the four
    // buttons, one column each.
    c.insets = new Insets(1,1,1,1);
	c.weightx = 1;
    c.gridwidth = 4;
    c.gridx = 0;
    c.gridy = 0;
    gridbag.setConstraints(masCtrl, c);
    add(masCtrl,c);
    
    c.ipady = 50;      //make this component tall
    c.gridx = 0;
    c.gridy = 1;
    c.fill = GridBagConstraints.BOTH;
	gridbag.setConstraints(scroll, c);
    add(scroll);
    
    c.gridwidth = 2;
    c.fill = GridBagConstraints.NONE;
    c.ipady = 0;       //reset to default
    c.gridx = 0;
    c.gridy = 2;
    gridbag.setConstraints(l1, c);
    add(l1,c);
    
    c.gridx = 2;
    c.gridy = 2;
    gridbag.setConstraints(l2, c);
    add(l2,c);
    
    c.gridx = 0;
    c.gridy = 3;
    c.fill = GridBagConstraints.HORIZONTAL;
	gridbag.setConstraints(masName, c);
    add(masName,c);
    
    c.gridx = 2;
    c.gridy = 3;
    gridbag.setConstraints(masComp, c);
    add(masComp,c);
    
    c.fill = GridBagConstraints.NONE;
    c.gridwidth = 1;
    c.gridx = 0;
    c.gridy = 4;
    gridbag.setConstraints(masAdd, c);
    add(masAdd,c);
    
    c.gridx = 1;
    c.gridy = 4;
    gridbag.setConstraints(masEdit, c);
    add(masEdit,c);

    c.gridx = 2;
    c.gridy = 4;
    gridbag.setConstraints(masAddAgent,c);
    add(masAddAgent,c);
    
    c.gridx = 3;
    c.gridy = 4;
    gridbag.setConstraints(masClear, c);
    add(masClear,c);

    Dimension dim = new Dimension( masAddAgent.getWidth(),masAddAgent.getHeight() );
    masAdd.setMaximumSize(dim);
    
    masEdit.setSize(dim);
    masClear.setSize(dim);
    
    empty = false;
   }
   else
   {
	empty = true;
	CyvaliaGUI.infoBox( JOptionPane.INFORMATION_MESSAGE, "MAS panel is available only while graphical TA project is loaded.");
   }
  }


/**
 * Example: selected rows named "A" and "B" give "{A,B}"; with no selection nothing is inserted.
 */
protected void addToForm() 
{
	String agents = "{";
	int[] agArr = masTab.getSelectedRows();
	if( agArr.length == 0 ) return;
	for( int i = 0; i < agArr.length; i++ )
	{
		agents += masTab.getValueAt(agArr[i],0);
		if( i < agArr.length - 1 ) agents += ",";
	}
	agents += "}";
	bmc.insertAgents( agents );
}
 
/**
 * Only one row is removed even when several are selected: the one getSelectedRow returns.
 */
protected void removeAgent() 
{
 int rn = masTab.getSelectedRow();
 if( rn > -1 ) 
 {
   ((DefaultTableModel)masTab.getModel()).removeRow(rn);
 } 
}

protected void addComp() 
{
 int rn = masTab.getSelectedRow();
 if( rn == -1 ) return;
 // Duplicates are judged by Struct's equals. A fresh vector is created for the first component,
 // and setValueAt stores it and notifies the table.
 Vector<Struct> comps = (Vector<Struct>)masTab.getValueAt(rn,1);
 String cni = (String)masComp.getSelectedItem();
 int index = masComp.getSelectedIndex();
 Struct s = new Struct(cni,index);
 if( comps == null ) comps = new Vector<Struct>();
 if( !comps.contains(s) ) 
 {
  comps.add( s );
  masTab.setValueAt(comps, rn, 1);
 }
} 

protected void editAgent() 
{
 int rn = masTab.getSelectedRow();
 if( rn > -1 ) 
   masTab.getModel().setValueAt( masName.getText() ,rn , 0);
 else 
   CyvaliaGUI.infoBox( JOptionPane.INFORMATION_MESSAGE, "Please choose an agent from table first!");
} 

/**
 * The first row with a null or empty name is reused; otherwise a blank row is appended. The name
 * is then checked against every row, and a duplicate leaves the target row blank so the next add
 * can reuse it.
 */
protected void addAgent() 
{
 int row = getFreeRow();
 if( row == -1 )
 {
  String[] s = {"",null};
  ((DefaultTableModel)masTab.getModel()).addRow( s );
  row = (masTab.getRowCount()-1);
  if( OptionPanel.DEBUG ) System.out.println("ROW:::"+row);
 }

 if( row > -1 ) 
 {
  String ag_name = masName.getText();
  
  boolean check = false;
  for(int i = 0; !check && i < masTab.getRowCount(); i++)
  {
  	String s;
  	if( OptionPanel.DEBUG ) System.out.println( "s=(String)masTab.getModel().getValueAt( "+i+" ,0);" );
  	s = (String)masTab.getModel().getValueAt( i ,0);
  	if( s != null && s.equals(ag_name) ) check = true; 
  }
  
  if( !check )
  {
     masTab.getModel().setValueAt( ag_name ,row  ,0);
  }
  else
  {
	 CyvaliaGUI.infoBox( JOptionPane.ERROR_MESSAGE, "The name of an agent should be unique!");
  }
 } 
 else
 {
   CyvaliaGUI.infoBox( JOptionPane.ERROR_MESSAGE, "The number of agents is too large!");
 }
}
 
 /**
  * Returns the index of the first row whose name is null or empty, or -1 when every row is named.
  */
 protected int getFreeRow() 
 {
  String s;
  for(int i = 0; i < masTab.getRowCount(); i++) 
  {
   s = (String)masTab.getModel().getValueAt(i,0);
   if(s == null || s.equals(""))
     return i;
  }
  return -1;
 }
 
 
 /**
  * masCtrl is left out so the panel can be shown again.
  */
 public void masHide() 
 {
	masName.setVisible(false);
	masAdd.setVisible(false);
	masEdit.setVisible(false);
	masAddAgent.setVisible(false);
	masClear.setVisible(false);
	masComp.setVisible(false);
	scroll.setVisible(false);
	l1.setVisible(false);
	l2.setVisible(false);
 }
 
 public void masShow() 
 {
	masName.setVisible(true);
	masAdd.setVisible(true);
	masEdit.setVisible(true);
	masAddAgent.setVisible(true);
	masClear.setVisible(true);
	masComp.setVisible(true);
	scroll.setVisible(true);
	l1.setVisible(true);
	l2.setVisible(true);
 }


/**
 * Uses the first row whose name equals agName, which must be non-null. Example: components picked
 * at combo indices 0 and 2 give {1, 3}; an unknown name gives an empty set.
 */
public HashSet<Integer> getAgentComponents(String agName) 
{
  HashSet<Integer> hs = new HashSet<Integer>();
  int row = -1;
  boolean found = false;
  for(int i = 0; !found && i < masTab.getRowCount(); i++)
  {
	  if( agName.equals(masTab.getValueAt(i,0)) ) 
	  {
		  found = true;
		  row = i;
	  }
  }
  if( row > -1 )
  {
	  Vector<Struct> comp = (Vector<Struct>)masTab.getValueAt(row,1);
	  // an agent without components has no vector yet
	  if( comp != null )
	  {
		  for(int i = 0; i < comp.size(); i++)
		  {
			  hs.add(new Integer(comp.get(i).index+1));
		  }
	  }
  }
  
  return hs;
}
}
