/*
 * Converts AZ text into a Romeo TPN XML string. translate reads lines while the reader reports
 * ready: a "transitions" line starts a block of "number d1 d2" lines ended by "endtran", and a
 * "process" line starts a block of "transition loc1 loc2" lines ended by "endproc", which may hold
 * a "valuation" block ended by "endval". Reading stops at "endtpn". Process lines create the
 * places of that process and attach them as sources and targets of transitions already read, so
 * the transitions block must come first. getRomeoFormat then writes all places, all transitions
 * and finally all arcs.
 */
package cyvalia.gui.plugins.tpntools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import cyvalia.gui.CyvaliaGUI;

public class Az2Romeo {

    BufferedReader src;
    Vector<AzTransition> transitions;
    Vector<AzProcess> process;
    /**
     * Shared by every Place; it numbers places 1, 2, 3 across all processes in the order they are
     * first met.
     */
    int placeCount = 0;
    boolean parametric;

    public Az2Romeo(Reader in, boolean parametric) {
        src = new BufferedReader(in);
        transitions = new Vector<AzTransition>();
        process = new Vector<AzProcess>();
        this.parametric = parametric;
    }

    /**
     * An IOException, including an unknown transition number in a process line, is logged and
     * shown to the user, and the XML built from whatever was parsed up to that point is still
     * returned.
     */
    public String translate() {
        String line = "";
        try {
            while (src.ready()) {
                line = src.readLine();
                if (line.startsWith("transitions")) {
                    parseTransitions();
                }
                if (line.startsWith("process")) {
                    parseProcess();
                }
                if (line.startsWith("endtpn")) {
                    break;
                }
            }
        } catch (IOException ex) {
            Logger.getLogger(Az2Romeo.class.getName()).log(Level.SEVERE, null, ex);
            CyvaliaGUI.ExceptionHandle(ex, "Translation error:\n");
        }

        return getRomeoFormat();
    }

    private void parseTransitions() throws IOException {
        while (src.ready()) {
            String line = src.readLine();
            if (line.startsWith("endtran")) {
                break;
            }
            // Lines starting with "#" are skipped here, though not inside process or valuation
            // blocks.
            if (line.startsWith("#")) continue; // a comment line
            transitions.add(parseTrans(line));
        }
    }

    /**
     * Fields must be separated by single spaces and be integers; "3 2 5" gives transition 3 with
     * d1 2 and d2 5. An extra space yields an empty field and a NumberFormatException.
     */
    private AzTransition parseTrans(String trans) {
        String[] splt = trans.split(" ");
        int tName = Integer.parseInt(splt[0]);
        int d1 = Integer.parseInt(splt[1]);
        int d2 = Integer.parseInt(splt[2]);

        return new AzTransition(tName, d1, d2);
    }

    private void parseProcess() throws IOException {
        // Process numbers follow document order, starting at 0, so places of the first process are
        // named like "proc_0_2".
        AzProcess proc = new AzProcess(process.size());
        process.add(proc);
        while (src.ready()) {
            String line = src.readLine();
            if (line.startsWith("endproc")) {
                break;
            }
            if (line.startsWith("valuation")) {
                parseValuation(proc);
            } else {
                parseProc(line, proc);
            }

        }
    }

    private void parseProc(String trans, AzProcess proc) throws IOException {
        String[] splt = trans.split(" ");
        int tName = Integer.parseInt(splt[0]);
        int loc1 = Integer.parseInt(splt[1]);
        int loc2 = Integer.parseInt(splt[2]);

        // Places are keyed by process name plus location, so a location reused in several lines of
        // one process maps to a single place, while the same location number in another process
        // gets its own place.
        Place src;
        String sName = proc.getName() + loc1;
        String sTName = proc.getName() + loc2;

        if (proc.places.containsKey(sName)) {
            src = proc.places.get(sName);
        } else {
            src = new Place(proc, loc1);
            proc.places.put(sName, src);
        }

        Place trg;
        if (proc.places.containsKey(sTName)) {
            trg = proc.places.get(sTName);
        } else {
            trg = new Place(proc, loc2);
            proc.places.put(sTName, trg);
        }

        // Transitions may be listed in any order; the transition is looked up by its number.
        int idx = indexOfTransition(tName);
        if (idx < 0) {
            throw new IOException("Transition not  found ! " + tName);
        }
        AzTransition tran = transitions.get(idx);

        tran.sources.add(src);
        tran.targets.add(trg);
    }

