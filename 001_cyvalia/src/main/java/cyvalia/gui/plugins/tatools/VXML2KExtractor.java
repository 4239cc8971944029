/*
 * Turns a timed-automata project XML read from a kXML pull parser into a list of Automaton
 * objects, one per Diagram element. parse() pulls events and sends start and end tags to
 * startElement and endElement, which dispatch on the tag name. The fields carry the automaton,
 * state or transition being built from its start tag to its end tag. A transition name shared by
 * transitions of different diagrams marks those transitions as synchronised. After parsing,
 * getResult, getResultStream or printResult expose the automata, and the last two render them as
 * text.
 */
package cyvalia.gui.plugins.tatools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Vector;

import org.kxml.parser.ParseEvent;
import org.kxml.parser.XmlParser;

import cyvalia.gui.OptionPanel;

/**
 * Streaming converter from a Cyvalia timed-automata project XML into Automaton objects. Handlers
 * keep state in fields between start and end tags, so the document must nest Project > Diagram >
 * Block > name/invariant/condition/resets; an element outside its expected parent meets a null
 * current object.
 */
public class VXML2KExtractor extends XmlParser {

    /**
     * Created when Project starts and stays null until then; each Diagram end tag appends one
     * automaton.
     */
    private Vector<Automaton> automata;
    /**
     * Replaced at each Diagram start; it collects only the distinct clock names that appear in
     * reset elements of that diagram.
     */
    private Vector<String> clocks = new Vector();
    private Vector<State> states;
    private Vector<Transition> transitions;
    private Vector<String> resets;
    private Automaton auto;
    /**
     * Created once per Project, so it spans all diagrams; it maps a transition name to the first
     * transition seen with that name.
     */
    private Hashtable<String, Transition> synchroTab;

    private static int STATE = 1;
    private static int TRANS = 2;
    private static int GEAR = 3;
    private static int NOTHING = 0;
    /**
     * Kind of Block now open; name, boolean, green and Block end are routed by it, and it returns
     * to NOTHING at each Block end.
     */
    private int currentNodeType;

    private State currentState;
    private Transition currentTransition;
    /**
     * Text of the invariant or condition being built from its sub elements; it is only read while
     * invariantActive is true.
     */
    private String currentInvariant;
    private boolean invariantActive = false;
    /**
     * Set to 0 at each invariant or condition end tag and decremented once per sub element.
     */
    private int subCount;

    /**
     * Indexed by the op attribute minus one, so op 1 gives "<" and op 5 gives "=".
     */
    private String ops[] = {"<", "<=", ">", ">=", "="};
    private PrintWriter out;
    private Reader in;

    public VXML2KExtractor(Reader in, Writer out) throws Exception {
        super(in);
        this.out = new PrintWriter(out);
        this.in = in;
        currentNodeType = NOTHING;
    }

