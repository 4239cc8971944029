package cyvalia.gui.plugins.uml2sat;

import java.util.Hashtable;

/**
 * Drzewo elementow XMI 2.1 (UML 2.1) wraz z rola kazdego elementu na uzytek programu, tak jak
 * XMITree dla XMI 1.x. Czesc modelu (uml:Model) daje klasy z maszynami stanow i obiekty, czesc
 * rozszerzenia (xmi:Extension: elements, diagrams) daje atrybuty klas, wartosci poczatkowe
 * obiektow, rozmiary regionow, tranzycje wewnetrzne i geometrie diagramow.
 * Prefiksy przestrzeni nazw sa pomijane przez parser (xmi:id -> id, xmi:type -> type).
 * Klasy musza poprzedzac obiekty, a stany i tranzycje klasy jej triggery.
 */
public class XMITree2_1
{
    private Hashtable<String, XMIElement> zb_sk;
    private XMIElement startpoint;

    public XMITree2_1()
    {
        zb_sk = new Hashtable<String, XMIElement>();
    }

    /** Element znany po nazwie i wartosci pierwszego wymaganego atrybutu (xmi:type). */
    private XMIElement typed(XMIElement element, String type)
    {
        element.addRequiredAttribute("type", type);
        return element;
    }

    public void createXMITree()
    {
        /*
         * Operacje klasy i ich parametry
         */
        XMIElement paramelement = new XMIElement("ownedParameter", "ParameterMethod", "Parametr");
        paramelement.addChildNode(new XMIElement("type", "MethodParameterType", false));
        paramelement.addChildNode(new XMIElement("taggedValue", "MethodParameterParameters", false));
        zb_sk.put("ParameterMethod", paramelement);

        XMIElement operationelement = new XMIElement("ownedOperation", "OperationClass", "Operation");
        operationelement.addChildNode(zb_sk.get("ParameterMethod"));
        operationelement.addChildNode(new XMIElement("taggedValue", "MethodTaggedParameter", false));
        zb_sk.put("OperationClass", operationelement);

        /*
         * Tranzycja: warunek, efekt, trigger (idref)
         */
        XMIElement guardelement = new XMIElement("guard", "Guard", true, false);
        guardelement.addChildNode(new XMIElement("specification", "condition", false));
        zb_sk.put("Guard", guardelement);

        XMIElement transitionelement = new XMIElement("transition", "Transition", "Tranzycja");
        transitionelement.addChildNode(zb_sk.get("Guard"));
        transitionelement.addChildNode(new XMIElement("effect", "effect", false));
        transitionelement.addChildNode(new XMIElement("trigger", "trigger", false));
        zb_sk.put("Transition", transitionelement);

        /*
         * Stany: proste (z entry, exit, tranzycjami wewnetrznymi i regionami), pseudostany, koncowe
         */
        XMIElement innertransition = new XMIElement("doActivity", "Effect", "WewnetrznaTranzycja");
        innertransition.addChildNode(new XMIElement("type", "InnerTransitionType", false));
        zb_sk.put("InnerTransition", innertransition);

        XMIElement simplestateelement = typed(new XMIElement("subvertex", "SimpleState", "State"), "uml:State");
        simplestateelement.addChildNode(new XMIElement("entry", "EntryValue", false));
        simplestateelement.addChildNode(new XMIElement("exit", "ExitValue", false));
        simplestateelement.addChildNode(zb_sk.get("InnerTransition"));
        zb_sk.put("SimpleState", simplestateelement);

        XMIElement pstateelement = typed(new XMIElement("subvertex", "PseudoState", "Pseudostate"), "uml:Pseudostate");
        pstateelement.addChildNode(new XMIElement("taggedValue", "PStateTaggedParameter", false));
        zb_sk.put("PseudoState", pstateelement);

        XMIElement finalstateelement = typed(new XMIElement("subvertex", "FinalState", "FinalState"), "uml:FinalState");
        zb_sk.put("FinalState", finalstateelement);

        // region wewnatrz stanu tworzy obiekt ObjectRegion
        XMIElement regionelement = new XMIElement("region", "Region", "Region");
        regionelement.addChildNode(zb_sk.get("SimpleState"));
        regionelement.addChildNode(zb_sk.get("PseudoState"));
        regionelement.addChildNode(zb_sk.get("FinalState"));
        regionelement.addChildNode(zb_sk.get("Transition"));
        zb_sk.put("Region", regionelement);
        // stany zagniezdzone w dowolnej glebokosci
        zb_sk.get("SimpleState").addChildNode(zb_sk.get("Region"));

        // region glowny maszyny stanow nie tworzy obiektu: jego stany i tranzycje naleza do klasy
        XMIElement classregion = new XMIElement("region", "ClassRegion", true, false);
        classregion.addChildNode(zb_sk.get("SimpleState"));
        classregion.addChildNode(zb_sk.get("PseudoState"));
        classregion.addChildNode(zb_sk.get("FinalState"));
        classregion.addChildNode(zb_sk.get("Transition"));
        zb_sk.put("ClassRegion", classregion);

        XMIElement statemachine = typed(new XMIElement("ownedBehavior", "StateMachine", true, false), "uml:StateMachine");
        statemachine.addChildNode(zb_sk.get("ClassRegion"));
        zb_sk.put("StateMachine", statemachine);

        /*
         * Klasa i obiekt
         */
        XMIElement classelement = typed(new XMIElement("packagedElement", "Class", "Klasa"), "uml:Class");
        classelement.addChildNode(zb_sk.get("OperationClass"));
        classelement.addChildNode(zb_sk.get("StateMachine"));
        classelement.addChildNode(typed(new XMIElement("trigger", "Trigger", false), "uml:Trigger"));
        zb_sk.put("Class", classelement);

        XMIElement objectelement = typed(new XMIElement("packagedElement", "ObiektNode", "Obiekt"), "uml:InstanceSpecification");
        zb_sk.put("Object", objectelement);

        XMIElement model_element = new XMIElement("Model", "Model", true, false);
        model_element.addChildNode(zb_sk.get("Class"));
        model_element.addChildNode(zb_sk.get("Object"));
        zb_sk.put("Model", model_element);

        /*
         * Rozszerzenie: atrybuty klas, wartosci poczatkowe obiektow, dane stanow
         */
        XMIElement attribute = new XMIElement("attribute", "AtributeClass", "Atrybut");
        attribute.addChildNode(new XMIElement("properties", "properties", false));
        attribute.addChildNode(new XMIElement("initial", "initial", false));
        attribute.addChildNode(new XMIElement("bounds", "bounds", false));
        zb_sk.put("AtributeClass", attribute);

        XMIElement attributes = new XMIElement("attributes", "Attributes", true, false);
        attributes.addChildNode(zb_sk.get("AtributeClass"));

        XMIElement elementclass = typed(new XMIElement("element", "ElementClass", "ElementClass"), "uml:Class");
        elementclass.addChildNode(attributes);
        zb_sk.put("ElementClass", elementclass);

        XMIElement elementobject = typed(new XMIElement("element", "ElementObject", "ElementObject"), "uml:InstanceSpecification");
        elementobject.addChildNode(new XMIElement("extendedProperties", "extendedProperties", false));
        zb_sk.put("ElementObject", elementobject);

        XMIElement operation = new XMIElement("operation", "InnerTransition", "InnerTransition");
        operation.addChildNode(new XMIElement("type", "InnerTransitionType", false));
        XMIElement operations = new XMIElement("operations", "Operations", true, false);
        operations.addChildNode(operation);

        XMIElement elementstate = typed(new XMIElement("element", "Element", "Element"), "uml:State");
        elementstate.addChildNode(new XMIElement("styleex", "Elementbody", false));
        elementstate.addChildNode(operations);
        zb_sk.put("Element", elementstate);

        XMIElement elements = new XMIElement("elements", "Elements", true, false);
        elements.addChildNode(zb_sk.get("ElementClass"));
        elements.addChildNode(zb_sk.get("ElementObject"));
        elements.addChildNode(zb_sk.get("Element"));

        /*
         * Diagramy: klasa, do ktorej nalezy diagram, i geometria jego czesci
         */
        XMIElement diagramparts = new XMIElement("elements", "DiagramParts", true, false);
        diagramparts.addChildNode(new XMIElement("element", "DiagramPart", false));

        XMIElement diagram = new XMIElement("diagram", "Diagram", "Diagram");
        diagram.addChildNode(new XMIElement("model", "ParentClass", false));
        diagram.addChildNode(diagramparts);
        zb_sk.put("Diagram", diagram);

        XMIElement diagrams = new XMIElement("diagrams", "Diagrams", true, false);
        diagrams.addChildNode(zb_sk.get("Diagram"));

        XMIElement extension = new XMIElement("Extension", "Extension", true, false);
        extension.addChildNode(elements);
        extension.addChildNode(diagrams);
        zb_sk.put("Extension", extension);

        // poczatkowa lokalizacja: korzen dokumentu xmi:XMI
        XMIElement content = new XMIElement("XMI", "Content", true, false);
        content.addChildNode(zb_sk.get("Model"));
        content.addChildNode(zb_sk.get("Extension"));
        zb_sk.put("Content", content);
        startpoint = zb_sk.get("Content");
    }

    public XMIElement getStartPoint()
    {
        return startpoint;
    }
}
