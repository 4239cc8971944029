package cyvalia.client;

/**
 * Cumulative result of BMC4UML and a SAT solver: output is passed to the BMC result
 * until the CNF file is ready, then to the SAT result.
 *
 */
public class BMC4UMLCumulativeResult extends BMCCumulativeResult
{
	/**
	 * True until a "CNF file ready" line, and true again from the next "xmlfilename" line.
	 */
	private boolean bmcRunning = true;

	public BMC4UMLCumulativeResult(String bmcType, String solver)
	{
		super(bmcType, solver);
	}

	public void filter(String out) throws Exception
	{
		setError(out); // store error information (if any)

		if (out.startsWith("CNF file ready"))
		{
			bmcRunning = false;
			// The CNF line itself goes to the new SAT result, because the flag is cleared before
			// dispatch.
			makeSatResult(solver);
		}
		else if (out.startsWith("xmlfilename"))
		{
			bmcRunning = true;
		}

		if (bmcRunning)
			bmcResult.filter(out);
		else
			satResult.filter(out);
	}
}
