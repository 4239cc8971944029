package cyvalia.client;

import java.awt.Color;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Vector;

/**
 * The class <code>ParametricCumulativeResult</code> creates parametric cumulative 
 * result for Bounded Model Checking with multiple properties.
 * It adds a "gClock" column with the clock value of each iteration.
 *
 */
public class ParametricCumulativeResult extends BMC4UMLCumulativeResult {

    private String val;
    private final PropertyChangeSupport pcs = new PropertyChangeSupport(this);

    /** Creates a new instance of ParametricCumulativeResult from
     * the base cumulative result and a property change listener
     * @param res is the cumulative result whose table, console and counters are copied
     * @param pcl is registered as a property change listener
     */
    public ParametricCumulativeResult(BMCCumulativeResult res, PropertyChangeListener pcl) {
        // The new result keeps the BMC type and solver of the source result.
        super(res.bmcType, res.solver);
        pcs.addPropertyChangeListener(pcl);
        Vector v = new Vector();
        // copy table columns and data
        for (int i = 0; i < res.tmod.getColumnCount(); i++) {
            v.add(res.tmod.getColumnName(i));
        }
        // Column names are gathered first so the new table keeps the source headers. gClock is
        // appended last and so always sits at getColumnCount()-1.
        tmod.setDataVector(res.tmod.getDataVector(), v);
        tmod.addColumn("gClock");
        // copy messages
        console.setText(res.console.getText());
        // copy iteration
        setIteration(res.getIteration());
        bmcct = res.bmcct;
        tct = res.tct;
        sct = res.sct;
        tct = res.tct;
        tt = res.tt;
    }

    /**@see cyvalia.client.CumulativeResult#filter(java.lang.String) */
    public void filter(String s) throws Exception {
        // The line is recorded as the error before the parent parses it, so it is kept even if the
        // parent throws.
        setError(s);
        super.filter(s);
    }

    /**
     * Cumulates results of verification for all properties
     * @see cyvalia.client.BMC4UMLCumulativeResult#cumulate(int)
     */
    public void cumulate(int iter, int gClock) {
        super.cumulate(iter);

        if (satResult.getSatResult().equals(SATResult.SAT)) {
            tabela.setGridColor(Color.GREEN);
        } else {
            tabela.setGridColor(Color.BLUE);
        }
        // The grid turns green for SAT and blue otherwise. The clock value goes into the gClock
        // cell of the table's last row.
        tmod.setValueAt("" + gClock, tmod.getRowCount()-1, tmod.getColumnCount()-1);
    }

    /**
     * Cumulates last results of verification for all properties
     * @see cyvalia.client.BMC4UMLCumulativeResult#cumulateLast(int)
     */
    public void cumulateLast(int iter, int gClock) {
        super.cumulateLast(iter);

        if (satResult.getSatResult().equals(SATResult.SAT)) {
            tabela.setGridColor(Color.GREEN);
        } else {
            tabela.setGridColor(Color.BLUE);
        }
        // For the last iteration the clock value is reported as a message instead of a table cell.
        addResult("Clock value found: " + gClock);
    }

}
