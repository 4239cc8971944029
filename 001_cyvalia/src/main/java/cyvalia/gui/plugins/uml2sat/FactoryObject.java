/*
 * Creates an object instance from an ObiektNode's name, id and classifier and registers it in
 * VisualizationData's object list and id map. createObject needs both name and id. getObject looks
 * the classifier up among registered classes, so the class must be built first, and each call
 * registers another instance.
 */
package cyvalia.gui.plugins.uml2sat;

class FactoryObject extends Factory
{
    private String name;
    private String classname;
    private String runstate;
    private String id;
    private String classid;
    private String package_name;

    public FactoryObject()
    {
    }

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        if ("ObiektNode".compareToIgnoreCase(role) == 0)
        {
            name   = ((XMINode) p).getAttribute("name");
            id     = ((XMINode) p).getAttribute("id");
            classid= ((XMINode) p).getAttribute("classifier");
        }
    }

    @Override
    public boolean createObject()
    {
        if (name != null && id != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public Object getObject()
    {
        ObjectClass oc_temp=VisualizationData.classesbyid.get(classid);
        ObjectInstanceClass oic_temp = new ObjectInstanceClass(name,id,oc_temp.getName(),runstate,classid);
        VisualizationData.objects.add(oic_temp);
        VisualizationData.objectsbyid.put(id,oic_temp);
        return oic_temp;
    }
}
