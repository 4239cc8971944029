package cyvalia.client;

import javax.swing.JLabel;

/**
 * Abstract class keeping data obtained from BMC
 */
public abstract class BMCResult extends BasicResult
{
	/**
	 * Values are stored as text and start as "0", so table cells show 0 when the tool never
	 * reported them.
	 */
	protected String nodes; // numer of nodes in model
	protected String edges; // number of edges in model
	protected String CPUTime; // time assumed for model
	protected String memory; // memory used for computations

	public BMCResult(String header)
	{
		nodes = "0";
		edges = "0";
		CPUTime = "0";
		memory = "0";
		
		setHeader(header);
	}

	/**
	 * Needs at least 5 characters, or substring throws StringIndexOutOfBoundsException; subclasses
	 * check the length first.
	 */
	public void filter(String out) throws Exception
	{
		setError(out); // store error information (if any)
		
		// Process information common to all BMC's
		if (out.substring(0, 5).equalsIgnoreCase("edges"))
		{
			// Skips the key and one separator. Example: "Edges: 120" gives "120". A bare "edges"
			// throws at substring(6).
			String value = out.substring(6).trim();
			msg.add(new JLabel("Edges: " + value));
			setEdges(value);
			return;
		}
		if (out.substring(0, 5).equalsIgnoreCase("nodes"))
		{
			String value = out.substring(6).trim();
			msg.add(new JLabel("Nodes: " + value));
			setNodes(value);
			return;
		}
	}

	/**
	 * Method getting time used for computations
	 */
	public String getCPUTime() {
		return CPUTime;
	}

	/**
	 * Method getting number of edges in model
	 */
	public String getEdges() {
		return edges;
	}

	/**
	 * Method getting amount of memory used for computations
	 */
	public String getMemory() {
		return memory;
	}

	/**
	 * Method getting number of notes in model
	 */
	public String getNodes() {
		return nodes;
	}

	/**
	 * Method setting time used for computations
	 * @param cpuTime time used for computations
	 */
	protected void setCPUTime(String cpuTime) {
		CPUTime = cpuTime;
	}

	/**
	 * Method setting number of edges
	 * @param edges number of edges
	 */
	protected void setEdges(String edges) {
		this.edges = edges;
	}

	/**
	 * Method setting amount of memory used for computations
	 * @param memory amount of memory
	 */
	protected void setMemory(String memory) {
		this.memory = memory;
	}

	/**
	 * Method setting number of nodes
	 * @param nodes number of nodes
	 */
	protected void setNodes(String nodes) {
		this.nodes = nodes;
	}
}
