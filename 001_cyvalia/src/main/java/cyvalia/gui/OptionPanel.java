/*
 * Keeps application-wide settings in public static fields: colours, sizes and flags for drawing
 * automata and the grid, the DEBUG switch, and local server and file names. An instance also holds
 * a list of option components, which getOptions returns. The constructor calls load and shows an
 * error box when it returns false. load and save both return false in every case, so each
 * construction shows that box and the static values stay as initialised here.
 */
package cyvalia.gui;

import java.awt.Color;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class OptionPanel extends JPanel {
	/*
	 * EDYTOR GRAFOW
	 */

	private static final long serialVersionUID = 1L;
	/**
	 * Starts empty; getOptions returns this same vector, so callers that add to it change this
	 * panel's list.
	 */
	protected Vector<JComponent> opcje = new Vector<JComponent>();

	public static Color TA_GREEN_STATE_COLOR = Color.GREEN;
	public static Color TA_RED_STATE_COLOR = Color.RED;
	public static Color TA_STATE_NAME_COLOR = new Color(245, 245, 245);
	public static Color TA_STATE_NAME_SHADOW_COLOR = Color.BLACK;
	public static Color TA_TRANS_NAME_BCKGRND_COLOR = new Color(255, 255, 255);
	public static Color TA_TRANS_NAME_COLOR = Color.BLACK;
	public static Color TA_PROP_COLOR = Color.BLUE;

	public static boolean TA_STATE_NAME_SHADOW = true;
	public static int TA_STATE_SIZE = 50;
	public static boolean TA_SHOW_PROP = true;
	public static int X_MIDDLE = 400;

	public static boolean PAINT_GEARS = true;

	public static boolean PAINT_GRID = true;
	public static int GRID_SIZE = 25;
	public static Color GRID_COLOR = new Color(230, 240, 250);

	/**
	 * When true, classes such as Module, ModuleMan and MsgBox print tracing lines to standard
	 * output.
	 */
	public static boolean DEBUG = false;

	/************/
	// eps
	public static Color EPS_TA_STATE_NAME_COLOR = Color.LIGHT_GRAY;
	public static Color EPS_TA_TRANS_NAME_COLOR = Color.DARK_GRAY;
	public static boolean CLEAN_LOCAL_TEMP_ON_EXIT = true;
	public static String TA_FILE_NAME = "kronos.ta";
	public static String LOCAL_SERVER_PORT = "8080";

	public static String LOCAL_CONTEXT = "/cyvalia/";
	public static String LOCAL_BIN_DIR = "WEB-INF/apps"; // odwolanie do
	// katalogu z
	// binariami
	// (zazwyczaj apps
	// w WEB-INF)
	public static String UML_FILE_NAME = "uml";
	public static String UML_WITNESS_FILE_NAME = "witness.xml";

	public static String JAVA_FILE_NAME = "java.java";

	public static String TADD_FILE_NAME = "tadd.tadd";
	public static String TPN_FILE_NAME = "tpn";

	/* wczytuje preferencje; przy niepowodzeniu zostają wartości domyślne */

	public OptionPanel() {
		if (!load())
			CyvaliaGUI.infoBox(CyvaliaGUI.BOX_ERROR, "Preferences load failed. Using defaults.");

	}

	public boolean save() {
		return false;
	}

	public boolean load() {
		return false;
	}

	public Vector<JComponent> getOptions() {
		return opcje;
	}

}
