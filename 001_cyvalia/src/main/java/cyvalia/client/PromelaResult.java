package cyvalia.client;

/**
 * The class <code>PromelaResult</code> handles results about graph.
 *
 */

class PromelaResult extends BasicResult {
	private static final long serialVersionUID = 2009052301L;
	/** Error description */  
	private String error;
	protected String nodes, edges,
			CPUTime, memory;

	/**
	 * Creates a new instance of PromelaResult. Carry out default
	 * initialisation of attributes.
	 */
	public PromelaResult() {
		// Counters start as "0" so the getters never return null before a setter runs. getError()
		// returns null, because nothing here assigns error.
		nodes = "0";
		edges = "0";
		CPUTime = "0";
		memory = "0";
	}

	/** @see cyvalia.client.Result#getError() */
	public String getError() {
		return error;
	}
	
	/** Ignores the output line. */
	public void filter(String s) throws Exception {
	}

	/** @return a string of time needed for creating the graph */
	public String getCPUTime() {
		return CPUTime;
	}

	/** @return a string of the number of edges of the graph */
	public String getEdges() {
		return edges;
	}

	/** @return a string of needed for creating the graph memory */
	public String getMemory() {
		return memory;
	}

	/** @return a string of the number of nodes of the graph */
	public String getNodes() {
		return nodes;
	}

	/**@param s the time needed for creating the graph*/
	protected void setCPUTime(String s) {
		CPUTime = s;
	}

	/**
	 * @param s
	 *            a string of the number of edges of the graph
	 */
	protected void setEdges(String s) {
		edges = s;
	}

	/**@param ms needed for creating the graph memory*/
	protected void setMemory(String ms) {
		memory = ms;
	}

	/** @param s of the number of nodes of the graph */
	protected void setNodes(String s) {
		nodes = s;
	}

}
