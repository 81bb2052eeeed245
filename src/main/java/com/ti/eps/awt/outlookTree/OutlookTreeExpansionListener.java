package com.ti.eps.awt.outlookTree;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.TreePath;

/**
 * Keeps at most one group of an outlook tree open: a group about to open closes its open
 * siblings, and the group that opened becomes the selection.
 */
public class OutlookTreeExpansionListener implements TreeExpansionListener,
		TreeWillExpandListener {

	public OutlookTreeExpansionListener() {
	}

	/**
	 * This runs before the group opens, so at most one group is ever open at once.
	 */
	public void treeWillExpand(TreeExpansionEvent event) {
		JTree tree = (JTree) event.getSource();
		TreePath path = event.getPath();
		TreePath parent = path.getParentPath();
		// The root has no parent and no siblings, so there is nothing to close.
		if (parent == null) {
			return;
		}
		Object parentNode = parent.getLastPathComponent();
		// The siblings are taken from the model; those that are not open are skipped by the
		// isExpanded test.
		int count = tree.getModel().getChildCount(parentNode);
		for (int i = 0; i < count; i++) {
			TreePath sibling = parent.pathByAddingChild(
					tree.getModel().getChild(parentNode, i));
			// The group that is opening is left as it is.
			if (!sibling.equals(path) && tree.isExpanded(sibling)) {
				tree.collapsePath(sibling);
			}
		}
	}

	public void treeWillCollapse(TreeExpansionEvent event) {
	}

	/**
	 * The group that opened becomes the single selection.
	 */
	public void treeExpanded(TreeExpansionEvent event) {
		((JTree) event.getSource()).setSelectionPath(event.getPath());
	}

	public void treeCollapsed(TreeExpansionEvent event) {
	}
}
