/*
 * Lays out components in a grid like GridLayout, but sizes each column to its widest component and
 * each row to its tallest instead of making all cells equal. All three methods share the same grid
 * arithmetic: a positive row count fixes the rows and derives the columns from the component
 * count, otherwise the column count fixes the columns. Component i sits in row i / ncols and
 * column i % ncols. layoutContainer scales the preferred sizes to the container's actual size and
 * then places the components column by column.
 */
package com.ti.eps.awt.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

public class TableLayout extends GridLayout {

	private static final long serialVersionUID = 1L;

	public TableLayout(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	public Dimension preferredLayoutSize(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// A positive row count wins over the column count, as in GridLayout, and the other
			// dimension is rounded up so every component gets a cell; with 2 rows and 5
			// components, ncols is (5 + 1) / 2 = 3.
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
				Dimension d = comp.getPreferredSize();
				if (w[c] < d.width) {
					w[c] = d.width;
				}
				if (h[r] < d.height) {
					h[r] = d.height;
				}
			}
			int nw = 0;
			for (int j = 0; j < nrows; j++) {
				nw += h[j];
			}
			int nh = 0;
			for (int i = 0; i < ncols; i++) {
				nh += w[i];
			}
			// Gaps appear only between cells, so n columns add n - 1 horizontal gaps; nh holds the
			// summed column widths and nw the summed row heights.
			return new Dimension(insets.left + insets.right + nh
					+ (ncols - 1) * getHgap(), insets.top + insets.bottom + nw
					+ (nrows - 1) * getVgap());
		}
	}

	public Dimension minimumLayoutSize(Container parent) {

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
			return new Dimension(insets.left + insets.right + nw
					+ (ncols - 1) * getHgap(), insets.top + insets.bottom + nh
					+ (nrows - 1) * getVgap());
		}
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets insets = parent.getInsets();
			int ncomponents = parent.getComponentCount();
			int nrows = getRows();
			int ncols = getColumns();

			// With no components there is nothing to place.
			if (ncomponents == 0) {
				return;
			}
			if (nrows > 0) {
				ncols = (ncomponents + nrows - 1) / nrows;
			} else {
				nrows = (ncomponents + ncols - 1) / ncols;
			}

			int hgap = getHgap();
			int vgap = getVgap();

			// Scale every cell by the ratio of the actual to the preferred size
			Dimension preferredSize = preferredLayoutSize(parent);
			// Both ratios compare the container's full size with the preferred layout size. A
			// 300-pixel-wide container whose preferred width is 200 gives 1.5, so a component
			// preferring 40 pixels gets a 60-pixel-wide cell. Gaps and insets are not scaled.
			double widthRatio = 1.0 * parent.getWidth() / preferredSize.width;
			double heightRatio = 1.0 * parent.getHeight() / preferredSize.height;

			int[] w = new int[ncols];
			int[] h = new int[nrows];
			for (int i = 0; i < ncomponents; i++) {
				int r = i / ncols;
				int c = i % ncols;
				
				Component comp = parent.getComponent(i);
				Dimension d = comp.getPreferredSize();
				d.width = (int) ( widthRatio * d.width );
				d.height = (int) ( heightRatio * d.height );
				
				if (h[r] < d.height) {
					h[r] = d.height;
				}
				if (w[c] < d.width) {
					w[c] = d.width;
				}
			}

			int x = insets.left;

			for (int col = 0; col < ncols; col++) {
				int y = insets.top;

				for (int row = 0; row < nrows; row++) {
					// Components fill the grid row by row while the loops walk column by column;
					// the bounds check skips empty trailing cells, such as row 1, column 2 when 5
					// components fill a 2 by 3 grid.
					int i = row * ncols + col;
					if (i < ncomponents) {
						parent.getComponent(i).setBounds(x, y, w[col], h[row]);
					}
					y += h[row] + vgap;
				}
				x += w[col] + hgap;
			}
		}
	}
}
