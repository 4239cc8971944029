/*
 * Turns one UML class attribute into a typed variable. addParameter gathers the name, type text,
 * initial text and bounds from XMI nodes by role. createObject then picks int, double, boolean or
 * string from the type and applies the initial value. getObject returns what createObject stored,
 * so it is null until createObject succeeds.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryAtributeClass extends Factory
{
    private String name;
    private String type;
    private String initial = null;
    private String lowerBound;
    private String upperBound;
    private Object ret;

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        // Roles match ignoring case; a role not listed here is ignored and leaves the fields
        // unchanged.
        if ("AtributeClass".compareToIgnoreCase(role) == 0) {
            name = ((XMINode) p).getAttribute("name");
        } else if ("properties".compareToIgnoreCase(role) == 0) {
            type = ((XMINode) p).getAttribute("type");
        } else if ("initial".compareToIgnoreCase(role) == 0) {
            initial = ((XMINode) p).getAttribute("initial");
        } else if ("bounds".compareToIgnoreCase(role) == 0) {
            lowerBound = ((XMINode) p).getAttribute("lower");
            upperBound = ((XMINode) p).getAttribute("upper");
        }
    }

    @Override
    public boolean createObject()
    {
        if (name != null) {
            // matches tests the whole type text and is case-sensitive, so a range such as "0..9"
            // gives an int variable while "Integer" falls through to the string branch.
            if (type != null && (type.matches("int") || type.matches("\\d+..\\d+"))) {
                ret = new IntVariable(name, 0);
                // Initial text that is not a whole number, such as "2.5", makes parseInt throw
                // NumberFormatException.
                if (initial != null) {
                    ((Variable) ret).setValue(Integer.parseInt(initial));
                }
            } else if (type != null && (type.matches("double") || type.matches("float"))) {
                ret = new DoubleVariable(name, 0.0);
                if (initial != null) {
                    ((Variable) ret).setValue(Double.parseDouble(initial));
                }
            } else if (type != null && type.matches("boolean")) {
                ret = new BoolVariable(name, false);
                if (initial != null) {
                    // Only the exact text "true" sets true; "TRUE" or "1" set false.
                    if (initial.equals("true")) {
                        ((Variable) ret).setValue(true);
                    } else {
                        ((Variable) ret).setValue(false);
                    }
                }
            } else {
                // Any other or missing type becomes a string variable holding the raw initial text.
                ret = new StringVariable(name, "");
                if (initial != null) {
                    ((Variable) ret).setValue(initial);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public Object getObject()
    {
        return ret;
    }

}