    /**
     * Leaves out null, so setOutput must be called before printResult.
     */
    public VXML2KExtractor(Reader in) throws Exception {
        super(in);
        this.in = in;
        currentNodeType = NOTHING;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            in.close();
            out.close();
        } catch (Exception ex) {
        }
    }

    public Vector<Automaton> getResult() {
        return automata;
    }

    public void setOutput(PrintWriter out) {
        this.out = out;
    }

    /**
     * Returns null if no Project tag was parsed. setMode is static, so the caption and enum choice
     * applies to every automaton, and each automaton gets the full list through setSynchro before
     * it is rendered. The texts are joined and encoded with the platform default charset.
     */
    public InputStream getResultStream(boolean captions, boolean enums) throws IOException {
        if (automata == null) {
            return null;
        }

        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        Automaton.setMode(captions, enums);
        for (int i = 0; i < automata.size(); i++) {
            Automaton a = automata.get(i);
            a.setSynchro(automata);
            bout.write(a.toString().getBytes());
            bout.flush();
        }
        bout.close();

        return new ByteArrayInputStream(bout.toByteArray());
    }

    /**
     * Same rendering as getResultStream but written to out, which must be non-null; it keeps
     * whatever mode setMode last set.
     */
    public void printResult() {
        if (automata == null) {
            return;
        }
        for (int i = 0; i < automata.size(); i++) {
            Automaton a = automata.get(i);
            a.setSynchro(automata);
            out.print(a.toString());
        }
        out.flush();
    }

    /**
     * peek tests the first event without consuming it; the loop then reads events until it has
     * consumed the end-of-document event, and text and other event types are skipped.
     */
    public void parse() throws Exception {
        ParseEvent o = peek();
        // 8 = end of document, 64 = start tag, 16 = end tag
        while (o.getType() != 8) {
            o = this.read();
            if (o.getType() == 64) {
                startElement(o);
            } else if (o.getType() == 16) {
                endElement(o);
            }
        }
    }

    /**
     * Attribs, clocks and clock are accepted with no effect, and any tag name not listed here is
     * ignored.
     */
    public void startElement(ParseEvent ev) throws Exception {
        String name = ev.getName();
        if (OptionPanel.DEBUG) {
            System.out.println(">>> startElement : " + name);
        }

        if (name.equals("Project")) {
            processProject(ev);
            return;
        }
        if (name.equals("Attribs")) {
            return;
        }
        if (name.equals("clocks")) {
            return;
        }
        if (name.equals("clock")) {
            return;
        }
        if (name.equals("Diagram")) {
            processDiagram(ev);
            return;
        }
        if (name.equals("Block")) {
            processBlock(ev);
            return;
        }
        if (name.equals("name")) {
            processName(ev);
            return;
        }
        if (name.equals("invariant")) {
            processInvariant(ev);
            return;
        }
        if (name.equals("condition")) {
            processCondition(ev);
            return;
        }
        if (name.equals("sub")) {
            processSub(ev);
            return;
        }
        if (name.equals("resets")) {
            processResets(ev);
            return;
        }
        if (name.equals("reset")) {
            addReset(ev);
            return;
        }
        if (name.equals("link")) {
            processLink(ev);
            return;
        }
        if (name.equals("boolean")) {
            processProp(ev);
            return;
        }

        if (name.equals("green")) {
            processGreen(ev);
            return;
        }
    }

    /**
     * The class attribute must equal timed.Project exactly, or parsing stops with an exception; a
     * new Project start discards any automata already collected.
     */
    private void processProject(ParseEvent ev) throws Exception {
        String className = ev.getAttribute("class").getValue();
        if (OptionPanel.DEBUG) {
            System.out.println("class=" + className);
        }

        if (!className.equals("timed.Project")) {
            throw new Exception("-100: This file is not valid Cyvalia timed automata project !!!");
        }

        automata = new Vector();
        synchroTab = new Hashtable<String, Transition>();
    }

    /**
     * Ids are 1-based in document order, so the third diagram gets id 3; a Diagram met before
     * Project finds automata null.
     */
    private void processDiagram(ParseEvent ev) throws Exception {
        String className = ev.getAttribute("class").getValue();
        if (OptionPanel.DEBUG) {
            System.out.println("class=" + className);
        }

        if (className.equals("timed.Automaton")) {
            auto = new Automaton();
            auto.setName(ev.getAttribute("title").getValue());
            auto.setId(automata.size() + 1);
            states = new Vector();
            transitions = new Vector();
            clocks = new Vector();
        } else {
            throw new Exception("This file is NOT CORRECT Cyvalia timed automata diagram !!!");
        }

    }

    /**
     * The id attribute must parse as a long. A Gear block only sets the node type, so its name is
     * ignored and nothing is stored when it ends; any other class throws.
     */
    private void processBlock(ParseEvent ev) throws Exception {
        String blockName = ev.getAttribute("class").getValue();
        if (OptionPanel.DEBUG) {
            System.out.println("Block class=" + blockName);
        }

        if (blockName.equals("timed.State")) {
            currentNodeType = STATE;
            currentState = new State();
            currentState.setId(Long.parseLong(ev.getAttribute("id").getValue()));
            return;
        }
        if (blockName.equals("timed.Transition")) {
            currentNodeType = TRANS;
            currentTransition = new Transition();
            currentTransition.setId(Long.parseLong(ev.getAttribute("id").getValue()));
            // The automaton id lets processName tell whether two same-named transitions come from
            // different diagrams.
            currentTransition.setAutomatonId(auto.getId());
            return;
        }

        if (blockName.equals("timed.Gear")) {
            currentNodeType = GEAR;
            return;
        }

        throw new Exception("Incorrect element class !!!");
    }

    /**
     * Example: transition "a" in automaton 1 is stored in synchroTab; a later "a" in automaton 2
     * marks both as sync, while another "a" in automaton 1 changes nothing. Later transitions are
     * always compared with the first one stored under the name.
     */
    private void processName(ParseEvent ev) {
        if (currentNodeType == STATE) {
            currentState.setName(ev.getAttribute("tag").getValue());
        } else if (currentNodeType == TRANS) {
            String trname = ev.getAttribute("tag").getValue();
            currentTransition.setName(trname);

            if (synchroTab.containsKey(trname)) {
                Transition sync = synchroTab.get(trname);
                if (sync.getAutomatonId() != currentTransition.getAutomatonId()) {
                    currentTransition.setSync(true);
                    sync.setSync(true);
                }
            } else {
                synchroTab.put(trname, currentTransition);
            }
        }
    }

    /**
     * Boolean.valueOf gives true only for "true", ignoring case; when it is false the old
     * currentInvariant text is left as is but never stored, because the end tag checks
     * invariantActive.
     */
    private void processInvariant(ParseEvent ev) {
        String on = ev.getAttribute("on").getValue();
        invariantActive = Boolean.valueOf(on);
        if (OptionPanel.DEBUG) {
            System.out.println("\t Invariant : " + on + " = " + invariantActive);
        }
        if (invariantActive) {
            if (OptionPanel.DEBUG) {
                System.out.println("invariant on=" + on);
            }
            currentInvariant = new String();
        }
    }

    private void processCondition(ParseEvent ev) {
        String on = ev.getAttribute("on").getValue();
        invariantActive = Boolean.valueOf(on);
        if (invariantActive) {
            if (OptionPanel.DEBUG) {
                System.out.println("condition on=" + on);
            }
            currentInvariant = new String();
        }
    }

    /**
     * Example: delta "5", op "2", var1 "x", var2 "$NULL" gives "x <= 5"; with var2 "y" it gives "x
     * - y <= 5". The op attribute must lie between 1 and 5 or the ops lookup throws.
     */
    private void processSub(ParseEvent ev) {
        if (invariantActive) {
            String delta = ev.getAttribute("delta").getValue();
            int op = Integer.parseInt(ev.getAttribute("op").getValue());
            String var1 = ev.getAttribute("var1").getValue();
            String var2 = ev.getAttribute("var2").getValue();
            subCount--;
            if (OptionPanel.DEBUG) {
                System.out.println("sub delta=" + delta + " op=" + op
                        + " var1=" + var1 + " var2=" + var2);
            }
            String tmp = new String(var1 + " ");
            if (!var2.equals("$NULL")) {
                tmp += "- " + var2 + " ";
            }
            tmp += ops[op - 1] + " ";
            tmp += delta;
            if (subCount > 0) {
                tmp = tmp + " and ";
            }

            if (OptionPanel.DEBUG) System.out.println(tmp);
            // Joins successive subs, so a second sub "y > 2" turns "x <= 5" into "x <= 5 and y >
            // 2".
            if (currentInvariant.length() > 0) {
                currentInvariant = currentInvariant + " and ";
            }
            currentInvariant = currentInvariant + tmp;
        }
    }

    /**
     * A fresh list per resets element; endElement hands it to the current transition when resets
     * closes.
     */
    private void processResets(ParseEvent ev) {
        resets = new Vector(0);
    }

    /**
     * The name is kept in resets every time, duplicates included, but is added to clocks only
     * once.
     */
    private void addReset(ParseEvent ev) {
        String name = ev.getAttribute("var").getValue();
        if (OptionPanel.DEBUG) {
            System.out.println("reset var=" + name);
        }
        resets.add(new String(name));
        if (!clocks.contains(name)) {
            clocks.add(name);
        }
    }

    /**
     * Both attributes must parse as longs; they are set on the transition whose Block is open.
     */
    private void processLink(ParseEvent ev) {
        long a = Long.parseLong(ev.getAttribute("a").getValue());
        long b = Long.parseLong(ev.getAttribute("b").getValue());
        currentTransition.setA(a);
        currentTransition.setB(b);
    }

    private void processProp(ParseEvent ev) {
        currentState.setProp(ev.getAttribute("label").getValue());
    }

    private void processGreen(ParseEvent ev) {
        currentState.setGreen(Boolean.parseBoolean(ev.getAttribute("value").getValue()));
    }

    public void endElement(ParseEvent ev) throws Exception {
        String name = ev.getName();
        if (OptionPanel.DEBUG) {
            System.out.println("::: endElement: " + name);
        }

        if (name.equals("Project")) {
            return;
        }
        // The lists gathered since the Diagram start are attached to the automaton before it is
        // appended to the result.
        if (name.equals("Diagram")) {
            auto.setStates(states);
            auto.setTransitions(transitions);
            auto.setClocks(clocks);
            automata.add(auto);
            return;
        }
        if (name.equals("Block")) {
            if (currentNodeType == STATE) {
                states.add(currentState);
                if (OptionPanel.DEBUG) {
                    System.out.println("::==>>Adding " + currentState);
                }
            } else if (currentNodeType == TRANS) {
                transitions.add(currentTransition);
                if (OptionPanel.DEBUG) {
                    System.out.println("::==>>Adding " + currentTransition);
                }
            }
            // Reset so that name, boolean or green tags met outside a block do not touch the last
            // state or transition.
            currentNodeType = NOTHING;
            return;
        }

        if (name.equals("invariant")) {
            if (invariantActive) {
                currentState.setInvariant(currentInvariant);
            }
            // Clearing here keeps a later sub outside any invariant or condition from adding to
            // the text.
            invariantActive = false;
            subCount = 0;
            return;
        }

        if (name.equals("condition")) {
            if (invariantActive) {
                currentTransition.setCondition(currentInvariant);
            }
            invariantActive = false;
            subCount = 0;
            return;
        }

        if (name.equals("resets")) {
            currentTransition.setResets(resets);
            return;
        }


    }
}
