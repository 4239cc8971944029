/*
 * Parses BMC4TADD output lines, flagging formula or fatal errors and storing time, memory, edges
 * and nodes from the text after the first colon.
 */
package cyvalia.client;

import cyvalia.Const;

class BMC4TADDResult extends BMCResult {

	public BMC4TADDResult() {
		super(Const.BMC4TADD);
	}

	public void filter(String out) throws Exception {
		if (out.contains("d w formule")) {
			setErrFlag();
			error = "Formula error!!!";
			console.append(out + "\n");
		}	
		if (out.contains("terminate")) {
			setErrFlag();
			error = "Fatal error!!!\n" + out;
			console.append(out + "\n");
		}
		// Only the first matching value check applies because each one returns, e.g. "Edges: 12"
		// stores "12".
		if (out.contains("Time consumed")) {
			setCPUTime(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}

		if (out.contains("Memory used")) {
			setMemory(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}			

		if (out.contains("Edges")) {
			setEdges(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}
		if (out.contains("Nodes")) {
			setNodes(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}
	}

}