    private int indexOfTransition(int tName) {
        for (int i = 0; i < transitions.size(); i++) {
            if (transitions.get(i).tName == tName) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Places are written process by process in HashMap iteration order, which need not follow
     * their id numbers. Arcs gather in ending so that they come after every transition element.
     */
    private String getRomeoFormat() {
        String nl = "\n";
        String result = "";
        result += "<TPN name=\"AZtranslation\">" + nl;

        String ending = "";
        // Places
        for (AzProcess process : process) {
            Iterator<Place> i = process.places.values().iterator();
            while (i.hasNext()) {
                result += i.next();
            }
        }

        // Transitions and Arcs
        for (AzTransition trans : transitions) {
            result += trans + nl;

            for (Place src : trans.sources) {
                ending += "<arc place=\"" + src.nr + "\" transition=\"" + trans.tName + "\" type=\"PlaceTransition\" weight=\"1\">" + nl;
                ending += "</arc>" + nl;
            }
            for (Place trg : trans.targets) {
                ending += "<arc place=\"" + trg.nr + "\" transition=\"" + trans.tName + "\" type=\"TransitionPlace\" weight=\"1\">" + nl;
                ending += "</arc>" + nl;
            }
        }

        result += ending;
        result += "</TPN>";

        return result;
    }

    /**
     * Each "location label" line maps the place name, such as "proc_0_2", to "prop_" plus the
     * label.
     */
    private void parseValuation(AzProcess proc) throws IOException {
        while (src.ready()) {
            String line = src.readLine();
            if (line.startsWith("endval")) {
                break;
            }
            String[] splt = line.split(" ");
            proc.valuation.put(proc.getName() + splt[0], "prop_" + splt[1]);
        }
    }

    class AzProcess {

        int procNr;
        int plCount;
        HashMap<String, Place> places;
        HashMap<String, String> valuation;

        public AzProcess(int procNr) {
            this.procNr = procNr;
            plCount = 0;
            valuation = new HashMap<String, String>();
            places = new HashMap<String, Place>();
        }

        public String getName() {
            return "proc_" + procNr + "_";
        }
    }

    /**
     * Holds a transition number, its two delays and the places it takes from and gives to, which
     * process lines fill in.
     */
    class AzTransition {

        int tName;
        int d1, d2;
        Vector<Place> sources;
        Vector<Place> targets;

        public AzTransition(int tName, int d1, int d2) {
            this.tName = tName;
            this.d1 = d1;
            this.d2 = d2;
            sources = new Vector<Place>();
            targets = new Vector<Place>();
        }

        @Override
        public String toString() {
            String result = "<transition id=\"" + tName + "\"" + " label=\"T " + tName + "\"";
            String eft = null;
            String lft = null;
            // Example: d1 0 and d2 -1 give neither value; d1 2 and d2 -1 give eft "2" only; d1 0
            // and d2 5 give eft "0" and lft "5".
            if (d1 != 0 || d2 != -1) {
                eft = "\"" + d1 + "\"";
                if (d2 != -1) {
                    lft = "\"" + d2 + "\"";
                }
            }

            // In parametric mode the fixed eft and lft are always "0" and the delays go into
            // eft_param and lft_param instead.
            if (parametric) {
                result += " " + "eft=\"0\" lft=\"0\"" + (eft == null ? "" : " eft_param=" + eft) + (lft == null ? "" : " lft_param=" + lft);
            } else {
                result += (eft == null ? "" : " eft=" + eft) + (lft == null ? "" : " lft=" + lft);
            }

            result += ">" + "\n";
            result += "</transition>" + "\n";
            return result;
        }
    }

    /**
     * A place's id comes from the shared counter, and its label is the process name plus the
     * location number.
     */
    class Place {

        int nr;
        int locNr;
        String name;

        public Place(AzProcess proc, int locNr) {
            placeCount++;
            nr = placeCount;
            name = proc.getName() + locNr;
            this.locNr = locNr;
        }

        @Override
        public String toString() {
            // Only location 0 of each process starts with one token; every other place starts
            // empty.
            String result = "<place id=\"" + nr + "\" label=\"" + name + "\" initialMarking=\"" + (locNr == 0 ? 1 : 0) + "\">" + "\n";
            result += "</place>" + "\n";
            return result;
        }
    }
}
