/*
 * File chooser filter that accepts directories, so the user can navigate, and files ending in the
 * case-sensitive suffix .b.
 */
package cyvalia.gui.plugins.il;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class IL_FFilter extends FileFilter{
    
    public String getDescription(){
	return "Intermediate Language file (*.b)";
    }
    
    public boolean accept(File f) {
	return ( f.getName().endsWith(".b") || f.isDirectory() );
    }

}
