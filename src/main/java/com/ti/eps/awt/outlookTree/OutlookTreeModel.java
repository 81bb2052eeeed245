package com.ti.eps.awt.outlookTree;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Model of an outlook tree: the hidden root holds the groups, and each group holds its entries.
 */
public class OutlookTreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	/**
	 * The root holds the groups; each group holds its entries.
	 */
	public OutlookTreeModel(TreeNode root) {
		super(root);
	}
}
