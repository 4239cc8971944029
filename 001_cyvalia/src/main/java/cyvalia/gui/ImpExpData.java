package cyvalia.gui;

import javax.swing.filechooser.FileFilter;

/*
 * Klasa służąca do przechowywania danych o im/eksporcie
 * z poziomu modułu. Utrzymuje opis formatu, kierunek (import/eksport),
 * filtr plików oraz moduł udostępniający operację.
 */

public class ImpExpData {
	/*
	 * opis formatu, kierunek, filtr plików oraz moduł
	 * udostępniający import lub eksport
	 */
	public String desciptor;
	/**
	 * True for an export entry, false for an import entry.
	 */
	public boolean export;
	/**
	 * May be null, as MoTest's import entry shows.
	 */
	public FileFilter filter;
	/**
	 * The module whose vImport or vExport performs this operation.
	 */
	public Module origin;

	public ImpExpData() {
	}

	public ImpExpData(String desc, boolean exp, FileFilter fileFilter, Module or) {
		desciptor = desc;
		export = exp;
		filter = fileFilter;
		origin = or;
	}
}
