/*
 * Builds a fixed schema of XMIElement nodes that says which elements of a UML XMI file are read
 * and which role each plays. createXMITree creates every node and registers it in zb_sk under a
 * key of its own. It wires parents to children by fetching keys registered earlier and ends at the
 * XMI.content root, which it saves as startpoint. One node object can hang under several parents,
 * and CompositeState contains itself, so the result is a graph rather than a strict tree. Until
 * createXMITree runs, getStartPoint and getElement return null; a caller starts from getStartPoint
 * and matches parsed tags with checkChildElements.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.Hashtable;

/**
 * Klasa odpowiedzialna za utworzenie drzewa elementów
 * xml'owych odpowiadajacych ich dzieciom i atrybutom
 * podstawowa struktura obiektów zawierajaca elementy
 * UMLowe i ich role na uzytek programu
 */
public class XMITree
{

    /**
     * Keys are this class's own labels, not XML names; several keys map to different nodes that
     * share the XML name TaggedValue.
     */
    private Hashtable<String, XMIElement> zb_sk;
    /**
     * Null until createXMITree has run.
     */
    private XMIElement startpoint;

    public XMITree()
    {
        zb_sk = new Hashtable<String, XMIElement>();
    }

    /**
     * Statement order matters: children are fetched by key, and Hashtable.get returns null for a
     * key not yet put, which would then be stored as a null child.
     */
    public void createXMITree()
    {
        /*
         * Elementy reprezentujace parametry obiektów projektu

         parametry:
         -klasa obiektu
         -stan z którego wychodzi 
         -pakiet
         -klasyfikator
         */
        // element dotyczacy klasy
        XMIElement classifierparameter = new XMIElement("TaggedValue",
                "Classname", true);
        // All four object parameters match TaggedValue tags and differ only in the required tag
        // attribute; for example, tag=runstate selects Runstate rather than Classname.
        classifierparameter.addRequiredAttribute("tag", "classname");
        zb_sk.put("ParametrObiektuClassname", classifierparameter);

        XMIElement runstateparameter = new XMIElement("TaggedValue",
                "Runstate", true);
        runstateparameter.addRequiredAttribute("tag", "runstate");
        zb_sk.put("ParametrObiektuRunstate", runstateparameter);

        XMIElement packagenameparameter =
                new XMIElement("TaggedValue", "Packagename", true);
        packagenameparameter.addRequiredAttribute("tag", "package_name");
        zb_sk.put("ParametrObiektuPackagename", packagenameparameter);

        XMIElement classifierparameterparameter =
                new XMIElement("TaggedValue", "classifier", true);
        classifierparameterparameter.addRequiredAttribute("tag", "classifier");
        zb_sk.put("ParametrObiektuClassifier", classifierparameterparameter);


        // ClassifierRole creates an object identified as Obiekt, and its four TaggedValue children
        // supply that object's parameters.
        XMIElement classobj = new XMIElement("ClassifierRole", "ObiektNode",
                "Obiekt");
        classobj.addChildNode(zb_sk.get("ParametrObiektuClassname"));
        classobj.addChildNode(zb_sk.get("ParametrObiektuRunstate"));
        classobj.addChildNode(zb_sk.get("ParametrObiektuPackagename"));
        classobj.addChildNode(zb_sk.get("ParametrObiektuClassifier"));
        zb_sk.put("Object", classobj);


        // Collaboration has children but is neither a parameter nor a creator, so matching it only
        // leads on to its ClassifierRole children.
        XMIElement objectlist = new XMIElement("Collaboration", "NodeWithObjects", true, false);
        objectlist.addChildNode(zb_sk.get("Object"));
        zb_sk.put("ObjectList", objectlist);

        /*
         * Elementy reprezentujace konstrukty klasy
         */
        XMIElement classtaggedparam = new XMIElement("TaggedValue",
                "ParametrKlasy", false);
        zb_sk.put("ParametrKlasy", classtaggedparam);

        // element dotyczacy atrybutu klasy
        XMIElement classattribute = new XMIElement("Attribute",
                "AtributeClass", "Atrybut");
        // Parameters built with attrrig false have no required attributes, so this one matches any
        // Expression tag met under Attribute.
        classattribute.addChildNode(new XMIElement("Expression", "InitialValue",
                false));
        classattribute.addChildNode(new XMIElement("Classifier", "TypeClassifier",
                false));
        XMIElement attributetag = (new XMIElement("TaggedValue",
                "ParametrAtrybutuClass", false));
        classattribute.addChildNode(attributetag);
        zb_sk.put("AtributeClass", classattribute);

        XMIElement paramelement = new XMIElement("Parameter", "ParameterMethod",
                "Parametr");
        paramelement.addChildNode(new XMIElement("Classifier", "MethodParameterType",
                false));
        paramelement.addChildNode(new XMIElement("TaggedValue",
                "MethodParameterParameters", false));
        zb_sk.put("ParameterMethod", paramelement);

        // elementy dotyczace klasy
        XMIElement operationelement = new XMIElement("Operation",
                "OperationClass", "Operation");
        // ParameterMethod was put just above, so this fetch finds it.
        operationelement.addChildNode(zb_sk.get("ParameterMethod"));
        operationelement.addChildNode(new XMIElement("TaggedValue",
                "MethodTaggedParameter", false));
        zb_sk.put("OperationClass", operationelement);

        XMIElement classfeature = new XMIElement("Classifier.feature",
                "SkladoweKlasy", true, false);
        // The node is registered before its children are attached; the table holds the same
        // object, so the additions below still show through the key.
        zb_sk.put("ClassFeature", classfeature);
        classfeature.addChildNode(zb_sk.get("AtributeClass"));
        classfeature.addChildNode(zb_sk.get("OperationClass"));

        XMIElement classelement = new XMIElement("Class", "Class", "Klasa");
        classelement.addChildNode(new XMIElement("TaggedValue",
                "ClassTaggedParameter", false));
        classelement.addChildNode(zb_sk.get("ClassFeature"));
        zb_sk.put("Class", classelement);
        /*
         * Wszystkie elementy dotyczace modelu
         */
        XMIElement guardelement = new XMIElement("Guard", "Guard", true, false);
        guardelement.addChildNode(new XMIElement("BooleanExpression", "condition",
                false));
        zb_sk.put("Guard", guardelement);

        // Transition.effect appears twice: here as a plain container with role Effect under
        // Transition, and below as the WewnetrznaTranzycja creator under SimpleState. Lookups
        // search only one parent's children, so the parent decides which of the two is used.
        XMIElement effectinnertransition =
                new XMIElement("Transition.effect", "Effect", true, false);
        effectinnertransition.addChildNode(new XMIElement("UninterpretedAction", "effect", false));
        zb_sk.put("Effect", effectinnertransition);

        // element tranzycja
        XMIElement transitionelement = new XMIElement("Transition",
                "Transition", "Tranzycja");
        transitionelement.addChildNode(new XMIElement("Event", "trigger", false));
        transitionelement.addChildNode(zb_sk.get("Guard"));
        transitionelement.addChildNode(zb_sk.get("Effect"));
        transitionelement.addChildNode(new XMIElement("TaggedValue",
                "TransitionTaggedParameter", false));
        zb_sk.put("Transition", transitionelement);

        // elementy dotyczace stanu
        XMIElement effect = new XMIElement("UninterpretedAction", "Effectinnertransition", true, true);
        // The UninterpretedAction above is a parameter built with a child list, so it is both
        // recorded as a parameter and able to hold this TaggedValue child.
        effect.addChildNode(new XMIElement("TaggedValue", "Effectinnertranzparam", false));
        zb_sk.put("InnerTransitionEffect", effect);

        XMIElement innertransition = new XMIElement("Transition.effect",
                "Effect", "WewnetrznaTranzycja");
        innertransition.addChildNode(zb_sk.get(
                "InnerTransitionEffect"));
        zb_sk.put("InnerTransition", innertransition);

        // State.entry and State.exit are containers whose UninterpretedAction children, with no
        // required attributes, are taken as EntryValue or ExitValue parameters.
        XMIElement entryelement = new XMIElement("State.entry", "Entry", true,
                false);
        entryelement.addChildNode(new XMIElement("UninterpretedAction",
                "EntryValue", false));
        zb_sk.put("Entry", entryelement);

        XMIElement exitelement = new XMIElement("State.exit", "Exit", true, false);
        exitelement.addChildNode(new XMIElement("UninterpretedAction",
                "ExitValue", false));
        zb_sk.put("Exit", exitelement);

        // SimpleState creates a State object from its inner transition, entry and exit actions and
        // tagged values.
        XMIElement simplestateelement = new XMIElement("SimpleState",
                "SimpleState", "State");
        simplestateelement.addChildNode(zb_sk.get("InnerTransition"));
        simplestateelement.addChildNode(zb_sk.get("Entry"));
        simplestateelement.addChildNode(zb_sk.get("Exit"));
        simplestateelement.addChildNode(new XMIElement("TaggedValue",
                "SimpleStateTaggedParameter", false));
        zb_sk.put("SimpleState", simplestateelement);

        XMIElement pstateelement = new XMIElement("PseudoState", "PseudoState",
                "PState");
        pstateelement.addChildNode(new XMIElement("TaggedValue",
                "PStateTaggedParameter", false));
        zb_sk.put("PseudoState", pstateelement);

        XMIElement compositestateelement =
                new XMIElement("CompositeState", "CompositeState", true, false);
        compositestateelement.addChildNode(zb_sk.get("SimpleState"));
        compositestateelement.addChildNode(zb_sk.get("PseudoState"));
        zb_sk.put("CompositeState", compositestateelement);
        // CompositeState lists itself as a child, so composite states nest to any depth; its
        // children are tried in the order SimpleState, PseudoState, CompositeState.
        zb_sk.get("CompositeState").addChildNode(zb_sk.get("CompositeState"));

        // glowa diagramu 
        XMIElement rootdiagramelement = new XMIElement("StateMachine.top",
                "RootDiagram", true, false);
        // StateMachine.top accepts the same CompositeState, SimpleState and PseudoState objects
        // that are already registered, shared rather than copied.
        rootdiagramelement.addChildNode(zb_sk.get("CompositeState"));
        rootdiagramelement.addChildNode(zb_sk.get("SimpleState"));
        rootdiagramelement.addChildNode(zb_sk.get("PseudoState"));
        zb_sk.put("StateMachine.top", rootdiagramelement);

        XMIElement activityelement = new XMIElement("ActivityModel", "ActivityModel",
                true, false);
        activityelement.addChildNode(zb_sk.get("Transition"));
        activityelement.addChildNode(zb_sk.get("StateMachine.top"));
        zb_sk.put("ActivityModel", activityelement);

        /*
         * Elementy diagramu ktory sluzy grupowaniu wszystkich pozostalych elementów
         */
        XMIElement package_element = new XMIElement("Package", "Package",
                "Pakiet");

        // Package groups the object list, classes and activity model and creates an object
        // identified as Pakiet.
        package_element.addChildNode(zb_sk.get("ObjectList"));
        package_element.addChildNode(zb_sk.get("Class"));
        package_element.addChildNode(zb_sk.get("ActivityModel"));

        zb_sk.put("Package", package_element);

        // Diagram creates its own object, and any DiagramElement inside it is taken as a
        // DiagramPart parameter.
        XMIElement diagram_element = new XMIElement("Diagram", "Diagram", "Diagram");
        diagram_element.addChildNode(new XMIElement("DiagramElement",
                "DiagramPart", false));
        zb_sk.put("Diagram", diagram_element);

        XMIElement model_element = new XMIElement("Model", "Model", true, false);
        model_element.addChildNode(zb_sk.get("Package"));
        zb_sk.put("Model", model_element);

        // utworzenie i zorganizowanie elementów
        XMIElement content = new XMIElement("XMI.content", "Content", true,
                false);
        // Content is the entry node, and Model and Diagram are reached only through it; the line
        // after the put below keeps it as startpoint.
        content.addChildNode(zb_sk.get("Model"));
        content.addChildNode(zb_sk.get("Diagram"));
        zb_sk.put("Content", content);
        // poczatkowa lokalizacja
        startpoint = zb_sk.get("Content");
    }

    public XMIElement getStartPoint()
    {
        return startpoint;
    }

    /**
     * Returns null for an unknown key or before createXMITree has run.
     */
    public XMIElement getElement(String key)
    {
        return zb_sk.get(key);
    }
}
