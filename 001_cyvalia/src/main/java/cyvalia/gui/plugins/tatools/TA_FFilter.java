/*
 * Swing file filter that lists directories, so the chooser can navigate, plus files whose names
 * end in ".ta" (case-sensitive).
 */
package cyvalia.gui.plugins.tatools;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * TA file filter
 * 
 *
 */
public class TA_FFilter extends FileFilter {
	
	public TA_FFilter() {
		
	}
	
	public String getDescription() {
		return "Timed automata (*.ta)";
	}
	
	public boolean accept(File f) {
		
		return f.getName().endsWith(".ta") || (f.isDirectory());
	}

}
