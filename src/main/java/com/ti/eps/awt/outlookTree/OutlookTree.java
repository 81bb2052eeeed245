/*
 * Shows a tree model as an Outlook-style list in which the hidden root's children form the
 * top-level groups. The rows are drawn by OutlookTreeCellRenderer with no icons or connecting
 * lines, and a single click toggles a group open or closed.
 */
package com.ti.eps.awt.outlookTree;

import java.awt.Insets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public class OutlookTree extends JTree {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(OutlookTree.class.getName());

	public OutlookTree(OutlookTreeModel treemodel) {
		super(treemodel);
		setupTree();

		try {
			setSelectionRow(0);
		} catch (Exception ex) {
			// Any exception from selecting the first row is logged at FINE, so construction still
			// completes.
			LOGGER.log(Level.FINE, ex.getMessage());
		}
	}

	public OutlookTree(DefaultMutableTreeNode node) {
		super(node);
	}

	/**
	 * A non-positive row height makes JTree ask the renderer for each row's own height.
	 */
	public int getRowHeight() {
		return -1;
	}

	protected void setupTree() {

		setRootVisible(false);
		putClientProperty("JTree.lineStyle", "None");

		OutlookTreeCellRenderer renderer = new OutlookTreeCellRenderer();
		renderer.setLeafIcon(null);
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);

		setCellRenderer(renderer);

		OutlookTreeExpansionListener treeListener = 
			new OutlookTreeExpansionListener();
		addTreeExpansionListener(treeListener);
		addTreeWillExpandListener(treeListener);
		setToggleClickCount(1);
	}

	public Insets getInsets() {
		return new Insets(5, 5, 5, 5);
	}
}
