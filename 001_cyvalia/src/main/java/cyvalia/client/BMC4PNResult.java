/*
 * Parses BMC4PN output lines: transitions become edges, places become nodes, along with time and
 * memory.
 */
package cyvalia.client;

import cyvalia.Const;

class BMC4PNResult extends BMCResult {

	public BMC4PNResult() {
		super(Const.BMC4PN);
	}

	public void filter(String out) throws Exception {

		console.append(out);
		// The error checks do not return, so the same line can still set a value below, and
		// "terminate" overwrites the formula message.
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

		if (out.contains("sec.")){
			// Cuts before the first 's' and the character preceding it, so "0.12 sec." yields
			// "0.12".
			setCPUTime(out.substring(0,out.indexOf('s') - 1).trim());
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
