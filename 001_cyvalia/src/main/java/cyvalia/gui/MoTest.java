package cyvalia.gui;

import java.io.File;
import java.util.Vector;

import javax.swing.JButton;

/**
 * Przykładowa implementacja modułu typu PLUGIN. Daje 3 przyciski
 * oraz jedną pozycję na liście importu.
 */

public class MoTest extends Module {

	/*
	 * Krótka nazwa kodowa modułu.
	 */
	public String getCodename() {
		return "MoTest";
	}

	/*
	 * Nazwa modułu w pełnym brzmieniu.
	 */
	public String getName() {
		return "Moduł testowy";
	}

	/*
	 * Dostawca modułu.
	 */
	public String getVendor() {
		return "MR";
	}

	/*
	 * Wersja modułu.
	 */
	public float getVersion() {
		return 0.1f;
	}

	/*
	 * patrz klasa Module
	 */
	public int getType() {
		// PLUGIN makes ModuleMan list this module as "plugin".
		return PLUGIN;
	}

	/*
	 * W naszym przykładzie żadnych zależności.
	 */
	public String[] getDependencies() {
		// Null stands for no dependencies.
		return null;
	}

	/*
	 * patrz klasa Module
	 */
	public boolean initialize(Sidekick sidekick) {
		// Always reports success; no setup is needed.
		return true;
	}

	/*
	 * Lista przycisków obsługujących moduł. Tu przykładowa lista.
	 */
	public Vector<JButton> getControls() {
		// A new vector and new buttons are built on each call, with no listeners attached.
		Vector<JButton> v = new Vector<JButton>();
		v.add(new JButton("Jump"));
		v.add(new JButton("Wind"));
		v.add(new JButton("Rumble"));
		return v;
	}

	/*
	 * Informacja dla jądra, co moduł ma do zaoferowania jako import.
	 */
	public Vector<ImpExpData> getImportList() {
		Vector<ImpExpData> pi = new Vector<ImpExpData>();
		// One import entry (export false) with no file filter, handled by this module.
		pi.add(new ImpExpData("Motest", false, null, this));
		return pi;
	}

	/*
	 * Obsługa importu; w tym przykładzie nic nie robi.
	 */
	public void vImport(File what) {
	}
}
