/*
 * Gathers one UML class (its XMI node, operations, states and transitions) and builds an
 * ObjectClass that it registers in the shared VisualizationData list and id map. States and
 * transitions are each kept twice, in an arrival-order list and in a map by id, and both are
 * created on first use, so a class without them hands null to ObjectClass. A Trigger node instead
 * renames matching trigger ids in transitions already in VisualizationData.transitions, so those
 * transitions must be loaded first.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

class FactoryClass extends Factory
{
    private String name;
    private String type;
    private String packageid;
    private String id;
    private String owner;
    private ArrayList<ObjectOperationClass> methods;
    private ArrayList<Variable> attributes = new ArrayList<Variable>();
    private ArrayList<ObjectState> states;
    private HashMap<String,ObjectState> statesbyid;
    private ArrayList<ObjectTransition> transitions;
    private HashMap<String,ObjectTransition> transitionsbyid;

    public FactoryClass()
    {
        methods = new ArrayList<ObjectOperationClass>();
    }

    @Override
    public void addParameter(final Object p,
            final String parameter)
    {
        if ("Class".compareToIgnoreCase(parameter) == 0) {
            name = ((XMINode) p).getAttribute("name");
            id = ((XMINode) p).getAttribute("id");
        } else if ("Operation".compareToIgnoreCase(parameter) == 0) {
            methods.add((ObjectOperationClass) p);
        } else if ("State".compareToIgnoreCase(parameter) == 0||
                "FinalState".compareToIgnoreCase(parameter) == 0||
                "Pseudostate".compareToIgnoreCase(parameter) == 0) {
            // The list and its map are created together, so states and statesbyid are either both
            // null or both set; the same holds for the transition pair.
            if (states==null){
                states=new ArrayList<>();
                statesbyid=new HashMap<>();
            }
            states.add((ObjectState) p);
            // A repeated id replaces the earlier map entry while the list keeps both objects.
            statesbyid.put(((ObjectState)p).id,(ObjectState) p);
        } else if ("Tranzycja".compareToIgnoreCase(parameter) == 0) {
            if (transitions==null){
                transitions=new ArrayList<>();
                transitionsbyid=new HashMap<>();
            }
            transitions.add((ObjectTransition) p);
            transitionsbyid.put(((ObjectTransition) p).getID(),(ObjectTransition) p);
        }
        else if ("Trigger".compareToIgnoreCase(parameter) == 0) {
            String idtrigger=((XMINode) p).getAttribute("id");
            String nametrigger=((XMINode) p).getAttribute("name");
            if (nametrigger!=null){
                // Every registered transition is searched, not only this class's, and each
                // trigger-list slot equal to the id is overwritten in place with the trigger's
                // name.
                for (ObjectTransition t:VisualizationData.transitions){
                    ArrayList<String> sttrigers=t.getTriggers();
                    if (sttrigers!=null) {
                        for (int i = 0; i < sttrigers.size(); i++) {
                            if (idtrigger.equals(sttrigers.get(i))) {
                                sttrigers.set(i, nametrigger);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean createObject()
    {
        if (name != null) {
            return true;
        }
        return false;
    }

    @Override
    public Object getObject()
    {
        // When the inherited modifiedRole is "trigger", an ObjectTrigger is returned and nothing
        // is registered.
        if (modifiedRole!=null)
        {
            //jako trigger tranzycji
            if (modifiedRole.equals("trigger"))
            {
                return new ObjectTrigger(name,id,owner);
            }
        }
        ObjectClass temp=new ObjectClass(name, packageid, id, methods, attributes,
                states,statesbyid,transitions, transitionsbyid);
        // Each call adds another ObjectClass; registering it by id lets later factories, such as
        // the diagram and element ones, find it.
        VisualizationData.classes.add(temp);
        VisualizationData.classesbyid.put(id,temp);
        return temp;
    }

}
