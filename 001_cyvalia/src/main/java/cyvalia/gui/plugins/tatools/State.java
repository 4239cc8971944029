/*
 * Mutable record for one automaton state: a numeric id, a name, an invariant, a proposition text
 * and a green flag. The getters substitute defaults for unset strings, while toString prints the
 * raw fields, so unset ones appear as "null".
 */
package cyvalia.gui.plugins.tatools;

/**
 * Extension to timed automata project
 * 
 */

public class State {

    private long id;

    private String name;

    private String invariant;

    private String prop;
    
    private boolean green;

    /**
     * An id of -1 marks a state that has no id yet. green starts true.
     */
    public State() {
        id = -1;
        name = null;
        invariant = null;
        prop = null;
        green = true;
    }
    public long getId() {

        return id;
    }

    public String getName() {

        if (name != null)
            return name;

        return "";
    }

    /**
     * An unset invariant reads as the literal "true".
     */
    public String getInvariant() {

        if (invariant != null)
            return invariant;

        return "true";
    }

    public String getProp() {

        if (prop != null)
            return prop;

        return "";
    }

    public void setId(long value) {

        id = value;
    }

    /**
     * Copies the argument with new String, so a null value throws NullPointerException. setProp
     * stores its argument as given.
     */
    public void setName(String value) {

        name = new String(value);
    }

    public void setInvariant(String value) {

        invariant = new String(value);
    }

    public void setProp(String value) {

        prop = value;
    }

    public String toString() {

        return new String("STATE: " + id + " " + name + " " + invariant + " "
                + prop);
    }
    
    public boolean isGreen() {
    	return this.green;
    }
    
    public void setGreen(boolean green) {
    	this.green = green;
    }
}
