package cyvalia.gui.plugins.uml2sat;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table of the objects of the model with a check box each: whether the object is shown in a view.
 * Edits go straight into the given array (one flag per object, by index).
 */
public class ViewFilter extends AbstractTableModel {

	private ArrayList<ObjectInstanceClass> objects;
	private boolean[] visible;

	public ViewFilter(ArrayList<ObjectInstanceClass> objects, boolean[] visible) {
		this.objects = objects;
		this.visible = visible;
	}

	public int getRowCount() {
		return Math.min(objects.size(), visible.length);
	}

	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Object" : "Visible";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? String.class : Boolean.class;
	}

	public Object getValueAt(int row, int column) {
		if (column == 0)
			return objects.get(row).getName();
		return visible[row];
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == 1;
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (column == 1) {
			visible[row] = (Boolean) value;
			fireTableCellUpdated(row, column);
		}
	}
}
