/*
 * File-chooser filter listing directories, for navigation, and files ending in the case-sensitive
 * suffix .est.
 */
package cyvalia.gui.plugins.estelle;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class EST_FFilter extends FileFilter {

	public EST_FFilter() {super();}
	
	@Override
	public String getDescription() {
		return "Estelle file (*.est)";
	}

	@Override
	public boolean accept(File file) {
		return (file.getName().endsWith(".est") || file.isDirectory());
	}
}
