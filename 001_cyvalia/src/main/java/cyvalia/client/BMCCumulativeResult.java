package cyvalia.client;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import cyvalia.Const;
import cyvalia.gui.CyvaliaGUI;

/**
 * Class used for merging and displaying results of BMC for several values of bound
 * + calculating total time for BMC, SAT solver and transmission, providing table of
 * results, info about each bound and info about whether error occured and which one
 */

public class BMCCumulativeResult extends BMCResult
{
	private static final long serialVersionUID = 1L;
	public SATResult satResult; // results for SAT solver
	public BMCResult bmcResult; // results for BMC
	/**
	 * Counts cumulate() calls; the first row gets 1.
	 */
	private int iteration = 0; // current iteration
	public String bmcType; // type of BMC module
	public String solver;
	private String[] columnNames; // names of columns in table
	
	protected float bmcct; // total time of BMC computations
	protected float sct; // total time of SAT Solver computations
	protected float tct; // total CPU time of BMC and SAT Solver computations
	protected float tt; // total time of client-server computations

	protected JTable tabela; // table showing k + results
	public DefaultTableModel tmod;

	public int getIteration() {
		return iteration;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	/**
	 * It creates the table of results for each bound.
	 */
	public BMCCumulativeResult(String bmcType, String solver) 
	{
		// The header reads "<bmcType> & <solver>".
		super(bmcType + " & " + solver);
		this.bmcType = bmcType;
		this.solver = solver;
		newBMCResult(); // Get appropriate BMC result
		columnNames = new String[]{"Iter.", "k", "BMC time[s]", "BMC mem",
				"Vars", "Clauses", "Solver time[s]", "Solver mem",
				"Solver result", "Real time[s]", "Com. delay[s]"};
		tmod = new DefaultTableModel(columnNames, 0);
		tabela = new JTable(tmod);
		tabela.getColumn(columnNames[0]).setPreferredWidth(50);
		tabela.getColumn(columnNames[1]).setPreferredWidth(50);
		msg.add(new JScrollPane(tabela));
		tt = 0;
		tct = 0;
		sct = 0;
		bmcct = 0;
	}

	/**
	 * Method getting appropriate BMC result
	 */
	private void newBMCResult() {
		// Types not listed here, for example UMC or MMCCONV, end in UnknownError. This is an
		// Error, so catch (Exception) does not stop it.
		if (bmcType.equals(Const.BMCKD)) {
			bmcResult = new BMCKDResult();
		} else if (bmcType.equals(Const.BMC4DTA)) {
			bmcResult = new BMC4DTAResult();
		} else if (bmcType.equals(Const.MBMC)) {
			bmcResult = new MBMCResult();
		}
		else if (bmcType.equals(Const.BMC4TECTLK)) {
			bmcResult = new BMC4TECTLKResult();
		}		
		else if (bmcType.equals(Const.BMC4UML)) {
			bmcResult = new BMC4UMLResult();
		} else if (bmcType.equals(Const.BMC4TADD)) {
			bmcResult = new BMC4TADDResult();
		}else if (bmcType.equals(Const.BMCTPN)) {
			bmcResult = new BMCTPNResult();
		}else if (bmcType.equals(Const.BMC4PN)) {
			bmcResult = new BMC4PNResult();
		}else 
			throw new UnknownError("Unknown version of BMC - unable to create BMCResult");
	}

	/**
	 * Comes from the current BMC result, which is replaced after each cumulate, so it covers only
	 * the current bound.
	 */
	public String getError() {
		return bmcResult.getError();
	}


	/**
	 * Method cumulates one result
	 * @param k bound of which SAT-solver solved
	 */
	public void cumulate(int k) {
		// a step that failed or was cancelled before the solver ran leaves no SAT result
		if (satResult == null) makeSatResult(solver);
		iteration++;
		String[] dane = { "" + iteration, "" + k,
				bmcResult.getCPUTime(), bmcResult.getMemory(),
				satResult.getVars(), satResult.getClauses(),
				satResult.getCPUTime(), satResult.getMemory(),
				satResult.getSatResult(), "" + satResult.getTotalTime(),
				"" + satResult.getCommunicationTime() };
		
		// get time part from the result and sum them up
		float time;
		// Both parses share one try. Example: BMC time "1.5" with SAT time "n/a" adds 1.5 to bmcct
		// and tct, but leaves sct and tt unchanged.
		try 
		{
			time = Float.parseFloat(bmcResult.getCPUTime());
			bmcct += time;
			tct += time;
			
			time = Float.parseFloat(satResult.getCPUTime());
			sct += time;
			tct += time;
			
			tt += satResult.getTotalTime(); 
		} 
		catch (NumberFormatException e) { }
		
		tmod.addRow(dane);
		
		this.console.append(satResult.getConsoleText());
		
		// The grid colour reflects only the latest bound.
		tabela.setGridColor((satResult.getSatResult().equals(SATResult.SAT)) ? Color.GREEN : Color.RED);

		CyvaliaGUI.dialog.displayCumulativeResult(this);

		// Nodes and edges are copied before the BMC result is replaced; the fresh one starts again
		// at "0".
		nodes = bmcResult.getNodes();
		edges = bmcResult.getEdges();
		newBMCResult();
	}

	/**
	 * Method cumulates last (float check) result
	 * and prints additional information (that can be different for different SAT solver used)
	 * @param k bound of which SAT solver solved
	 */
	public void cumulateLast(int k) {
		// cumulate runs first, so the totals include this last bound.
		cumulate(k);
		addResult("Nodes: " + nodes);
		addResult("Edges: " + edges);
		addResult("Total BMC (" + bmcType + ") CPU time: " + totalBMCCpuTime());
		addResult("Total Solver (" + solver + ") CPU time: " + totalSolverCpuTime());
		addResult("Total CPU time: " + totalCpuTime());
		addResult("Total time elapsed: " + totalTime());
	}

	/**
	 * Method getting total time elapsed
	 */
	private String totalTime() {
		return "" + tt + " s";
	}

	/**
	 * Method getting total CPU time
	 */
	private String totalCpuTime() {
		return "" + tct + " s";
	}

	/**
	 * Method getting total SAT solver CPU time
	 */
	private String totalSolverCpuTime() {
		return "" + sct + " s";
	}

	/**
	 * Method getting total BMC CPU time
	 */
	private String totalBMCCpuTime() {
		return "" + bmcct + " s";
	}

	/**
	 * Method creating SATResult
	 * @param solver SAT solver used
	 * @return SAT result
	 */
	public SATResult makeSatResult(String solver) {
		// Each call replaces satResult and ties it to the current bmcResult.
		this.solver = solver;
		satResult = new SATResult(solver, bmcResult);
		return satResult;
	}

	/**
	 * Method displaying this cumulative result
	 */
	public void display()
	{
    CyvaliaGUI.dialog.displayResult(this);
    CyvaliaGUI.dialog.setSize(CyvaliaGUI.application.getSize());
		CyvaliaGUI.dialog.setTitle("Done!");
	}
}
