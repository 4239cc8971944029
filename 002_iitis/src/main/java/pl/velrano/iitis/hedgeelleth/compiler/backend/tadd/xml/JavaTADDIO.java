/*
 * Writes a TADD compilation in the XML profile of the shared XMLIO writer. The verbosity,
 * variable-only comment and committed-lock settings are passed to it unchanged.
 */
package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.xml;

import java.io.File;
import java.io.IOException;

import pl.velrano.iitis.hedgeelleth.compiler.backend.tadd.TADDCompilation;

public class JavaTADDIO extends XMLIO
{
	public JavaTADDIO(int verbosityLevel, boolean commentVariablesOnly, boolean committedLocks)
	{
		super(verbosityLevel, commentVariablesOnly, committedLocks);
	}
	
	@Override
	public void write(File file, TADDCompilation compilation) throws IOException
	{
		write(Profile.XML, file, compilation);
	}
}
