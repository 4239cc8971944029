/*
 * Wraps a ResultValue as a Wyrazenie, taking typ from value.type. getValue returns that same
 * value, and toString prints the type then the value.
 */
package cyvalia.gui.plugins.uml2sat;

class LogicValue extends Wyrazenie {
    
    ResultValue value;
    
    LogicValue(ResultValue value) {
        this.value = value;
        this.typ = value.type;
    }

    @Override
    public ResultValue getValue() {
        return value;
    }
    
    public @Override String toString() {
        return typ + " " + value.toString();
    }
}
