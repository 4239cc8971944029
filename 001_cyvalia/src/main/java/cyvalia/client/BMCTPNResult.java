/*
 * Parses BMCTPN output lines: time, memory, transitions as edges and places as nodes, each taken
 * from the text after the first colon.
 */
package cyvalia.client;

import cyvalia.Const;

class BMCTPNResult extends BMCResult {

	public BMCTPNResult() {
		super(Const.BMCTPN);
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
		
		// Each value check returns, so only the first match applies; with no colon, indexOf gives
		// -1 and the whole trimmed line is stored.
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

		if (out.contains("Transitions")) {
			setEdges(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}

		if (out.contains("Places")) {
			setNodes(out.substring(out.indexOf(':') + 1).trim());
			console.append(out + "\n");
			return;
		}
	}
}
