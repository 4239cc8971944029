/*
 * Builds an input form with a property text field in the centre and, on the right, a depth field,
 * a solver list read from the sidekick configuration, and an Encode & Check button. Pressing the
 * button starts a worker that runs encodeAndCheck, which greys out the inputs, calls verifyBMC and
 * then re-enables them. Callers read the current inputs through getSAT, getProperty and getDepth.
 * A hidden Stop button can be swapped with the encode button by toggleNavi.
 */
package cyvalia.gui.plugins.tpntools;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import cyvalia.gui.Module;
import cyvalia.gui.Sidekick;
import cyvalia.tools.SwingWorker;

////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
// TPNVerifier.java - Panel using for interaction with the user in the case of generation and verification of properties in TPNs
////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

// TPNVerifier Class
@Deprecated
public class TPNVerifier extends JPanel {

    private BorderLayout borderLayout1 = new BorderLayout();
    /**
     * Two rows in one column: depth and solver go on top, and the buttons go below.
     */
    private GridLayout gridLayout1 = new GridLayout();
    private FlowLayout flowLayout1 = new FlowLayout();
    private FlowLayout flowLayout2 = new FlowLayout();
    private FlowLayout flowLayout3 = new FlowLayout();
    private FlowLayout flowLayout4 = new FlowLayout();
    private FlowLayout flowLayout5 = new FlowLayout();
    private JPanel Parameters = new JPanel();
    private JPanel ReachabilityPanel = new JPanel();
    private JPanel jPanel2 = new JPanel();
    private JPanel DepthPanel = new JPanel();
    private JPanel PropertyPanel = new JPanel();
    private JPanel ButtonPanel = new JPanel();
    private JPanel SolverPanel = new JPanel();
    private JPanel NextStep = new JPanel();
    private JLabel satLabel = new JLabel();
    private JLabel testedPropertyLabel = new JLabel();
    private JLabel depthLabel = new JLabel();
    private JComboBox SAT = new JComboBox();
    /**
     * Holds the depth as free text starting at "1". getDepth parses it.
     */
    private JTextField Depth = new JTextField();
    private JTextField Property = new JTextField();
    /**
     * Wraps the property field in a scroll pane so that a long property can scroll.
     */
    private JScrollPane jScrollPane1 = new JScrollPane(Property);

    private JButton encodeButton = new JButton();
    private JButton StopB = new JButton();



    // Okno glowne wtyczki
    private Module owner;
    private Sidekick sidekick;
    public String siecTPN;
    public String formaTPN;

    // Konstruktor
    public TPNVerifier(Module modul, Sidekick sidekick) {
        // The sidekick is stored before jbInit runs, because jbInit reads the solver list from its
        // configuration. Exceptions from jbInit are only printed, so the panel may be left partly
        // built.
        owner = modul;
        this.sidekick = sidekick;
        try {
            jbInit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    // Metoda inicjalizujaca komponenty
    private void jbInit() throws Exception {
        this.setLayout(new BorderLayout());
        Parameters.setLayout(gridLayout1);
        gridLayout1.setColumns(1);
        gridLayout1.setRows(2);
        DepthPanel.setLayout(flowLayout2);
        depthLabel.setText("Depth of search (k)");
        Depth.setPreferredSize(new Dimension(50, 21));
        Depth.setText("1");
        DepthPanel.add(depthLabel, null);
        DepthPanel.add(Depth, null);
        flowLayout3.setAlignment(FlowLayout.LEFT);
        SolverPanel.setLayout(flowLayout3);
        SAT.setToolTipText("");
        SAT.setModel(new DefaultComboBoxModel(sidekick.getConfig().getSolvers()));

        satLabel.setText("SAT Solver");
        SolverPanel.add(satLabel, null);
        SolverPanel.add(SAT, null);

        encodeButton.setText("Encode & Check");

        // Each press creates and starts a new worker that runs encodeAndCheck.
        encodeButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent ae) {
                        SwingWorker worker = new SwingWorker("check") {

                            public Object construct() {
                                encodeAndCheck();
                                return null;
                            }
                        };
                        worker.start();
                    }
                });


        ButtonPanel.add(encodeButton, null);
        PropertyPanel.setLayout(new BorderLayout());
        testedPropertyLabel.setText("Tested property: ");
        PropertyPanel.add(testedPropertyLabel, BorderLayout.NORTH);

        PropertyPanel.add(jScrollPane1, BorderLayout.CENTER);

        // Hidden at first. toggleNavi swaps it with the encode button.
        StopB.setVisible(false);
        StopB.setText("Stop");
        StopB.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Stop(e);
            }
        });
        ButtonPanel.add(StopB);
        jPanel2.add(DepthPanel, null);
        jPanel2.add(SolverPanel, null);

        Parameters.add(jPanel2, null);
        Parameters.add(ButtonPanel, null);

        // Parameters sits on the right, and the property area fills the rest.
        this.add(Parameters, BorderLayout.EAST);
        this.add(PropertyPanel, BorderLayout.CENTER);

    }

    public String getSAT() {
        // Needs a selected solver, because it calls toString on the selection.
        return SAT.getSelectedItem().toString();
    }

    public String getProperty() {
        return Property.getText();
    }

    public void setProperty(String string) {
        Property.setText(string);
    }

    public int getDepth() {
        // Throws NumberFormatException if the text is not a whole number, for example "" or "2.5".
        return new Integer(Depth.getText()).intValue();
    }

    void encodeAndCheck() {

        // The depth, solver and encode controls stay greyed out while verifyBMC runs, so a second
        // check cannot be started from this panel in the meantime.
        Depth.setEnabled(false);
        depthLabel.setEnabled(false);
        encodeButton.setEnabled(false);
        satLabel.setEnabled(false);
        SAT.setEnabled(false);
        repaint();
        verifyBMC();
        Depth.setEnabled(true);
        depthLabel.setEnabled(true);
        encodeButton.setEnabled(true);
        satLabel.setEnabled(true);
        SAT.setEnabled(true);

        repaint();

    }





    void zapiszSiec() {
    }
    void Stop(ActionEvent e) {
    }


    /**
     * Each call flips both buttons, so two calls restore the original state.
     */
    void toggleNavi() {
        StopB.setVisible(!StopB.isVisible());
        encodeButton.setVisible(!encodeButton.isVisible());
        NextStep.repaint();
    }

    public void verifyBMC() {

    }
}
