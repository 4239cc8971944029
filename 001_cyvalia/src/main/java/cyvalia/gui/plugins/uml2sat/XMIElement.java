/*
 * Describes one node of a schema that is matched against XML start tags while a UML file is
 * loaded. Each node carries an XML element name, a role for the program, an optional identifier of
 * the object to create, parameter and creator flags, an optional child list and optional required
 * attribute pairs. checkChildElements picks the child that fits a parsed tag, using
 * checkAtrributes to compare the tag's attributes.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.Iterator;

public class XMIElement
{

    private String umlname;
    private String role;
    private String createobject;
    private boolean isParam;
    private boolean isCreateObj;
    /**
     * Null means the node takes no children: haveChildNodes then reports false, and addChildNode
     * or checkChildElements would throw NullPointerException.
     */
    private ArrayList<XMIElement> childnodes = null;
    // lista potrzebnych atrybutow 
    // przy imporcie element musi posiadac odpowiednie atrybuty
    private ArrayList<XMIAttribute> requiredattributes = null;

    /**
     * Konstruktor elementu tworzacego obiekt
     * 
     * @param umlname	nazwa elementu XMLowego z pliku danych
     * @param role	rola w programie
     * @param createobject	identyfikator do uzywanego komponentu
     */
    public XMIElement(String umlname, String role,
            String createobject)
    {
        this.umlname = umlname;
        this.createobject = createobject;
        isParam = false;
        // Creator nodes from this constructor always get a child list but start without required
        // attributes.
        isCreateObj = true;
        this.role = role;
        childnodes = new ArrayList<XMIElement>();
    }

    /*
     * konstruktor elementu z opcjonalna lista dzieci
     */
    public XMIElement(String umlname, String role, boolean childrens,
            boolean isParam)
    {

        this.umlname = umlname;
        this.role = role;
        this.isParam = isParam;
        this.isCreateObj = false;

        // Only a true childrens argument allocates the child list; otherwise the node is a leaf.
        if (childrens == true)
        {
            childnodes = new ArrayList<XMIElement>();
        }
    }

    /**
     * Konstruktor elementu reprezentujacego parametr
     * 
     * @param umlname	nazwa parametru w UMLowym xml'u
     * @param role	rola, na uzytek programu
     * @param attrrig	true jesli ma wymagane atrybuty
     */
    public XMIElement(String umlname, String role, boolean attrrig)
    {
        this.umlname = umlname;
        this.role = role;
        this.isParam = true;
        this.isCreateObj = false;
        // The attribute list exists only when attrrig is true, though addRequiredAttribute(String,
        // String) can still create it later.
        if (attrrig == true)
        {
            System.out.println("Tworze liste atrybutow");
            requiredattributes = new ArrayList<XMIAttribute>();
        }
    }

    public XMIElement(String umlname, String role,
            String crateobject, boolean attrrig)
    {
        this.umlname = umlname;
        this.createobject = crateobject;
        this.isParam = false;
        this.isCreateObj = true;
        this.role = role;
        if (attrrig == true)
        {
            System.out.println("Tworze liste wymaganych atrybutow dla tworzonego obiektu");
            requiredattributes = new ArrayList<XMIAttribute>();
        }
    }

    /**
     * Neither list is allocated, so this node is neither a parameter nor a creator and cannot hold
     * children.
     */
    public XMIElement(String nazwaumlowa)
    {
        this.umlname = nazwaumlowa;
        this.isParam = false;
        this.isCreateObj = false;
    }

    public String getUmlName()
    {
        return umlname;
    }

    public String getCreateObject()
    {
        return createobject;
    }

    public boolean haveChildNodes()
    {
        if (childnodes != null)
        {
            return true;
        }
        return false;
    }

    public boolean isParameter()
    {
        return isParam;
    }

    public boolean isCreateObject()
    {
        return isCreateObj;
    }

    /**
     * Every required pair must be present on the node with an equal value, and the first miss
     * returns false. Example: a node requiring tag=classname rejects a tag with tag=runstate or
     * with no tag attribute.
     */
    public boolean checkAtrributes(XMINode node)
    {
        // jesli nie ma zadnych wymaganych atrybutow
        if (requiredattributes == null)
        {
            return true;
        }
        for (Iterator iterator = requiredattributes.iterator(); iterator.
                hasNext();)
        {
            XMIAttribute attribute = (XMIAttribute) iterator.next();
            // jesli atrybut nie istnieje
            if (node.getAttribute(attribute.getKey()) == null)
            {
                return false;
            }
            if (!attribute.getValue().equals(node.getAttribute(attribute.getKey())))
            {
                return false;
            }
        }
        return true;
    }

    public void addChildNode(XMIElement node)
    {
        childnodes.add(node);
    }

    public String getRole()
    {
        return role;
    }

    /**
     * Children are tried in insertion order, and the first whose name and required attributes fit
     * is returned. Same-named TaggedValue children are therefore told apart by their tags, a child
     * with no required attributes accepts any tag of its name, and null means none fits.
     */
    public XMIElement checkChildElements(String nodename, XMINode node)
    {
        for (XMIElement element : childnodes)
        {
            if (nodename.equals(element.getUmlName()))
            {

                if (element.checkAtrributes(node))
                {
                    return element;
                }
            }
        }

        return null;
    }

    /**
     * Creates the list on first use, so this overload works on any node.
     */
    public void addRequiredAttribute(String key, String value)
    {
        if (requiredattributes != null)
        {
            System.out.println("Lista atrubutow nie pusta");
        } else
        {
            requiredattributes = new ArrayList<XMIAttribute>();
        }
        requiredattributes.add(new XMIAttribute(key, value));
    }

    /**
     * Needs the list to exist already, either from a constructor with attrrig true or from an
     * earlier string-pair call.
     */
    public void addRequiredAttribute(XMIAttribute attribute)
    {
        requiredattributes.add(attribute);
    }

    @Override
    public String toString()
    {
        return umlname + " " + role;
    }
}
