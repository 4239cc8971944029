package cyvalia.gui;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

/*! \class ModuleMan
 *  \brief Panel zarządzający.
 * Panel jednocześnie zarządzający i informacyjny modułów w aplikacji.
 * Poza listowaniem, ma stanowić Panel Sterowania wszelkich typów modułów
 * w aplikacji.
 */
public class ModuleMan extends JFrame implements TableModel {

	private static final long serialVersionUID = 1L;
	JTable list;
	/**
	 * Read once at construction; rows always mirror this configuration's module order.
	 */
	Configuration cfg = Configuration.via;
	String cols[] = { "Name", "Version", "Vendor", "Type" };

	/**
	 * Tworzy panel zarządzający z lista modułów i zbiorem przycisków zarządzających
	 */
	public ModuleMan() {
		super("Modules");
		present();
		setBounds(80, 80, 550, 300);
		setVisible(true);
	}

	/**
	 * Przygotowuje panel.
	 */
	private void present() {
		Container panel = getContentPane();
		list = new JTable();
		// The model must be set before column widths, because setModel creates the columns.
		list.setModel(this);
		list.setFont(cfg.getFont(0));
		list.getColumnModel().getColumn(0).setPreferredWidth(180);
		// Preferred widths only; a column of 16 stays narrow but can still be resized.
		list.getColumnModel().getColumn(1).setPreferredWidth(16);

		panel.add(new JScrollPane(list));
		JToolBar ptb = new JToolBar(SwingConstants.HORIZONTAL);
		JButton searchButton = new JButton("Search & Add");
		ptb.add(searchButton);
		ptb.setBackground(Color.WHITE);
		panel.add("South", ptb);
	}

	/**
	 * Zwraca liczbę kolumn
	 */
	public int getColumnCount() {
		return cols.length;
	}

	/**
	 * Zwraca liczbę wierszy (modułów)
	 */
	public int getRowCount() {
		// Read live on each call; since listeners are ignored, the table repaints changes without
		// being told of them.
		return cfg.getModCount();
	}

	/**
	 * Komórki nie są edytowalne.
	 */
	public boolean isCellEditable(int x, int y) {
		return false;
	}

	/**
	 * Elementy wierszy są tekstowe
	 */
	public Class<? extends String> getColumnClass(int column) {
		return "".getClass();
	}

	/**
	 * Zwraca wartość (tekst) komórki tabeli, wybierany zależnie od numeru wiersza
	 * i kolumny
	 */
	public Object getValueAt(int row, int column) {
		String retval = null;
		Module mod = cfg.getModule(row);
		switch (column) {
		case 0:
			retval = mod.getName();
			break;
		case 1:
			// Float to text, e.g. 0.1f gives "0.1".
			retval = "" + mod.getVersion();
			break;
		case 2:
			retval = mod.getVendor();
			break;
		case 3:
			// Any type code other than PLUGIN is shown as "toolbox".
			retval = mod.getType() == Module.PLUGIN ? "plugin" : "toolbox";
			break;
		}
		// A column index outside 0 to 3 yields null.
		return retval;
	}

	/**
	 * Tabela jest tylko do odczytu.
	 */
	public void setValueAt(Object to, int row, int colu) {
		// ignore this
	}

	/**
	 * Zwraca nazwę kolumny.
	 */
	public String getColumnName(int column) {
		if (OptionPanel.DEBUG)
			System.out.println("[[[ " + column);
		// Index must be 0 to 3, matching cols.
		return cols[column];
	}

	/**
	 * Never stores listeners, so the table receives no change events.
	 */
	public void addTableModelListener(TableModelListener l) { /* ignore */
	}

	public void removeTableModelListener(TableModelListener l) { /* ignore */
	}
}
