/*
 * Lets a Swing file chooser show only names ending in .hlpsl, plus directories so the user can
 * still browse.
 */
package cyvalia.gui.plugins.ProTok;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class HL_FFilter extends FileFilter
{

	// --------------------- Interface FileFilter ---------------------

	@Override
	public String getDescription()
	{
		return "HLPSL file (*.hlpsl)";
	}

	@Override
	public boolean accept(File f)
	{
		// The match is case-sensitive, so a name like "x.HLPSL" is hidden.
		return (f.getName().endsWith(".hlpsl") || f.isDirectory());
	}
}
