/*
 * Writes a TADD compilation in the Uppaal profile of the shared XMLIO writer. The constructor
 * settings for verbosity, variable-only comments and committed locks go straight to it.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.xml;

import java.io.File;
import java.io.IOException;

import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDCompilation;

public class UppaalIO extends XMLIO
{
	public UppaalIO(int verbosityLevel, boolean commentVariablesOnly, boolean committedLocks)
	{
		super(verbosityLevel, commentVariablesOnly, committedLocks);
	}
	
	@Override
	public void write(File file, TADDCompilation compilation) throws IOException
	{
		write(Profile.UPPAAL, file, compilation);
	}
}
