/*
 * Lets a Swing file chooser show only names ending in .prt, plus directories so the user can still
 * browse.
 */
package cyvalia.gui.plugins.ProTok;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class PT_FFilter extends FileFilter
{

	// --------------------- Interface FileFilter ---------------------

	@Override
	public String getDescription()
	{
		return "ProTok file (*.prt)";
	}

	@Override
	public boolean accept(File f)
	{
		// The suffix test is case-sensitive, so "x.PRT" is not listed.
		return (f.getName().endsWith(".prt") || f.isDirectory());
	}
}
