/*
 * Holds one parsed class: its name, package id, id, methods, attributes, and its state machine as
 * states and transitions. States and transitions are each kept both as a list and as a map by id.
 * The constructor stores the caller's collections themselves, so the caller and this object share
 * them. Two rectangles are tracked separately: topleft and bottomright are set directly, while
 * setMinMaxX and setMinMaxY widen a min/max box one coordinate at a time.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Class used to store parsing results.
 * StateMachine diagram model as a class.
 */
class ObjectClass {



    private String name = null, packageid = null, id = null;
    private ArrayList<ObjectOperationClass> methods;
    private ArrayList<Variable> attributes;
    private Coordinates topleft = null, bottomright = null;
    /**
     * Protected, so code in the same package and subclasses can reach these collections directly
     * as well as through the getters.
     */
    protected ArrayList<ObjectState> states;
    protected HashMap<String, ObjectState>  statesbyid;
    protected ArrayList<ObjectTransition> transitions;
    protected HashMap<String, ObjectTransition> transitionsbyid;

    /**
     * Null until the first setMinMaxX or setMinMaxY call. After that, a -1 part means that axis
     * has not been seen yet.
     */
    private Coordinates minlefttop = null;

    private Coordinates maxrightbottom = null;

    public ObjectClass(String name, String packageid,  String id, ArrayList<ObjectOperationClass> methods, ArrayList<Variable> attributes, ArrayList<ObjectState> states, HashMap<String, ObjectState> statesbyid,  ArrayList<ObjectTransition> transitions, HashMap<String, ObjectTransition> transitionsbyid) {
        this.name = name;
        this.packageid = packageid;
        this.id = id;
        this.methods = methods;
        this.attributes = attributes;
        this.states = states;
        this.statesbyid = statesbyid;
        this.transitions = transitions;
        this.transitionsbyid = transitionsbyid;
    }

    public ArrayList<ObjectState> getStates() {
        return states;
    }

       /**
        * Creates the list on first use when the class was built with a null attribute list.
        */
       public void addAttribute( Variable attribute) {
           if(attributes == null)
               attributes = new ArrayList<Variable> ();
        this.attributes.add(attribute);
    }

    public ArrayList<ObjectTransition> getTransitions() {
        return transitions;
    }

    public ArrayList<Variable> getAttributes() {
        return attributes;
    }

    public void setTopLeft(Coordinates topleft) {
        this.topleft = topleft;
    }

    public void setBottomRight(Coordinates bottomright) {
        this.bottomright = bottomright;
    }

    public Coordinates getTopLeft() {
        return topleft;
    }
    /**
     * Returns the corner stored by setBottomRight, not the one widened by setMinMaxX and
     * setMinMaxY.
     */
    public Coordinates vBottomRight() {
        return bottomright;
    }


    public String getName() {
        return name;
    }

    /**
     * Widens the bounding rectangle so that it covers the given coordinate.
     * A value of -1 marks a coordinate that has not been assigned yet.
     *
     * @param x the x coordinate to include
     */
    public void setMinMaxX( int x) {

          if (minlefttop == null)
               minlefttop = new Coordinates(-1,-1);
          // Example: calls with 50, 20 and 80 move the left edge -1 to 50 to 20 and the right edge
          // -1 to 50 to 80, so the box spans 20 to 80.
          if (minlefttop.getX() > x || minlefttop.getX() == -1)
                minlefttop.setX(x);

          if (maxrightbottom == null)
                maxrightbottom = new Coordinates(-1,-1);
          if (maxrightbottom.getX() < x || maxrightbottom.getX() == -1)
              maxrightbottom.setX(x);

    }

    /**
     * Same rule as setMinMaxX, applied to the y axis. The axes fill independently, so after only x
     * calls both y values are still -1.
     */
    public void setMinMaxY(int y) {

        if (minlefttop == null)
                minlefttop = new Coordinates(-1,-1);
        if (minlefttop.getY() > y || minlefttop.getY() == -1)
            minlefttop.setY(y);

        if (maxrightbottom == null)
               maxrightbottom = new Coordinates(-1,-1);
        if (maxrightbottom.getY() < y || maxrightbottom.getY() == -1)
            maxrightbottom.setY(y);
      }

    /**
     * Null if neither setMinMaxX nor setMinMaxY has been called.
     */
    public Coordinates getMinLeftTop() {
        return minlefttop;
    }

     public Coordinates getMaxRightBottom() {
        return maxrightbottom;

   }
}
