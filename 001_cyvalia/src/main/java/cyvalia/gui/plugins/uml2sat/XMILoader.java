package cyvalia.gui.plugins.uml2sat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.kxml.Attribute;
import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

/**
 * Walks an XMI document with kXML and matches its tags against the element tree, collecting
 * parameters and created objects.
 */
public class XMILoader
{

    private static final long serialVersionUID = 1L;

    public void loadXML(File xmlFile) throws IOException
    {
        // read XML data from file
        try
        {
            // open XML data file, if not found throw an exception
            FileReader reader = new FileReader(xmlFile);

            // read XML data; the file is closed when that fails too
            try
            {
                loadXML(reader);
            } finally
            {
                reader.close();
            }
        } catch (IOException e1)
        {
            // Any IOException from opening, reading or closing the file is rethrown with this
            // message.
            throw new IOException("The UML data file at " + xmlFile + " not found");
        }
    }

    /**
     * Copies every attribute of the tag; a repeated attribute name keeps the last value.
     */
    public XMINode convertToXMINode(ParseEvent event)
    {
        XMINode node = new XMINode();
        for (int a = 0; a < event.getAttributeCount(); a++)
        {
            Attribute attribute = event.getAttribute(a);
            node.addAttribute(attribute.getName(), attribute.getValue());
        }
        return node;
    }

    public void appendParameters(ArrayList<XMIObject> parent, ArrayList<XMIObject> child)
    {
        for (int i = 0; i < child.size(); i++)
        {
            parent.add(child.get(i));
        }
    }

    /**
     * Consumes events from the shared parser until this element's end tag, a start tag with its
     * name, or the end of the document, adding results to params. Any exception is printed and
     * ends this element, while entries already added stay in params.
     */
    public void deliverParameters(XmlParser parser, XMIElement element, ArrayList<XMIObject> params)
    {
        try
        {
            // read the fist event
            ParseEvent event = parser.read();

            // parse the XML data
            while (event != null)
            {
                // get event type
                int eventId = event.getType();

                // end of document
                if (eventId == 8)
                {
                    return;
                }

                // get uml name
                String umlname = event.getName();

                // what is the line type?
                switch (eventId)
                {
                    // start tag
                    case 64:

                        XMINode node = convertToXMINode(event);
                        XMIElement child = element.checkChildElements(umlname, node);
                        if (child != null)
                        {
                            // A parameter that is also a container is recorded here and then read
                            // further below.
                            if (child.isParameter() && !child.isCreateObject())
                            {
                                XMIObject obj = new XMIObject(node, child.getRole());
                                params.add(obj);
                            }

                            if (child.isCreateObject())
                            {
                                ArrayList<XMIObject> tmpparams = new ArrayList<XMIObject>();
                                Factory factory = FactoryFactor.getFactor(child.getRole());
                                // When no factory exists for the role, the nested parameters are
                                // lifted into the parent's list unchanged.
                                if (factory == null)
                                {
                                    deliverParameters(parser, child, tmpparams);
                                    appendParameters(params, tmpparams);
                                } else
                                {
                                    // The factory receives the element's own attributes before its
                                    // nested parameters.
                                    factory.addParameter(node, child.getRole());
                                    deliverParameters(parser, child, tmpparams);
                                    factory.setParameters(tmpparams);
                                    if (factory.createObject())
                                    {
                                        Object object = factory.getObject();
                                        if (object != null)
                                        {
                                            // The object is stored under the createobject name
                                            // unless the factory reports a different role,
                                            // compared ignoring case.
                                            if ((factory.checkRole() == null) ||
                                                    (factory.checkRole().compareToIgnoreCase(child.getCreateObject()) == 0))
                                            {
                                                params.add(new XMIObject(object, child.getCreateObject()));
                                            } else
                                            {
                                                params.add(new XMIObject(object, factory.checkRole()));
                                            }
                                        }
                                    } else
                                    {
                                        System.out.println("Nieudalo sie utworzyc obiektu  " +
                                                child.getRole());
                                    }
                                }
                            } else if (child.haveChildNodes())
                            {
                                // Containers that create nothing share the parent's list, so their
                                // parameters flatten into it.
                                deliverParameters(parser, child, params);
                            }
                        }
                        // a start tag named like the current element also ends it
                        if (umlname.equals(element.getUmlName()))
                        {
                            // The matching child is handled first, so a nested element of the same
                            // name is read by the recursive call before this level returns.
                            return;
                        }
                        break;
                    // end tag
                    case 16:
                        // End tags of any other element, including leaf children, are ignored
                        // here.
                        if (umlname.equals(element.getUmlName()))
                        {
                            return;
                        }
                        break;
                    // other types
                    default:
                        break;
                }
                // read the next parse event
                event = parser.read();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void loadXML(Reader xmlData) throws IOException
    {
        // contains created objects 
        ArrayList<XMIObject> params = new ArrayList<XMIObject>();

        // Any exception reaches the caller as an IOException, so a broken file is not loaded.
        try
        {
            // create a parser
            XmlParser parser = new XmlParser(new BufferedReader(xmlData));
            // read the fist event
            ParseEvent event = parser.read();

            // create XMITree 
            XMITree2_1 os = new XMITree2_1();
            os.createXMITree();
            // get UML structure for UML Version 2.1
            XMIElement element = os.getStartPoint();

            // parse the XML data
            while (event != null)
            {
                // get event type
                int eventId = event.getType();

                // end of document
                if (eventId == 8)
                {
                    break;
                }

                // get uml name
                String umlname = event.getName();

                // what is the line type?
                switch (eventId)
                {
                    // start tag
                    case 64:
                        // Only a start tag named like the start point hands control to
                        // deliverParameters.
                        if (umlname.equals(element.getUmlName()))
                        {
                            deliverParameters(parser, element, params);
                            // This leaves only the switch; scanning resumes after that element,
                            // and a later start tag with the same name is delivered again into the
                            // same params list.
                            break;
                        }
                }
                // read the next parse event
                event = parser.read();
            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
            throw new IOException(ex.getMessage(), ex);
        }
    }
}
