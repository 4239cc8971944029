/*
 * Builds a Swing panel for loading a UML (XMI) model and a witness XML file and for opening an
 * animation window from them. Loading the UML file empties and rebuilds the shared static
 * VisualizationData, then makes the two visibility arrays one flag per object. Loading a witness
 * replaces the parser only after a successful parse. Visualize builds an Engine2 from the witness
 * path and the objects, then hands its propath, the visibility arrays, the checkbox states and the
 * file name and path to an AnimationManager.
 */
package cyvalia.gui.plugins.uml2sat;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

import cyvalia.gui.CyvaliaGUI;

public class UMLWitnessPanel extends JPanel  {
	private JButton 		loadProject,
							loadWitness,
							globalFilter,
							localFilter,
							visualize,
							refreshWitness,
							refreshProject;
	private JRadioButton	horizontalLayout,
							verticalLayout,
							separateWindows;
	private JCheckBox		globalView,
							localView,
							activeView;
	private WitnessXMLLoader parser;
	private AnimationManager animation;
	/**
	 * Each flag matches the entry at the same index in VisualizationData.objects. Both arrays are
	 * null until the first UML load.
	 */
	private boolean[]		localVisible=null,
							globalVisible=null;
	private JLabel 			projectFileName,
							witnessFileName;
	private XMILoader 		xmiparser;
	private String 			fileName;
	private String 			filePath;
	private File 			umlFile;
	private File 			witnessFile;
	
	/** zaladowanie umaFile i witnessFile z zewnątrz */
	public void umlAndWitnessExternalLoad(File umlFile, File witnessFile){
		this.umlFile=umlFile;
		this.fileName=this.umlFile.getName();
		loadUMLFileData( umlFile);
		this.witnessFile=witnessFile;
		loadWitnessDate( witnessFile);
	}

