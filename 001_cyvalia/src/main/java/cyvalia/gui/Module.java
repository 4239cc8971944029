package cyvalia.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Base of all modules; TOOLBOX and PLUGIN are the only type codes ModuleMan tells apart.
 */
public abstract class Module {

	public static final int TOOLBOX = 1111;
	public static final int PLUGIN = 1112;
	private boolean active;
	private JComponent guiSwitch;

	public JComponent getSwitch() {
		return guiSwitch;
	}

	public void setSwitch(JComponent switchb) {
		guiSwitch = switchb;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * The switch is disabled while the module is active, so it cannot be triggered twice.
	 */
	public void setActive(boolean newState) {
		active = newState;
		if (guiSwitch != null)
			guiSwitch.setEnabled(!newState);
	}

	/*
	 * krótka nazwa kodowa modułu
	 */
	public abstract String getCodename();

	/*
	 * pełna nazwa modułu
	 */
	public abstract String getName();

	/*
	 * dostawca modułu
	 */
	public abstract String getVendor();

	/*
	 * typ modułu: TOOLBOX lub PLUGIN
	 */
	public abstract int getType();

	/*
	 * wersja modułu
	 */
	public abstract float getVersion();

	/*
	 * moduły wymagane przez ten moduł
	 */
	public abstract String[] getDependencies();

	/*
	 * inicjalizacja modułu; zwraca, czy się powiodła
	 */
	public abstract boolean initialize(Sidekick sidekick);

	/*
	 * implementacja nie wymagana. Zwraca projekt obsługiwany przez moduł dla
	 * podanej wskazówki lub null.
	 */
	public Project getProject(String hint) {
		// The default handles no project; identify skips modules that return null.
		return null;
	}

	/*
	 * zwraca moduł o podanej nazwie z konfiguracji.
	 */
	public static final Module create(String modclass) {
		return Configuration.via.getModule(modclass);
	}

	/*
	 * zwraca nazwę kodową modułu, którego projekt pasuje do podanej nazwy klasy
	 */
	public static final String identify(String prj) {
		try {
			if (OptionPanel.DEBUG)
				System.out.println("IDENTIFY " + prj);
			int all = Configuration.via.getModCount();
			Project cont;
			for (int i = 0; i < all; i++) {
				Module ns = Configuration.via.getModule(i);
				cont = ns.getProject(prj);
				// Suffix match, so a hint "Net" also accepts a class named "PetriNet"; the first
				// matching module wins.
				if ((cont != null) && (cont.getClass().getName().endsWith(prj)))
					return ns.getCodename();
			}
			return null;
		} catch (Exception e) {
			// Any failure during lookup ends in null, the same result as no match.
			e.printStackTrace();
			return null;
		}
	}

	public Vector<ImpExpData> getImportList() {
		return null;
	}

	public Vector<ImpExpData> getExportList() {
		return null;
	}

	public void vImport(File what) {
	}

	public void vExport(File what) {
	}

	public void onMinorChange() {
	}

	public void onMajorChange() {
	}

	public JComponent getComponent() {
		return null;
	}

	public void deactivate() {
		setActive(false);
	}
}
