/*
 * Holds a variable and an expression; execute copies the expression's current value into the
 * variable. Any exception raised while evaluating or setting is caught and ignored.
 */
package cyvalia.gui.plugins.uml2sat;

class Assign
{
    private Wyrazenie action;
    private Variable var;
    
    
    public void setVariable(Variable v)
    {
       var=v;
    }
    
    public void setExpression(Wyrazenie wyr)
    {
       action=wyr; 
    }
    
    public Assign(Variable v,Wyrazenie wyr)
    {
        var=v;
        action=wyr;
    }
    
    public void execute()
    {
        try {
            var.setValue(action.getValue());
           
        } catch (Exception e) {
        }
    }
    
}