	public UMLWitnessPanel() {
		loadProject			= new JButton("Load UML data...");
		loadWitness			= new JButton("Load witness file...");
		refreshProject		= new JButton("Refresh");
		refreshWitness		= new JButton("Refresh");
		projectFileName		= new JLabel();
		witnessFileName		= new JLabel();
		horizontalLayout	= new JRadioButton("horizontal layout",true);
		verticalLayout		= new JRadioButton("vertical layout",false);
		separateWindows		= new JRadioButton("separate windows");
		globalView			= new JCheckBox("global view",true);
		globalFilter		= new JButton("Filter...");
		localView			= new JCheckBox("local view",true);
		localFilter			= new JButton("Filter...");
		activeView			= new JCheckBox("active view",true);
		visualize			= new JButton("Visualize");
		localVisible 		= null;
		globalVisible 		= null;

		//ustawienie layoutu panelu
		setLayout(new BorderLayout());



		JPanel fileTab=new JPanel();
		JPanel fileTabButtons=new JPanel();
		JPanel fileTabFileNames=new JPanel();

		fileTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "File"));
		fileTabButtons.setLayout(new GridLayout(2,2));
		fileTabButtons.add(loadProject);
		fileTabButtons.add(refreshProject);
		fileTabButtons.add(loadWitness);
		fileTabButtons.add(refreshWitness);

		fileTabFileNames.setLayout(new GridLayout(3,1));
		fileTabFileNames.add(projectFileName);
		fileTabFileNames.add(witnessFileName);
		fileTab.add(fileTabButtons);
		fileTab.add(fileTabFileNames);
		add(fileTab,BorderLayout.NORTH);

		JPanel layoutTab=new JPanel();
		layoutTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "Layout setup"));
		layoutTab.setLayout(new GridLayout(1,3));

	
		ButtonGroup group = new ButtonGroup();
		group.add(horizontalLayout);
		group.add(verticalLayout);
		group.add(separateWindows);
		layoutTab.add(horizontalLayout);
		layoutTab.add(verticalLayout);
		layoutTab.add(separateWindows);
		add(layoutTab,BorderLayout.CENTER);


		JPanel viewTab=new JPanel();
		viewTab.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), "View"));
		viewTab.setLayout(new GridLayout(2,3));
		viewTab.add(globalView);
		viewTab.add(localView);
		// The box is created selected and then cleared here, so the local view starts unchecked.
		localView.setSelected(false);
		viewTab.add(activeView);
		viewTab.add(globalFilter);
		viewTab.add(localFilter);
		add(viewTab,BorderLayout.WEST);

		JPanel visualizeTab=new JPanel();
		visualizeTab.setLayout(new GridLayout(3,1));
		visualizeTab.add(visualize);
		add(visualizeTab,BorderLayout.EAST);
		
		// Nothing is loaded yet and parser and xmiparser are both null, so the filters, both
		// refresh buttons and Visualize start disabled.
		projectLoaded(false);
		witnessLoaded(false);
		activateVisualiseButton();


		loadProject.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//tworzenie okna wybierania paliku
				JFileChooser choose = new JFileChooser();
				//ustawienie katalogu
				choose.setCurrentDirectory(new File(CyvaliaGUI.LAST_ACCESED_DIR));
				//zwracanie wybranego pliku
				int result = choose.showOpenDialog(null);
				// A cancelled or failed dialog leaves the current file and data as they are.
				if(result == JFileChooser.APPROVE_OPTION)
				{
					//zwracanie do obiektu fileuml referencji na wybrany obiekt
					umlFile = choose.getSelectedFile();
					fileName=umlFile.getName();
					loadUMLFileData( umlFile);
				}
			}
		});
		
		
		refreshProject.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Rereads the same File from disk and does nothing before the first load.
				if(umlFile!=null){
					loadUMLFileData( umlFile);
				}
			}
		});
		
		loadWitness.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				//tworzenie okna wybierania paliku
				JFileChooser choose = new JFileChooser();
				//ustawienie katalogu
				choose.setCurrentDirectory(new File(CyvaliaGUI.LAST_ACCESED_DIR));
				//zwracanie wybranego pliku
				int result = choose.showOpenDialog(null);
				if(result == JFileChooser.APPROVE_OPTION)
				{
					//zwracanie do obiektu witnessFile referencji na wybrany obiekt
					witnessFile = choose.getSelectedFile();
					loadWitnessDate( witnessFile);
				}
			}
		});
		
		refreshWitness.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				if(witnessFile!=null){
					loadWitnessDate( witnessFile);
				}
			}
		});
		
		visualize.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				Engine2 engine=null;
				try {
					// Needs a parsed witness and the objects of the loaded model. A reference the
					// model lacks raises NoSuchReferenceFoundInUMLFile, which is shown as an
					// error, and no window opens.
					engine = new Engine2(parser.path,VisualizationData.objects);
				} catch (NoSuchReferenceFoundInUMLFile ex) {
					CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE,ex.toString());
					return;
				}
				boolean local=localView.isSelected();
				boolean active=activeView.isSelected();
				boolean global=globalView.isSelected();
				// The array order is local, active, global, which differs from the on-screen order
				// of global, local, active. Code that reads viewSetting depends on these indices.
				boolean[] viewSetting=new boolean[3];
				viewSetting[0]=local;
				viewSetting[1]=active;
				viewSetting[2]=global;

				//0 - uklad pionowy, 1 - uklad poziomy
				if(verticalLayout.isSelected()){
					// Only vertical gives 0. Horizontal and separate windows both fall into the
					// else branch and pass 1.
					animation=new AnimationManager(0,engine.propath,localVisible,globalVisible,viewSetting,fileName,filePath);
				}else{
					animation=new AnimationManager(1,engine.propath,localVisible,globalVisible,viewSetting,fileName,filePath);
				}
				// Closing the animation window disposes of it instead of only hiding it, and each
				// Visualize click creates a new one.
				animation.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
				animation.setVisible(true);
			}
		});
		
		localFilter.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				// Passes the localVisible array itself, not a copy, together with the object list
				// it indexes.
				new FilterWindow("Local filter", VisualizationData.objects, localVisible);
			}
		});

		globalFilter.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				new FilterWindow("Global filter", VisualizationData.objects, globalVisible);
			}
		});
	}

	/**
	 * A new WitnessXMLLoader replaces the previous one only after parsing. On failure the parser,
	 * label and refresh button keep their old state.
	 */
	public void loadWitnessDate(File witnessFile){
		// parsowanie witnessa
		try {
			// Parsing goes into a local loader, so an exception leaves the previous parser, label
			// and refresh state in place.
			WitnessXMLLoader loaded=new WitnessXMLLoader();
			loaded.loadXML(witnessFile);
			parser=loaded;
			//ustawienie nazwy pliku
			witnessFileName.setText(witnessFile.getName());
			witnessLoaded(true);
			activateVisualiseButton();
		} catch (IOException e){
			CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE,"File not found: "+witnessFile.getName());
			System.out.print(e.getMessage());
		} catch (Exception e){
			CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE,"File not found: "+witnessFile.getName());
		}

		// Runs whether or not parsing succeeded.
		CyvaliaGUI.LAST_ACCESED_DIR=witnessFile.getPath();
	}

	/** Akcja parsowania pliku XMI */
	public void loadUMLFileData( File file){
		fileName=file.getName();
		try{
			// xmiparser is assigned before parsing. The shared data is then emptied so the new
			// file is read into a clean VisualizationData.
			xmiparser = new XMILoader();
			//czyszczenie obiektow, przed nastepnym wczytaniam novimi obiektami
			VisualizationData.deleteData();
			xmiparser.loadXML(file);
			
            //ustawienie nazwy pliku na etykiecie			
			projectFileName.setText(file.getName());
			projectLoaded(true);
			activateVisualiseButton();
		}catch (IOException el){
			CyvaliaGUI.infoBox(JOptionPane.ERROR_MESSAGE,"File not found: "+file.getName());
		}
		
		// These steps run even after an IOException, on whatever VisualizationData then holds.
		// Their order builds connections, then references, then transition points and bounds, then
		// widths, and finally the object list.
		VisualizationData.printStatesNames();
		VisualizationData.addConnectionsToStates();
		VisualizationData.addStateReferencesInTransitions();
		VisualizationData.calculatePointsForTransitions();
		VisualizationData.calculateMinimumBounds();
		// JComponent.getGraphics returns null while the panel is not displayable, for example when
		// loading before the panel is shown.
		VisualizationData.calculateStateNamesWidth((Graphics2D)getGraphics());
		VisualizationData.calculateStateWidthForGlobalView();
		VisualizationData.buildObjects();
		//inicjalizacja macierzy widocznosci komponentow, gdzie index czyli objectreferencji w Engine czyli komponent
		//beda zawsze zwidzoczne ma true
		localVisible=UtilsAndConstants.fillArray(new boolean[VisualizationData.objects.size()],true);
		globalVisible=UtilsAndConstants.fillArray(new boolean[VisualizationData.objects.size()],true);
		
		System.out.println("Koniec pracy parsera UML : " + file.getPath());
		// The path is stored for AnimationManager and as the chooser's next starting location.
		filePath=file.getPath();
		CyvaliaGUI.LAST_ACCESED_DIR=filePath;
	}
	
	/** Blokada przyciskow filtrow i odswiezenia projektu */
	public void projectLoaded( boolean loaded){
		// Both filters and the project refresh button depend on loaded UML data, so they are
		// enabled or disabled together.
		if(loaded==false){
			localFilter.setEnabled(false);
			globalFilter.setEnabled(false);
			refreshProject.setEnabled(false);
		}else{
			localFilter.setEnabled(true);
			globalFilter.setEnabled(true);
			refreshProject.setEnabled(true);
		}
	}
	
	/** Blokada przycisku odswiezenia witnessa  */
	public void witnessLoaded( boolean loaded){
		if(loaded==false){
			refreshWitness.setEnabled(false);
		}else{
			refreshWitness.setEnabled(true);
		}
	}
	
	/** blokada przycisku Visualize */
	public void activateVisualiseButton(){
		// Visualize needs both a witness parser and an XMI parser. This runs after each successful
		// load, so the button turns on once both have been set.
		if(parser!=null && xmiparser!=null){
			visualize.setEnabled(true);
		}else{
			visualize.setEnabled(false);
		}
	}
}
