/*
 * Echoes only lines tagged BMC4UML and takes CPU time or memory from the text after the first
 * colon.
 */
package cyvalia.client;

import cyvalia.Const;

/**
 * Filters the output of BMC4UML.
 *
 */
public class BMC4UMLResult extends BMCResult
{
	public BMC4UMLResult()
	{
		super(Const.BMC4UML);
	}

	public void filter(String out) throws Exception
	{
		// Runs before the tag check, so untagged lines still replace the stored error.
		setError(out); // store error information (if any)

		if (!out.contains("BMC4UML")) return;

		this.console.append(out+"\n");

		if(out.contains("CPU TIME")){
			this.setCPUTime(out.substring(out.indexOf(':') + 1).trim());
		}else
			if(out.contains("MEMORY")){
				this.setMemory(out.substring(out.indexOf(':') + 1).trim());
			}
	}

}
