/*
 * Swing panel that loads a UML model file and a witness file, then opens an animation window that
 * plays the witness over the model. A UML load clears the static VisualizationData store, parses
 * the file with XMILoader, runs the layout steps on the store and builds the objects plus one
 * local and one global visibility array. A witness load keeps a WitnessXMLLoader whose path is
 * later handed to Engine2. Simulate is enabled only while both loaders exist, and the Filter
 * buttons open windows over the same visibility arrays that Simulate passes to AnimationManager.
 * Load dialogs start from CyvaliaGUI.LAST_ACCESED_DIR, which every witness load attempt and every
 * successful UML load update.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import cyvalia.gui.CyvaliaGUI;

public class NewWItnessPanel extends javax.swing.JPanel{

    /**
     * Loader from the last witness load that succeeded; null until then. Its path is read by
     * Simulate.
     */
    private WitnessXMLLoader parser;
    /**
     * Most recent simulation window; each press of Simulate replaces the reference with a new
     * window.
     */
    private AnimationManager animation;
    /**
     * Visibility flags for the local and global views, one per built object. Null until a UML file
     * finishes loading. Each UML load replaces them with new arrays, so earlier filter choices do
     * not carry over.
     */
    private boolean[] localVisible = null, globalVisible = null;
    /**
     * Set before each UML parse and reset to null when that parse throws IOException; being
     * non-null is one of the two conditions for enabling Simulate.
     */
    private XMILoader xmiparser;

    /**
     * Name of the most recently chosen UML file. It is set even when loading that file then fails,
     * and it is passed to AnimationManager.
     */
    private String fileName;
    /**
     * Full path of the last UML file whose load ran to the end; a failed load leaves it unchanged.
     */
    private String filePath;
    /**
     * Remembered so that the UML Refresh button reloads the same file; null until a file is
     * chosen.
     */
    private File umlFile;
    /**
     * Remembered so that the witness Refresh button reloads the same file; null until a file is
     * chosen.
     */
    private File witnessFile;

    /**
     * @return the globalVisible
     */
    public boolean[] getGlobalVisible() {
        // Null until a UML file has loaded completely.
        return globalVisible;
    }

    /**
     * @return the localVisible
     */
    public boolean[] getLocalVisible() {
        // Null until a UML file has loaded completely.
        return localVisible;
    }

    /**
     * Creates new form NewWItnessPanel
     */
    public NewWItnessPanel() {
        // The widgets must exist before the calls below, which enable and disable them. With both
        // loaders still null, Filter, both Refresh buttons and Simulate all start disabled.
        initComponents();
        projectLoaded(false);
        witnessLoaded(false);
        activateVisualiseButton();
    }




    /**
     * Creates the widgets and wires each button to its handler. The File panel sits on top; the
     * View panel, the Layout panel and the Simulate button share a row beneath it.
     */
    private void initComponents() {

        layoutRadioGroup = new javax.swing.ButtonGroup();
        filePanel = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        umlLoadButton = new javax.swing.JButton();
        witnessLoadButton = new javax.swing.JButton();
        umlRefreshButton = new javax.swing.JButton();
        witnessRefreshButton = new javax.swing.JButton();
        umlFileName = new javax.swing.JTextField();
        witnessFileName = new javax.swing.JTextField();
        jPanel1 = new javax.swing.JPanel();
        horizontalRadio = new javax.swing.JRadioButton();
        verticalRadio = new javax.swing.JRadioButton();
        separateRadio = new javax.swing.JRadioButton();
        jPanel2 = new javax.swing.JPanel();
        globalViewCB = new javax.swing.JCheckBox();
        localViewCB = new javax.swing.JCheckBox();
        activeViewCB = new javax.swing.JCheckBox();
        globalFilterButton = new javax.swing.JButton();
        localFilterButton = new javax.swing.JButton();
        visualizationButton = new javax.swing.JButton();

        filePanel.setBorder(javax.swing.BorderFactory.createTitledBorder("File"));

        jLabel1.setText("UML file");

        jLabel2.setText("Witness file");

        umlLoadButton.setText("Load");
        umlLoadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                umlLoadButtonActionPerformed(evt);
            }
        });

        witnessLoadButton.setText("Load");
        witnessLoadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                witnessLoadButtonActionPerformed(evt);
            }
        });

        umlRefreshButton.setText("Refresh");
        umlRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                umlRefreshButtonActionPerformed(evt);
            }
        });

        witnessRefreshButton.setText("Refresh");
        witnessRefreshButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                witnessRefreshButtonActionPerformed(evt);
            }
        });

        // The name fields only display the loaded file names and are filled after a successful
        // load.
        umlFileName.setEnabled(false);

        witnessFileName.setEnabled(false);

        javax.swing.GroupLayout filePanelLayout = new javax.swing.GroupLayout(filePanel);
        filePanel.setLayout(filePanelLayout);
        filePanelLayout.setHorizontalGroup(
            filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filePanelLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel2)
                    .addComponent(jLabel1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(filePanelLayout.createSequentialGroup()
                        .addComponent(umlLoadButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(umlRefreshButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(umlFileName, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE))
                    .addGroup(filePanelLayout.createSequentialGroup()
                        .addComponent(witnessLoadButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(witnessRefreshButton)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(witnessFileName, javax.swing.GroupLayout.DEFAULT_SIZE, 307, Short.MAX_VALUE)))
                .addContainerGap())
        );
        filePanelLayout.setVerticalGroup(
            filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(filePanelLayout.createSequentialGroup()
                .addGroup(filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(umlLoadButton)
                    .addComponent(umlRefreshButton)
                    .addComponent(umlFileName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(filePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(witnessLoadButton)
                    .addComponent(witnessRefreshButton)
                    .addComponent(witnessFileName, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.setBorder(javax.swing.BorderFactory.createTitledBorder("Layout"));

        layoutRadioGroup.add(horizontalRadio);
        // Horizontal starts selected. Only the vertical choice is read later, so horizontal layout
        // and separate windows both lead to mode 1.
        horizontalRadio.setSelected(true);
        horizontalRadio.setText("horizontal layout");

        layoutRadioGroup.add(verticalRadio);
        verticalRadio.setText("vertical layout");

        layoutRadioGroup.add(separateRadio);
        separateRadio.setText("separate windows");

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(horizontalRadio)
            .addComponent(verticalRadio)
            .addComponent(separateRadio)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addComponent(horizontalRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(verticalRadio)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(separateRadio)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createTitledBorder("View"));

        // Global and active start checked and local unchecked; Simulate reads these three boxes
        // into its views array.
        globalViewCB.setSelected(true);
        globalViewCB.setText("global");

        localViewCB.setText("local");

        activeViewCB.setSelected(true);
        activeViewCB.setText("active");

        globalFilterButton.setText("Filter");
        globalFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                globalFilterButtonActionPerformed(evt);
            }
        });

        localFilterButton.setText("Filter");
        localFilterButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                localFilterButtonActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(activeViewCB)
            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING, false)
                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                    .addComponent(localViewCB)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(localFilterButton))
                .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                    .addComponent(globalViewCB)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(globalFilterButton)))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(globalViewCB)
                    .addComponent(globalFilterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(localViewCB)
                    .addComponent(localFilterButton))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(activeViewCB))
        );

        visualizationButton.setText("Simulate Witness");
        visualizationButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                visualizationButtonActionPerformed(evt);
            }
        });


        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(visualizationButton, javax.swing.GroupLayout.PREFERRED_SIZE, 159, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(313, 313, 313))
                    .addComponent(filePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(filePanel, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE))
                    .addGroup(layout.createSequentialGroup()
                        .addGap(18, 18, 18)
                        .addComponent(visualizationButton)))
                .addGap(18, 18, 18))
        );

    }

    /**
     * Opens a chooser at the last used location. On approval it remembers the file for Refresh and
     * loads it; cancelling leaves all state unchanged.
     */
    private void umlLoadButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(CyvaliaGUI.LAST_ACCESED_DIR));
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            umlFile = chooser.getSelectedFile();
            fileName = umlFile.getName();
            loadUMLFileData(umlFile);
        }
    }

    /**
     * Reloads the remembered UML file, which rebuilds VisualizationData from an empty store; does
     * nothing before the first choice.
     */
    private void umlRefreshButtonActionPerformed(ActionEvent evt) {
        if (umlFile != null) {
            loadUMLFileData(umlFile);
        }
    }

    /**
     * Same steps as the UML Load button, but for the witness file.
     */
    private void witnessLoadButtonActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File(CyvaliaGUI.LAST_ACCESED_DIR));
        int returnVal = chooser.showOpenDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            witnessFile = chooser.getSelectedFile();
            loadWitnessData(witnessFile);
        }
    }

    private void witnessRefreshButtonActionPerformed(ActionEvent evt) {
        if (witnessFile != null) {
            loadWitnessData(witnessFile);
        }
    }



    /**
     * Reachable only while both loaders exist, because activateVisualiseButton enables the button
     * only then. Engine2 resolves the witness path against the objects built from the UML file. If
     * it cannot find a referenced id, the exception's text appears in an error box and no window
     * opens.
     */
    private void visualizationButtonActionPerformed(ActionEvent evt) {
        Engine2 e = null;
        try {
            e = new Engine2(parser.path, VisualizationData.objects);
        } catch (NoSuchReferenceFoundInUMLFile ex) {
           CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE, ex.toString());
           return;
        }
        // Index 0 is local, 1 is active and 2 is global; AnimationManager receives them in that
        // order.
        boolean[] views = new boolean[3];
        views[0] = localViewCB.isSelected();
        views[1] = activeViewCB.isSelected();
        views[2] = globalViewCB.isSelected();
        // Vertical layout gives mode 0; horizontal layout and separate windows both give 1.
        if (verticalRadio.isSelected()) {
            animation = new AnimationManager(0, e.propath, localVisible, globalVisible, views, fileName, filePath);
        } else {
            animation = new AnimationManager(1, e.propath, localVisible, globalVisible, views, fileName, filePath);
        }
        // Closing the simulation disposes only its own window and leaves the panel open.
        animation.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        animation.setVisible(true);
    }

    /**
     * Gives the window the same localVisible array that Simulate later passes on, so any change
     * made to it through the window reaches the next simulation. The button is enabled only after
     * a UML load.
     */
    private void localFilterButtonActionPerformed(ActionEvent evt) {
        FilterWindow fw = new FilterWindow("Local filter", VisualizationData.objects, localVisible);
    }

    /**
     * Same as the local filter, but for globalVisible.
     */
    private void globalFilterButtonActionPerformed(ActionEvent evt) {
        FilterWindow fw = new FilterWindow("Global filter", VisualizationData.objects, globalVisible);
    }




    /**
     * The parser field is replaced only after parsing succeeds, so a failed load keeps the previous
     * instance. Both failure paths show the same message. The last-used path is updated whether or
     * not the load worked.
     */
    public void loadWitnessData(File file) {
        try {
            WitnessXMLLoader loaded = new WitnessXMLLoader();
            loaded.loadXML(file);
            parser = loaded;
            witnessFileName.setText(file.getName());
            witnessLoaded(true);
            activateVisualiseButton();
        } catch (IOException ex) {
            CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE, "File not found: " + file.getName());
            System.out.print(ex.getMessage());
        } catch (Exception ex) {
            CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE, "File not found: " + file.getName());
        }
        CyvaliaGUI.LAST_ACCESED_DIR = file.getPath();
    }
    
    /**
     * Clears the shared store, parses the file into the XMILoader, then derives layout data,
     * objects and new visibility arrays. On IOException the store stays cleared, the loader is
     * dropped, Filter and Simulate are disabled, and the method returns before the later steps and
     * before LAST_ACCESED_DIR is updated.
     */
    public void loadUMLFileData(File file) {
        fileName = file.getName();
        try {
            xmiparser = new XMILoader();
            // Cleared before parsing, so a reload starts from an empty store even when the parse
            // fails.
            VisualizationData.deleteData();
            xmiparser.loadXML(file);
            umlFileName.setText(file.getName());
            // Filter and UML Refresh are enabled, and Simulate is re-evaluated, before the derived
            // data below is computed.
            projectLoaded(true);
            activateVisualiseButton();
        } catch (IOException ex) {
            CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE, "File not found: " + file.getName());
            xmiparser = null;
            // Refresh stays on, so the same file can be loaded again.
            localFilterButton.setEnabled(false);
            globalFilterButton.setEnabled(false);
            activateVisualiseButton();
            return;
        }


        // Post-processing runs on the static store in a fixed sequence: connect states, link
        // transitions to their states, compute transition points, then compute minimum bounds.
        VisualizationData.printStatesNames();
        VisualizationData.addConnectionsToStates();
        VisualizationData.addStateReferencesInTransitions();
        VisualizationData.calculatePointsForTransitions();
        VisualizationData.calculateMinimumBounds();
        Graphics2D g = (Graphics2D) this.getGraphics();
        // Not displayable (not shown yet, or headless): an image's graphics measure the same font.
        if (g == null)
            g = new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_RGB).createGraphics();
        // Computing the state name widths needs font metrics, so it needs a Graphics object.
        VisualizationData.calculateStateNamesWidth(g);
        // The Graphics was obtained here, not passed in by a paint call, so it is released here.
        g.dispose();
        VisualizationData.calculateStateWidthForGlobalView();
        // Objects are built last, and the arrays below are sized from their count.
        VisualizationData.buildObjects();

        // Each array has one flag per object and is passed to fillArray with true. The new arrays
        // replace the old ones, so the previous filter settings are dropped.
        localVisible = UtilsAndConstants.fillArray(new boolean [VisualizationData.objects.size()], true);
        globalVisible = UtilsAndConstants.fillArray(new boolean[VisualizationData.objects.size()], true);

        System.out.println("Koniec pracy parsera UML : " + file.getPath());
        // Recorded only after every earlier step has succeeded.
        filePath = file.getPath();
        CyvaliaGUI.LAST_ACCESED_DIR = filePath;

    }

    /**
     * Filter and UML Refresh share one enabled state; true after a successful UML load, false at
     * start.
     */
    public void projectLoaded(boolean isLoaded) {
        if (!isLoaded) {
            localFilterButton.setEnabled(false);
            globalFilterButton.setEnabled(false);
            umlRefreshButton.setEnabled(false);
        } else {
            localFilterButton.setEnabled(true);
            globalFilterButton.setEnabled(true);
            umlRefreshButton.setEnabled(true);
        }
    }

    /**
     * Only the witness Refresh button depends on this. A failed witness load does not call it, so
     * Refresh keeps its previous state.
     */
    public void witnessLoaded(boolean isLoaded) {
        if (!isLoaded) {
            witnessRefreshButton.setEnabled(false);
        } else {
            witnessRefreshButton.setEnabled(true);
        }
    }

    /**
     * Simulate needs both loaders. A failed UML load nulls xmiparser, while a failed witness load
     * keeps the earlier parser, so a previously loaded witness still counts.
     */
    public void activateVisualiseButton() {
        if ((parser != null) && (xmiparser != null)) {
            visualizationButton.setEnabled(true);
        } else {
            visualizationButton.setEnabled(false);
        }
    }

    /**
     * Loads a UML and witness pair given from outside the dialogs, UML first, and remembers both
     * files for Refresh. Simulate is re-evaluated after each of the two loads.
     */
    public void umlAndWitnessExternalLoad(File umlFile, File witnessFile) {
        this.umlFile = umlFile;
        fileName = this.umlFile.getName();
        loadUMLFileData(this.umlFile);
        this.witnessFile = witnessFile;
        loadWitnessData(this.witnessFile);

    }



    /**
     * Widget fields filled by initComponents; every other method relies on it having run first.
     */
    private ButtonGroup layoutRadioGroup;
    private JCheckBox activeViewCB;
    private JPanel filePanel;
    private JButton globalFilterButton;
    private JCheckBox globalViewCB;
    private JRadioButton horizontalRadio;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JButton localFilterButton;
    private JCheckBox localViewCB;
    private JRadioButton separateRadio;
    private JTextField umlFileName;
    private JButton umlLoadButton;
    private JButton umlRefreshButton;
    private JRadioButton verticalRadio;
    private JButton visualizationButton;
    private JTextField witnessFileName;
    private JButton witnessLoadButton;
    private JButton witnessRefreshButton;

}
