/*
 * Checked exception that carries its reason text in the public cause field.
 */
package cyvalia.gui.plugins.uml2sat;

class BadWitnessFileFormat extends Exception {
    public String cause;
    
    public BadWitnessFileFormat(String c) {
        cause = c; 
    }
    
}
