package cyvalia.gui.plugins.uml2sat;

/**
 * Adds region sizes and an inner transition to the simple state registered under idref.
 */
class FactoryElement extends Factory
{

    boolean correct=false;
    //rozmiary kolejnych regionow stanu, null jesli stan nie ma kilku regionow
    int sizeofregions[]=null;
    int regioncount=0;
    ObjectInnerTransition innertransition;

    String idref;

    @Override
    public void addParameter(final Object p, final String role) {
        if ("Element".compareToIgnoreCase(role) == 0) {
            //otrzymujemy identyfikator wejsciowy do ustalenia obiektu klasy
            idref = ((XMINode) p).getAttribute("idref");
            //IDref zawiera identyfikator obiektu do ktorego nalezy
            ObjectSimpleState stan=(ObjectSimpleState)VisualizationData.statesbyid.get(idref);
            if (stan!=null) {
                // Sizes are read only for a state with more than one region, one slot per region.
                if ((stan.regions!=null)&&(stan.regions.size()>1)){
                    //Bedzie ustawione kolejne wartosci SIZEOF
                    correct=true;
                    sizeofregions=new int[stan.regions.size()];
                }
            }
            //Sprawdzenie dla regionow
        } else if ("Elementbody".compareToIgnoreCase(role) == 0&&correct==true) {
            // Entered only after an Element tag named such a state.
            String mainstr = ((XMINode) p).getAttribute("value");
            String strings[] = mainstr.split(";");
            int counter=0;
            for (String a : strings)
            {
                // "Size=" parts fill slots in order, e.g. "Size=120;Size=80" gives [120,80].
                if (a.matches("Size=(\\d+)")){
                    sizeofregions[counter]=Integer.parseInt(a.substring(a.indexOf("=")+1));
                    counter++;
                }
            }
            //Sprawdzenie dla wewnetrznych tranzycji
        } else if ("InnerTransition".compareToIgnoreCase(role) == 0 ) {
        //tymczasowa wartosc inner transaction
       innertransition=(ObjectInnerTransition) p;
    }
    }

    @Override
    public boolean createObject() {
        // The state must already be registered; returns false because it only updates that state.
        ObjectSimpleState state = (ObjectSimpleState) VisualizationData.statesbyid.get(idref);
        if (sizeofregions != null) state.setSizeOfRegions(sizeofregions);

        if (innertransition!=null){
            if (state!=null) state.setInnerTransition(innertransition);
        }
        return false;
    }

    @Override
    public Object getObject() {
        return null;
    }
}
