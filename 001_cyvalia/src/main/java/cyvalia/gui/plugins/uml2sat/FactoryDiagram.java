/*
 * Reads diagram layout for one class's state machine and writes positions onto transitions and
 * states already held in VisualizationData. A ParentClass node must arrive first to set idclass.
 * Each later DiagramPart node is matched by its subject id against transitions and then states,
 * and its geometry string is split into named values and bare numbers. For a transition it sets
 * mode, edge, start, end, origin, size and bend points and widens the owning class's extent; for a
 * state it sets the corners and calls setupGFX. createObject returns true and getObject null, so
 * the work is done only through these side effects.
 */
package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class FactoryDiagram extends Factory
{
    //identyfikator klasy do ktorej nalezy diagram
    String idclass;

    @Override
    public void addParameter(final Object p,
            final String role)
    {
        // A later ParentClass node replaces idclass, so DiagramPart nodes apply to whichever class
        // was named last.
        if ("ParentClass".compareToIgnoreCase(role) == 0)
        {
            idclass=((XMINode) p).getAttribute("parent");
        }
        else if ("DiagramPart".compareToIgnoreCase(role) == 0)
        {
            //Obiekt do ktorego nalezy dana tranzycja/stan
            String subject = ((XMINode) p).getAttribute("subject");
            String geometry = ((XMINode) p).getAttribute("geometry");
            ObjectClass oc=null;
            if (idclass!=null) {
                oc = VisualizationData.classesbyid.get(idclass);
            }
            //Znaleziono klase do ktorej nalezy diagram, ale uwaga "null" nie nalezy mylic z bledem
            //uwaga, niektore diagramy maja swoje, poddiagramy etc. bez klasy bo sa wewnetrznymi regionami konkretnych obiektow
            if (oc!=null)
            {
                // The subject is tried as a transition first, so an id found in both maps is
                // handled as a transition.
                ObjectTransition temptrans=VisualizationData.transitionsbyid.get(subject);
                //Geometry zawiera informacje o ksztalcie/polozeniu obiektu graficznego na diagramie
                String[] slowa =geometry.split("[;:$]|(LMT=)|(Path=)");
                //To na co patrzymy jest tranzycja!
                if (temptrans!=null)
                {
                    String style=((XMINode) p).getAttribute("style");
                    int srednik=style.indexOf(";");
                    // The mode is the text between the first "=" and the first ";" of the style,
                    // e.g. "Mode=3;..." gives 3; a style without ";" makes substring throw.
                    temptrans.setMode(Integer.parseInt(style.substring(style.indexOf("=")+1,srednik)));

                    System.out.println(Arrays.toString(slowa));
                    HashMap<String,Integer> miejscaNaLaczach= new HashMap<>();
                    //puszka na współrzędne
                    ArrayList<Integer> liczby=new ArrayList<>();
                    //puszka na współrzędne złamań
                    ArrayList<Coordinates> zlamania=new ArrayList<>();

                    int zlamaniex[] =null ;
                    int zlamaniey[] =null;
                    //nazwa parsowanej wartości
                    String nazwa="";
                    // Geometry such as "SX=5;SY=7;EDGE=2;Path=$10:20$30:40$" splits into named
                    // tokens and bare numbers: SX, SY and EDGE go into miejscaNaLaczach and 10,
                    // 20, 30, 40 into liczby, while empty pieces match neither branch.
                    for(String slowo:slowa)
                    {
                        if(slowo.matches("(\\w+)(X|Y)=(-?\\d+)")||slowo.matches("(EDGE)=(-?\\d+)"))
                        {
                            Pattern wzorzec=Pattern.compile("-?\\w+");
                            Matcher matcher=wzorzec.matcher(slowo);
                            while (matcher.find()) {
                                // Within a token, the name part sets nazwa and the number after it
                                // is stored under that name, e.g. "EX=-40" stores EX as -40.
                                if (matcher.group().matches("\\w(X|Y)") || matcher.group().matches("EDGE")) nazwa = matcher.group();
                                if (matcher.group().matches("-?\\d+")) {
                                    miejscaNaLaczach.put(nazwa, Integer.parseInt(matcher.group()));
                                    System.out.print("Diagram parsuje  nazwa:" + nazwa + " wartosc=  " +matcher.group());
                                }
                            }

                        }
                        //jesli jest liczba
                        else if (slowo.matches("-?\\d+")){
                            liczby.add(Integer.parseInt(slowo));
                        }
                    }
                    Coordinates ox= null;
                    Coordinates shouldbestart=null;
                    // Start (SX, SY), end (EX, EY) and EDGE are taken from the map as parsed; keys
                    // absent from the geometry come back as null.
                    Coordinates srodek=new Coordinates(miejscaNaLaczach.get("SX"),miejscaNaLaczach.get("SY"));
                    temptrans.setEdge(miejscaNaLaczach.get("EDGE"));
                    System.out.print("Kierunek "+temptrans.getEdge());
                    System.out.print("CHECK NULL"+srodek.toString());
                    Coordinates koniec=new Coordinates(miejscaNaLaczach.get("EX"),miejscaNaLaczach.get("EY"));
                    Coordinates rozmiar;
                    // Origin and size are read only when CX is present; otherwise the size is 0,0
                    // and ox stays null unless bend points follow.
                    if(miejscaNaLaczach.get("CX")!=null) {
                        //jesli jest origin (przesuniecie wzgledem 0,0 to dodaj, jesli nie,to go nie ma i bedzie okej
                        ox = new Coordinates(miejscaNaLaczach.get("OX"), miejscaNaLaczach.get("OY"));
                        System.out.println("Diagram dodaje OX ::"+ox.toString());
                        rozmiar = new Coordinates(miejscaNaLaczach.get("CX"), miejscaNaLaczach.get("CY"));
                    }
                    else {
                        //sztuczny rozmiar
                        rozmiar=new Coordinates(0,0);
                    }
                        // Bare numbers pair up as x then y, so 10, 20, 30, 40 become bends (10,20)
                        // and (30,40); an odd last number is dropped.
                        boolean licznik=true;
                        Coordinates z=new Coordinates();
                        for (int liczba:liczby){
                            if (licznik) z.setX(liczba);
                            else {
                                z.setY(liczba);
                                zlamania.add(z);
                                System.out.println(z.toString());
                                z=new Coordinates();
                            }
                            licznik=!licznik;
                        }
                    //pusta lista zlaman jest przekazywana jako null
                    if (zlamania.isEmpty()) zlamania=null;
                    else {
                        zlamaniex = new int[zlamania.size()];
                        zlamaniey = new int[zlamania.size()];
                        int licznikzlaman = 0;
                        // A missing origin counts as 0,0 so the extent sums below can use it.
                        if (ox==null) ox=new Coordinates(0,0);
                        for (Coordinates c: zlamania){
                            // The source state is fetched only for the printed diagnostics, yet it
                            // must already be registered with its corners set or these lines
                            // throw.
                            ObjectState one= VisualizationData.statesbyid.get(temptrans.getSource());
                            Coordinates atemp=one.getCenterCoord();

                            System.out.println("Wspolrzedne stanu left top "+one.lefttopcorner.toString()+
                            "   Wspolrzedne stanu right bottom "+one.bottomrightcorner.toString());

                            System.out.println("Srodek stanu  "+atemp.toString());
                        // Bends are stored as absolute values and widen the class extent. With
                        // bend x 100, CX 40 and OX 5 the x limits offered are 125 and 75. With
                        // bend y 50, CY 30 and OY 5 the y limits are 85 and 0, using the full
                        // height and an extra 15 below.
                        zlamaniex[licznikzlaman]=Math.abs(c.getX());
                            oc.setMinMaxX(zlamaniex[licznikzlaman]+rozmiar.getX()/2+ox.getX());
                        oc.setMinMaxX(zlamaniex[licznikzlaman]-rozmiar.getX()/2-ox.getX());

                        zlamaniey[licznikzlaman]=Math.abs(c.getY());
                            oc.setMinMaxY(zlamaniey[licznikzlaman]+rozmiar.getY()+ox.getY());
                        oc.setMinMaxY(zlamaniey[licznikzlaman]-rozmiar.getY()-15-ox.getY());

                        licznikzlaman++;
                        }
                    }
                    // When there are no bends, the list and both arrays reach addCoordinates as
                    // null.
                    temptrans.addCoordinates(srodek, koniec, ox, rozmiar, zlamania, zlamaniex, zlamaniey);
                }
                else {
                    //To na co patrzymy nie jest tranzycja - najpewniej stan
                    ObjectState tempstate = VisualizationData.statesbyid.get(subject);
                    if (tempstate != null) {
                        //podzial stringa
                        HashMap<String, Integer> miejscaNaStany = new HashMap<>();
                        for (String slowo : slowa) {
                            // State geometry such as "Left=10;Top=20;Right=110;Bottom=60" gives
                            // the corners (10,20) and (110,60).
                            if (slowo.matches("(\\w+)=(-?\\d+)")) {
                                Pattern wzorzec = Pattern.compile("-?\\w+");
                                Matcher matcher = wzorzec.matcher(slowo);
                                String nazwa = "";
                                while (matcher.find()) {
                                    if (matcher.group().matches("-?\\d+")) {
                                        miejscaNaStany.put(nazwa, Integer.parseInt(matcher.group()));
                                    } else {
                                        nazwa=matcher.group();
                                    }
                                }
                            }
                        }
                        tempstate.addCoordinates(new Coordinates(miejscaNaStany.get("Left"), miejscaNaStany.get("Top")),
                                new Coordinates(miejscaNaStany.get("Right"), miejscaNaStany.get("Bottom")));
                        tempstate.setupGFX();
                    }
                }
            }
        }

    }

    @Override
    public boolean createObject()
    {
        return true;
    }

    @Override
    public Object getObject()
    {
        return null;
    }
}
