/*
 * A Swing panel with two forms, one for a mutex net and one for a timed pipeline net. Each button
 * hands work to a SwingWorker labelled "check". That work reads the text fields, builds the
 * generated model, sets a verification formula, loads the generated text into the editor and
 * switches to the verification tab. verifPanel and editor are used by both buttons, so they must
 * be supplied, either by the four-argument constructor or by the setters, before a button is
 * clicked; the no-argument constructor leaves them null. owner and sidekick are only stored.
 */
package cyvalia.gui.plugins.tpntools;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.StringReader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.gui.CyvaliaGUI;
import cyvalia.gui.plugins.examples.GenTimedPipelineTPN;
import cyvalia.gui.plugins.examples.GenerateMutexTPN;
import cyvalia.tools.SwingWorker;

public class SampleGenerator extends JPanel {

    private GridLayout layoutGlowny = new GridLayout();
    private JPanel Mutex = new JPanel();
    private JLabel nProcL = new JLabel("Number of proc.");
    private JLabel DeltaL = new JLabel("Delta");
    private JLabel deltaL = new JLabel("delta");
    private JTextField nProc = new JTextField(3);
    private JTextField Delta = new JTextField(3);
    private JTextField delta = new JTextField(3);
    private JButton genMutex = new JButton("Generate Mutex");
    //Components
    private Module owner;
    private Sidekick sidekick;
    private TPNVerificationPanel verifPanel;
    private AZEditor editor;
    //Timed Pipeline
    private JPanel pipeline = new JPanel();
    private JLabel pipNL = new JLabel("Number of proc.");
    private JLabel aL = new JLabel("a");
    private JLabel bL = new JLabel("b");
    private JLabel cL = new JLabel("c");
    private JLabel dL = new JLabel("d");
    private JLabel eL = new JLabel("e");
    private JLabel fL = new JLabel("f");
    private JTextField pipN = new JTextField("3", 2);
    private JTextField pa = new JTextField("1", 2);
    private JTextField pb = new JTextField("4", 2);
    private JTextField pc = new JTextField("2", 2);
    private JTextField pd = new JTextField("2", 2);
    private JTextField pe = new JTextField("1", 2);
    private JTextField pf = new JTextField("5", 2);
    private JButton genPip = new JButton("Generate Timed Pipeline");

    public SampleGenerator() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public SampleGenerator(
            Module owner, Sidekick sidekick,
            TPNVerificationPanel tabs, AZEditor editor) {
        super();
        this.owner = owner;
        this.sidekick = sidekick;
        this.verifPanel = tabs;
        this.editor = editor;
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The grid has one column and three rows, of which the mutex form fills the first and the
     * pipeline form the second.
     */
    private void jbInit() throws Exception {
        layoutGlowny.setColumns(1);
        layoutGlowny.setRows(3);
        this.setLayout(layoutGlowny);

        Mutex.setLayout(new FlowLayout());
        genMutex.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new SwingWorker("check") {

                    @Override
                    public Object construct() {
                        // Non-numeric input throws NumberFormatException, which is not caught in
                        // this worker, so nothing is loaded and the formula is left unchanged.
                        int procNum = new Integer(nProc.getText());
                        int _delta = new Integer(delta.getText());
                        int _Delta = new Integer(Delta.getText());
                        GenerateMutexTPN mtpn =
                                new GenerateMutexTPN(procNum, _delta, _Delta);
                        // The formula comes from the same generator instance as the model code, so
                        // both match the chosen process count and delays.
                        verifPanel.setFormula(mtpn.Formula());
                        String code = mtpn.KodAZ();
                        BufferedReader br = new BufferedReader(
                                new StringReader(code));
                        editor.read(br);
                        verifPanel.goToVerificationTab();
                        return null;
                    }
                }.start();
            }
        });

        // Default inputs are 3 processes, Delta 2 and delta 1.
        nProc.setText("3");
        Delta.setText("2");
        delta.setText("1");
        Mutex.add(nProcL);
        Mutex.add(nProc);
        Mutex.add(DeltaL);
        Mutex.add(Delta);
        Mutex.add(deltaL);
        Mutex.add(delta);
        Mutex.add(genMutex);
        this.add(Mutex);

        //Timed pipeline
        pipeline.setLayout(new FlowLayout());
        pipeline.add(pipNL);
        pipeline.add(pipN);
        pipeline.add(aL);
        pipeline.add(pa);
        pipeline.add(bL);
        pipeline.add(pb);
        pipeline.add(cL);
        pipeline.add(pc);
        pipeline.add(dL);
        pipeline.add(pd);
        pipeline.add(eL);
        pipeline.add(pe);
        pipeline.add(fL);
        pipeline.add(pf);
        pipeline.add(genPip);
        genPip.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                new SwingWorker("check") {

                    @Override
                    public Object construct() {
                        try {
                            // The six timing values are passed in the order a, b, c, d, e, f,
                            // taken from the fields pa through pf.
                            int data[] = new int[6];
                            data[0] = Integer.parseInt(pa.getText());
                            data[1] = Integer.parseInt(pb.getText());
                            data[2] = Integer.parseInt(pc.getText());
                            data[3] = Integer.parseInt(pd.getText());
                            data[4] = Integer.parseInt(pe.getText());
                            data[5] = Integer.parseInt(pf.getText());

                            int pip = Integer.parseInt(pipN.getText());
                            GenTimedPipelineTPN tpipe = new GenTimedPipelineTPN(pip, data);
                            // The pipeline formula is fixed and does not depend on any of the
                            // entered values.
                            verifPanel.setFormula("p1p2&");
                            editor.read(new BufferedReader(
                                    new StringReader(tpipe.toString())));
                            verifPanel.goToVerificationTab();
                        } catch (Exception ex) {
                            Logger.getLogger(SampleGenerator.class.getName()).log(Level.SEVERE, null, ex);
                            CyvaliaGUI.ExceptionHandle(ex, "Pipeline generator error!");
                        }
                        return null;
                    }
                }.start();
            }
        });
        this.add(pipeline);
    }

    /**
     * Together with the other setters, this lets a panel built with the no-argument constructor be
     * connected later.
     */
    public void setEditor(AZEditor editor) {
        this.editor = editor;
    }

    public void setVerifPanel(TPNVerificationPanel verifPanel) {
        this.verifPanel = verifPanel;
    }

    public void setOwner(Module owner) {
        this.owner = owner;
    }

    public void setSidekick(Sidekick sidekick) {
        this.sidekick = sidekick;
    }
}
