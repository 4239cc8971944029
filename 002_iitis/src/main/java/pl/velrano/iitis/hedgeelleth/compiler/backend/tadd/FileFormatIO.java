package pl.velrano.iitis.hedgeelleth.compiler.backend.tadd;

import java.io.File;
import java.io.IOException;

/**
 * Base of the writers of a TADD compilation. Verbosity 0 writes no comments, 1 source positions,
 * 2 also the code ops; commentVariablesOnly keeps only the comments on variables.
 */
public abstract class FileFormatIO
{
	public int verbosityLevel;
	public boolean commentVariablesOnly;

	public FileFormatIO(int verbosityLevel, boolean commentVariablesOnly)
	{
		this.verbosityLevel = verbosityLevel;
		this.commentVariablesOnly = commentVariablesOnly;
	}

	public abstract void write(File file, TADDCompilation compilation) throws IOException;
}
