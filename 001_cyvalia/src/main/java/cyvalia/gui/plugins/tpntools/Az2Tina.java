/*
 * Converts a line-based text description of processes and timed transitions into a textual net
 * made of net, tr and pl lines. translate reads sections in order: a transitions…endtran block
 * creates numbered transitions with time bounds, and each process…endproc block adds a process
 * whose edge lines attach that process's location places to those transitions as sources and
 * targets. A valuation…endval block nested in a process labels its places with propositions. The
 * transitions block must come before any process that refers to those transitions, and
 * getTinaFormat renders everything collected once reading stops.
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

public class Az2Tina {

    BufferedReader src;
    Vector<AzTransition> transitions;
    Vector<AzProcess> process;

    public Az2Tina(Reader r) {
        src = new BufferedReader(r);
        transitions = new Vector<>();
        process = new Vector<>();
    }

    public String translate() {
        String temp = "";
        try {
            do {
                // Reading ends when the reader reports no ready input or an endtpn line is seen;
                // any exception, such as a bad number or an unknown transition, is logged and
                // reported, and whatever was parsed up to then is still rendered.
                if (!src.ready()) {
                    break;
                }
                temp = src.readLine();
                if (temp.startsWith("transitions")) {
                    parseTransitions();
                }
                if (temp.startsWith("process")) {
                    parseProcess();
                }
                if (temp.startsWith("endtpn")) {
                    break;
                }
            } while (true);
        } catch (Exception ex) {
            Logger.getLogger(Az2Tina.class.getName()).log(Level.SEVERE, null, ex);
            CyvaliaGUI.ExceptionHandle(ex, "Translation error:\n");
        }
        return getTinaFormat();
    }

    private void parseTransitions() throws IOException {
        String temp;
        while (src.ready()) {
            temp = src.readLine();
            if (temp.startsWith("endtran")) {
                break;
            }
            // Lines starting with # inside the transitions block are skipped; every other line
            // must parse as a transition.
            if (temp.startsWith("#")) continue; // a comment line
            transitions.add(parseTrans(temp));

        }
    }

    /**
     * Expects space-separated fields: transition number, lower bound and upper bound, with any
     * further fields ignored; for example "3 1 -1" gives transition 3 with bounds 1 and -1, and -1
     * is rendered as an open upper bound.
     */
    private Az2Tina.AzTransition parseTrans(String s) {
        String temp[] = s.split(" ");
        int tr, d1, d2;
        tr = Integer.parseInt(temp[0]);
        d1 = Integer.parseInt(temp[1]);
        d2 = Integer.parseInt(temp[2]);
        return
                new AzTransition(tr, d1, d2);
    }

    private void parseProcess() throws IOException {
        String temp;
        // Processes are numbered by their position, so the first one parsed gets the prefix
        // proc_0_.
        AzProcess p = new AzProcess(process.size());
        process.add(p);
        while (src.ready()) {
            temp = src.readLine();
            if (temp.startsWith("endproc")) {
                break;
            }
            if (temp.startsWith("valuation")) {
                parseValuation(p);
            } else {
                // Any non-valuation line is an edge "transition from to"; for example "2 0 1" in
                // process 0 adds proc_0_0 as a source and proc_0_1 as a target of transition 2.
                parseProc(temp, p.getName());
            }
        }
    }

    private void parseProc(String temp, String procName) throws IOException {
        int tr, d1, d2;
        String s[] = temp.split(" ");
        tr = Integer.parseInt(s[0]);
        d1 = Integer.parseInt(s[1]);
        d2 = Integer.parseInt(s[2]);

        // Tries position tr-1 first, which matches when transitions are listed as 1, 2, 3…, and
        // searches the whole list only when that guess holds another number.
        AzTransition trans = transitions.get(tr - 1);
        if (tr != trans.tName) {
            // transitions are not listed in order; look the transition up by its number
            int pos = -1;
            for (int i = 0; i < transitions.size(); i++) {
                if (transitions.get(i).tName == tr) {
                    pos = i;
                    break;
                }
            }
            if (pos >= 0) {
                trans = transitions.get(pos);
            } else {
                throw new IOException("Transition not  found ! " + tr);
            }
        }
        trans.sources.add(procName + d1);
        trans.targets.add(procName + d2);
    }

    /**
     * Builds the header, then one tr line per transition in parse order, then per process one pl
     * line for each valued place; because valuation is a HashMap, the order of pl lines within a
     * process is not fixed.
     */
    private String getTinaFormat() {
        AzProcess proc;
        Iterator<String> iter;
        String s = "net AZtranslation\n";
        Iterator<AzTransition> it;
        it = transitions.iterator();
        while (it.hasNext()) {
            s += it.next() + "\n";
        }

        String temp, pl;
        StringBuffer sb;
        boolean ini;
        for (int p = 0; p < process.size(); p++) {
            proc = process.get(p);
            iter = proc.valuation.keySet().iterator();
            ini = false;
            while (iter.hasNext()) {
                temp = iter.next();

                pl = proc.valuation.get(temp);
                sb = new StringBuffer(s);
                sb.append("pl ");
                sb.append(temp);
                sb.append(" : ");
                sb.append(pl);
                sb.append(" ");
                // Location 0 is the initial one and gets one token, e.g. "pl proc_0_0 : prop_cs
                // (1)".
                if (temp.endsWith("_0")) {
                    sb.append("(1)");
                    ini = true;
                }

                s = sb.toString();
                s = s + "\n";
            }
            // A process whose valuation has no location 0 still gets its initial place marked with
            // one token.
            if (!ini) {
                s = s + "pl " + proc.getName() + "0 (1)\n";
            }
        }
        return s;
    }

    /**
     * Each line is "location proposition"; for example "1 cs" in process 0 maps proc_0_1 to
     * prop_cs, and a repeated location replaces the earlier entry.
     */
    private void parseValuation(AzProcess proc) throws IOException {
        String temp;
        while (src.ready()) {
            temp = src.readLine();
            if (temp.startsWith("endval")) {
                break;
            }
            String t[] = temp.split(" ");
            proc.valuation.put(proc.getName() + t[0], "prop_" + t[1]);
        }
    }

    class AzTransition {

        /**
         * d1 and d2 are the lower and upper time bounds, with d2 = -1 meaning no upper bound;
         * sources and targets are filled later from the process edges.
         */
        int tName, d1, d2;
        Vector<String> sources;
        Vector<String> targets;

        public AzTransition(int tr, int dd1, int dd2) {
            tName = tr;
            d1 = dd1;
            d2 = dd2;
            sources = new Vector<>();
            targets = new Vector<>();
        }

        @Override
        public String toString() {
            String temp = "tr trans_" + tName + " ";
            // The interval is left out for the default bounds 0 and -1; otherwise, e.g., d1 2 and
            // d2 -1 give "tr trans_4 [2,w[ proc_0_1 -> proc_0_2 ".
            if (d1 != 0 || d2 != -1) {
                if (d2 != -1) {
                    temp = temp + "[" + d1 + "," + d2 + "] ";
                } else {
                    temp = temp + "[" + d1 + ",w" + "[ ";
                }
            }
            Iterator<String> it = sources.iterator();
            while (it.hasNext()) {
                temp = temp + it.next() + " ";
            }
            temp = temp + "-> ";
            it = targets.iterator();
            while (it.hasNext()) {
                temp = temp + it.next() + " ";
            }
            return temp;
        }
    }

    class AzProcess {

        int procNr;
        int plCount;
        HashMap<String,String> valuation;

        public AzProcess(int num) {
            procNr = num;
            plCount = 0;
            valuation = new HashMap<>();
        }

        /**
         * The prefix ends with an underscore so that a location number can be appended directly to
         * form a place name.
         */
        public String getName() {
            return "proc_" + procNr + "_";
        }
    }
}
