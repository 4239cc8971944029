package cyvalia.client;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

public class BMC4UMLParametricCumulativeResult extends BMC4UMLCumulativeResult
{
	private String val;

	public BMC4UMLParametricCumulativeResult(BMC4UMLCumulativeResult r,PropertyChangeListener p)
	{
		super(r.bmcType,r.solver);
		// pcs is a field initializer, so it is already set when this constructor body runs.
		pcs.addPropertyChangeListener(p);

		Vector columnNames = new Vector();
		for(int i=0;i<r.tmod.getColumnCount();i++)
			columnNames.add(r.tmod.getColumnName(i));

		tmod.setDataVector(r.tmod.getDataVector(),columnNames);
		// gClock is the last column; cumulate writes into it by getColumnCount() - 1.
		tmod.addColumn("gClock");

		this.console.setText(r.console.getText());
		this.setIteration(r.getIteration());
		this.bmcct = r.bmcct;
		this.tct = r.tct;
		this.sct = r.sct;
		this.tct = r.tct;
		this.tt = r.tt;
	}

	public void filter(String out) throws Exception
	{
		setError(out); // store error information (if any)

		if (out.startsWith("GLOBAL CLOCK"))
		{
			this.console.append(out);
			// The clock is the text after the last ':'. Example: "GLOBAL CLOCK: 42" fires 42. A
			// non-integer makes new Integer throw out of filter.
			val = out.substring(out.lastIndexOf(":")+1).trim();
			System.out.println("<><><><><><>GLOBAL CLOCK:"+val);
			pcs.firePropertyChange("globalClockValue", null, new Integer(val));
			return;
		}
		super.filter(out);
	}

	public void cumulate(int k) {
		super.cumulate(k);

		// On SAT, the clock is stored in the row super.cumulate just added. Otherwise the grid
		// turns blue, overriding the red set by super.
		if(this.satResult.getSatResult().equals(SATResult.SAT))
		{
			this.tabela.setGridColor(Color.GREEN);
			this.tmod.setValueAt(""+val, tmod.getRowCount()-1, tmod.getColumnCount()-1);
		}else
		{
			this.tabela.setGridColor(Color.BLUE);
		}
	}

	/**
	 * Method cumulates last (float check) result
	 * and prints additional information (that can be different for different SAT solver used)
	 * @param k bound of which SAT solver solved
	 * @param clockValue found optimal violation
	 */
	public void cumulateLast(int k,int clockValue) {
		super.cumulateLast(k);
		addResult("Clock value found: " + clockValue);
	}

	/**
	 * property change support
	 */
	private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);
}
