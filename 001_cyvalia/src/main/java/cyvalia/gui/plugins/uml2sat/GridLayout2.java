package cyvalia.gui.plugins.uml2sat;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Unlike GridLayout, cells are not equal. Each column is as wide as its widest component and each
 * row as tall as its tallest, and components fill rows left to right.
 */
public class GridLayout2 extends GridLayout {
    /**
     * Creates a grid layout manager with a single row and no gaps.
     */
    public GridLayout2() {
        this(1, 0, 0, 0);
    }

    /**
     * Creates a grid layout manager with the specified number of rows and
     * columns and no gaps.
     * 
     * @param rows the rows, with the value zero meaning any number of rows
     * @param cols the columns, with the value zero meaning any number of
     *        columns
     */
    public GridLayout2(int rows, int cols) {
        this(rows, cols, 0, 0);
    }

    /**
     * Creates a grid layout manager with the specified number of rows and
     * columns.
     * <p>
     * In addition, the horizontal and vertical gaps are set to the specified
     * values. Horizontal gaps are placed between each of the columns. Vertical
     * gaps are placed between each of the rows.
     * <p>
     * One, but not both, of <code>rows</code> and <code>cols</code> can be
     * zero, which means that any number of objects can be placed in a row or in
     * a column.
     * 
     * @param rows the rows, with the value zero meaning any number of rows
     * @param cols the columns, with the value zero meaning any number of
     *        columns
     * @param hgap the horizontal gap
     * @param vgap the vertical gap
     * @exception IllegalArgumentException if the value of both <code>rows</code>
     *              and <code>cols</code> is set to zero
     */
    public GridLayout2(int rows, int cols, int hgap, int vgap) {
        super(rows, cols, hgap, vgap);
    }

    /**
     * Determines the preferred size of the container argument using this grid
     * layout manager.
     * <p>
     * The preferred width is the sum of the largest preferred widths in each
     * column, plus the horizontal gaps and insets. The preferred height is the
     * sum of the largest preferred heights in each row, plus the vertical gaps
     * and insets.
     * 
     * @param parent the container to be laid out
     * @return the preferred dimension for laying out the specified container
     * @see java.awt.GridLayout#minimumLayoutSize
     */
    @Override
    public Dimension preferredLayoutSize(Container parent) {
        // Holds the AWT tree lock so the component list cannot change while sizes are summed.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = getRows();
            int ncols = getColumns();

            if (nrows > 0) {
                // A positive row count wins, and the column count is derived from it, rounding up:
                // 12 components in 5 rows give 3 columns. Otherwise rows are derived from columns,
                // and the GridLayout constructor rejects both being zero.
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int[] w = new int[ncols];
            int[] h = new int[nrows];
            for (int i = 0; i < ncomponents; i++) {
                int r = i / ncols;
                int c = i % ncols;
                Component comp = parent.getComponent(i);
                Dimension d = comp.getPreferredSize();
                if (w[c] < d.width) {
                    w[c] = d.width;
                }
                if (h[r] < d.height) {
                    h[r] = d.height;
                }
            }
            int nw = 0;
            for (int j = 0; j < ncols; j++) {
                nw += w[j];
            }
            int nh = 0;
            for (int i = 0; i < nrows; i++) {
                nh += h[i];
            }
            // Gaps go only between cells, so n columns add n - 1 gaps. Column widths 30 and 50
            // with hgap 4 and no insets give 84.
            return new Dimension(insets.left + insets.right + nw + (ncols - 1) * getHgap(), insets.top + insets.bottom + nh
                    + (nrows - 1) * getVgap());
        }
    }

    /**
     * Determines the minimum size of the container argument using this grid
     * layout manager.
     * <p>
     * The minimum width is the sum of the largest minimum widths in each
     * column, plus the horizontal gaps and insets. The minimum height is the
     * sum of the largest minimum heights in each row, plus the vertical gaps
     * and insets.
     * 
     * @param parent the container to be laid out
     * @return the minimum dimension for laying out the specified container
     * @see java.awt.GridLayout#preferredLayoutSize
     */
    @Override
    public Dimension minimumLayoutSize(Container parent) {
        // Same computation as preferredLayoutSize, but over minimum sizes.
        synchronized (parent.getTreeLock()) {
            Insets insets = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = getRows();
            int ncols = getColumns();

            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int[] w = new int[ncols];
            int[] h = new int[nrows];
            for (int i = 0; i < ncomponents; i++) {
                int r = i / ncols;
                int c = i % ncols;
                Component comp = parent.getComponent(i);
                Dimension d = comp.getMinimumSize();
                if (w[c] < d.width) {
                    w[c] = d.width;
                }
                if (h[r] < d.height) {
                    h[r] = d.height;
                }
            }
            int nw = 0;
            for (int j = 0; j < ncols; j++) {
                nw += w[j];
            }
            int nh = 0;
            for (int i = 0; i < nrows; i++) {
                nh += h[i];
            }
            return new Dimension(insets.left + insets.right + nw + (ncols - 1) * getHgap(), insets.top + insets.bottom + nh
                    + (nrows - 1) * getVgap());
        }
    }

    /**
     * Lays out the specified container using this layout.
     * <p>
     * Each column gets the largest preferred width of its components and each
     * row the largest preferred height of its components. Every component's
     * preferred size is set to its cell size.
     * 
     * @param parent the container to be laid out
     */
    @Override
    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {

            java.awt.Insets pad = parent.getInsets();
            int ncomponents = parent.getComponentCount();
            int nrows = getRows();
            int ncols = getColumns();

            // An empty container is left as is.
            if (ncomponents == 0)
                return;

            if (nrows > 0) {
                ncols = (ncomponents + nrows - 1) / nrows;
            } else {
                nrows = (ncomponents + ncols - 1) / ncols;
            }
            int hgap = getHgap();
            int vgap = getVgap();

            // column widths and row heights
            int[] w = new int[ncols];
            int[] h = new int[nrows];

            for (int i = 0; i < ncomponents; i++) {
                int r = i / ncols;
                int c = i % ncols;
                Component comp = parent.getComponent(i);
                Dimension d = comp.getPreferredSize();
                d.width = d.width;
                d.height = d.height;
                if (w[c] < d.width) {
                    w[c] = d.width;
                }
                if (h[r] < d.height) {
                    h[r] = d.height;
                }
            }
            // y advances across columns from the left inset, and x advances down rows from the top
            // inset.
            int y = pad.left;
            for (int c = 0; c < ncols; c++) {
                int x = pad.top;
                for (int r = 0; r < nrows; r++) {
                    // Components are indexed row by row even though this loop walks columns. The
                    // bounds check skips the empty cells of a short last row.
                    int i = r * ncols + c;
                    if (i < ncomponents) {
                        // Writing the cell size back as the preferred size means every component
                        // afterwards reports its column width and row height. Later preferred-size
                        // queries, including header labels reading body cells, see the stretched
                        // size.
                        parent.getComponent(i).setPreferredSize(new Dimension(w[c], h[r]));
                        parent.getComponent(i).setBounds(y, x, w[c], h[r]);
                    }
                    x += h[r] + vgap;
                }
                y += w[c] + hgap;
            }
        }
    }
}
