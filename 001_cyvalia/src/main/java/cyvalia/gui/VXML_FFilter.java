/*
 * Lets file choosers show only directories and names ending in .v.xml, described as CyvaLia
 * project files.
 */
package cyvalia.gui;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class VXML_FFilter extends FileFilter {

	@Override
	public String getDescription() {
		return "CyvaLia project (*.v.xml)";
	}

	@Override
	public boolean accept(File f) {
		return f.getName().endsWith(".v.xml") || f.isDirectory();
	}

}
