/*
 * Clock constraint made of one or more parts, each an Object[4] holding a first clock, an optional
 * second clock, an operator code and a bound text. combine joins the parts into text such as "x -
 * y < 5 & z >= 3". edit opens a modal dialog whose controls report to actionPerformed, which
 * writes into the part at selectedn. source and parent must be set before edit runs, since it
 * reads source's clocks and the OK button repaints parent. isUsingClock lets the project refuse to
 * delete clocks that active expressions still use.
 */
package cyvalia.types.timed;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import cyvalia.gui.Block;

/*
 * Clock expression. Combinations of clock variables and real
 * numbers
 * 
 * @see CExpBelt
 */
public class ClockExp implements ActionListener
{
	//Operators
	public static final int LESS = 1;
	/**
	 * Operator codes start at 1; ops[code-1] is their symbol and xb3's index is code-1.
	 */
	public static final int LEQU = 2;
	public static final int MORE = 3;
	public static final int MEQU = 4;
	public static final int EQU = 5;
//--------------------------------------------------------------------
	private String[] ops = {"<","<=",">",">=","="};
//--------------------------------------------------------------------
	//Data
	private Vector<Object[]> exps = new Vector<Object[]>();
	/**
	 * Index of the part currently shown in the dialog.
	 */
	private int selectedn = 0;
//--------------------------------------------------------------------
	//Status
	public boolean isOn = false;
//--------------------------------------------------------------------
	//Source and parent
	public ClockSource source;
	public Block parent;
//--------------------------------------------------------------------
	//Friends of time (op panel in edit mode) 
	private JComboBox xb1;
	private JComboBox xb2;
	private JComboBox xb3;
	private JTextField xt;
	private JDialog dg;
	private JCheckBox xc;
	private JLabel se_show;
//--------------------------------------------------------------------
	//Private data
	private Object[] getOne(int i)
	{
		return exps.get(i);
	}
	public int getSub()
	{
		return exps.size();
	}
	public String getVar1(int i)
	{
		return (String)getOne(i)[0];
	}
	//AUTOCONNECT
	private String last1;
	private String last2;
	public void setVar1(int i, String s)
	{
		// "[_]" is the dialog's "no clock" entry and is stored as null.
		if (s == "[_]") s = null;
		// With the dialog open, the first clock may not repeat the second box's choice: on a match
		// the part keeps its value and the box is set back to the last accepted clock.
		if (selectedn == i && xb2 != null)
		{
			if ((String)xb2.getSelectedItem() != s)
			{
				getOne(i)[0] = s;
				last1 = s;
			}
			else xb1.setSelectedItem(last1);
		}
		// Before any dialog is built, values are stored directly; addPart relies on this.
		if (xb2 == null)
		{
			getOne(i)[0] = s;
			last1 = s;
		}
	}
	public String getVar2(int i)
	{
		return (String)getOne(i)[1];
	}
	public void setVar2(int i, String s)
	{
		if (s == "[_]") s = null;
		if (selectedn == i && xb1 != null)
		{
			if ((String)xb1.getSelectedItem() != s)
			{
				getOne(i)[1] = s;
				last2 = s;
			}
			else xb2.setSelectedItem(last2);
		}
		if (xb1 == null)
		{
			getOne(i)[1] = s;
			last2 = s;
		}
	}
	public int getOper(int i)
	{
		return ((Integer)(getOne(i)[2])).intValue();
	}
	public void setOper(int i, int s)
	{
		getOne(i)[2] = new Integer(s);
	}
	public String getDelta(int i)
	{
		return (String)(getOne(i)[3]);
	}
	public void setDelta(int i, String s)
	{
		getOne(i)[3] = s;
	}
//--------------------------------------------------------------------
	public void addPart()
	{
		// A new part has no clocks, operator LESS and bound "?". It stays "BAD EXP!" in combine
		// until a first clock is chosen.
		exps.add(new Object[4]);
		int i = getSub()-1;
		setVar1(i,null);
		setVar2(i,null);
		setOper(i,LESS);
		setDelta(i,"?");
	}
	public void delPart(int i)
	{
		// At least one part is always kept. After removal the selection is pulled back in range:
		// with 3 parts and index 2 selected, deleting leaves 2 parts with index 1.
		if (exps.size() == 1) return;
		exps.remove(i);
		//Tune back
		if (selectedn >= exps.size()) selectedn = exps.size()-1;
	}
//--------------------------------------------------------------------
	public String combine()
	{
		// An inactive expression combines to an empty string.
		if (isOn)
		{
			String s = "";
			for (int i=0;i<exps.size();i++)
			{
				String v1 = getVar1(i);
				String v2 = getVar2(i);
				int op = getOper(i);
				String del = getDelta(i);
				if (del == null) del = "";
				// A part with no first clock or an empty bound replaces the whole text with "BAD
				// EXP!". Example: (x, none, LEQU, "5") and (x, y, MORE, "2") give "x <= 5 & x - y
				// > 2".
				if (v1 == null || del.equals(""))
				{
					s = "BAD EXP!";
					break;
				}
				String tmp = s + v1;
				if (v2 != null) tmp += " - " + v2;
				tmp += " " + ops[op-1] + " "+del;
				//More parts
				if (i < exps.size()-1) tmp += " & ";
				s = tmp;
			}
			return s;
		}
		else return "";
	}
//--------------------------------------------------------------------
	private void refreshSel()
	{
		// Shows the selection 1-based, e.g. "2 of 3".
		se_show.setText((selectedn+1)+" of "+exps.size());
		String v1 = getVar1(selectedn);
		if (v1 == null) v1 = "[_]";
		String v2 = getVar2(selectedn);
		if (v2 == null) v2 = "[_]";
		int op = getOper(selectedn);
		String de = getDelta(selectedn);
		// Listeners are detached while the boxes are set from the part, so setVar1/setVar2 do not
		// run on these programmatic changes. last1/last2 are then reset to the part's own values.
		xb1.removeActionListener(this);
		xb2.removeActionListener(this);
		xb1.setSelectedItem(v1);
		xb2.setSelectedItem(v2);
		xb1.addActionListener(this);
		xb2.addActionListener(this);
		last1 = getVar1(selectedn);
		last2 = getVar2(selectedn);
		xb3.setSelectedIndex(op-1);
		xt.setText(de);
	}
	public void edit(int x, int y)
	{
		// The dialog is modal: setVisible blocks until it is closed, then it is disposed.
		dg = new JDialog((JFrame)null,"Edit clock expression(s)",true);
		dg.setBounds(x,y,250,300);
		Container c = dg.getContentPane();
		//Pick and config
		JPanel p = new JPanel();
		p.setBackground(Color.WHITE);
		p.setBorder(new EtchedBorder(3));
		p.setLayout(null);
		// The clock list is cloned so that inserting "[_]" at index 0 leaves the source's own list
		// unchanged.
		Vector clocks = (Vector)source.getClocks().clone();
		//Empty choice for no variable
		clocks.add(0,"[_]");
		//Choose first base
		JLabel lb1;
		(lb1 = new JLabel("First")).setBounds(15,7,50,25);
		p.add(lb1);
		(xb1 = new JComboBox(clocks)).setBounds(15,27,50,25);
		p.add(xb1);
		xb1.addActionListener(this);
		xb1.setActionCommand("chg1");
		JLabel lb2;
		(lb2 = new JLabel(" - ")).setBounds(75,27,15,25);
		p.add(lb2);
		//Choose second base
		JLabel lb22;
		(lb22 = new JLabel("Second")).setBounds(100,7,50,25);
		p.add(lb22);
		(xb2 = new JComboBox(clocks)).setBounds(100,27,50,25);
		p.add(xb2);
		xb2.addActionListener(this);
		xb2.setActionCommand("chg2");
		//Choose operator and bound
		(xb3 = new JComboBox(ops)).setBounds(25,60,50,25);
		p.add(xb3);
		xb3.addActionListener(this);
		xb3.setActionCommand("chgop");
		(xt = new JTextField()).setBounds(100,60,50,25);
		p.add(xt);
		xt.addActionListener(this);
		xt.setActionCommand("chgd");
		//Make decision
		(xc = new JCheckBox("Activate expression")).setBounds(15,90,150,20);
		p.add(xc);
		xc.setSelected(isOn);
		JButton jb;
		(jb = new JButton(" OK ")).setBounds(10,120,70,25);
		p.add(jb);
		jb.addActionListener(this);
		jb.setActionCommand("qok");
		JButton qc;
		(qc = new JButton("Cancel")).setBounds(90,120,70,25);
		p.add(qc);
		qc.addActionListener(this);
		qc.setActionCommand("qcnc");
		//Add panel
		c.add(p,"Center");
		//North panel, for selection
		JToolBar t1 = new JToolBar(SwingConstants.HORIZONTAL);
		t1.setFloatable(false);
		Dimension dd = new Dimension(7,16);
		t1.addSeparator(dd);
		t1.add(new JLabel("Select:   "));
		JButton back = new JButton("<");
		back.setActionCommand("se_back");
		back.addActionListener(this);
		t1.add(back);
		JButton forw = new JButton(">");
		forw.setActionCommand("se_forw");
		forw.addActionListener(this);
		t1.add(forw);
		se_show = new JLabel("1 of 1");
		// Ensures a part exists before refreshSel reads the one at selectedn.
		if (exps.size() == 0) addPart();
		refreshSel();
		t1.addSeparator(dd);
		t1.add(se_show);
		t1.addSeparator(dd);
		JButton se_del = new JButton("-");
		se_del.setActionCommand("se_del");
		se_del.addActionListener(this);
		t1.add(se_del);
		JButton se_add = new JButton("+");
		se_add.setActionCommand("se_add");
		se_add.addActionListener(this);
		t1.add(se_add);
		c.add(t1,"North");
		//Position at last selected
		refreshSel();
		//Show it
		dg.setVisible(true);
		dg.dispose();
	}
//--------------------------------------------------------------------
	@Override
	public void actionPerformed(ActionEvent e)
	{
		String s = e.getActionCommand();
		//Subr commands
		if (s == "qok")
		{
			// The bound in the text field is stored only on Enter, so OK saves it too, then takes
			// isOn from the checkbox. Combo choices were already written as they were made, and
			// Cancel does not undo them.
			setDelta(selectedn,xt.getText());
			isOn = xc.getModel().isSelected();
			parent.repaint();
			dg.dispose();
		}
		if (s == "qcnc")
		{
			dg.dispose();
		}
		if (s == "se_back")
		{
			// The typed bound is saved before the selection moves, and the index is clamped to the
			// valid range.
			setDelta(selectedn,xt.getText());
			selectedn--;
			if (selectedn < 0) selectedn = 0;
			refreshSel();
		}
		if (s == "se_forw")
		{
			setDelta(selectedn,xt.getText());
			selectedn++;
			if (selectedn >= exps.size()) selectedn = exps.size()-1;
			refreshSel();
		}
		if (s == "se_del")
		{
			delPart(selectedn);
			refreshSel();
		}
		if (s == "se_add")
		{
			addPart();
			refreshSel();
		}
		//Combo selected
		if (e.getSource() == xb1)
		{
			setVar1(selectedn,(String)xb1.getSelectedItem());
		}
		if (e.getSource() == xb2)
		{
			setVar2(selectedn,(String)xb2.getSelectedItem());
		}
		if (e.getSource() == xb3)
		{
			// Turns the combo index back into an operator code.
			setOper(selectedn,xb3.getSelectedIndex()+1);
		}
		if (e.getSource() == xt)
		{
			setDelta(selectedn,xt.getText());
		}
	}
//--------------------------------------------------------------------	
	public boolean isUsingClock(String v)
	{
		// Only an active expression counts, and a missing clock compares as "", so a clock used
		// only in switched-off expressions is reported unused.
		boolean ok = false;
		if (isOn)
		{
			for (int i=0;i<getSub();i++)
			{
				String v1 = getVar1(i);
				String v2 = getVar2(i);
				if (v1 == null) v1 = "";
				if (v2 == null) v2 = "";
				ok = ok || v1.equals(v) || v2.equals(v);
			}
		}
		return ok;
	}
}
