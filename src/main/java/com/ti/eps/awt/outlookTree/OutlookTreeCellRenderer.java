/*
 * Renders tree rows in two styles. One OutlookButton is reused for every group row, and all deeper
 * rows fall back to the default renderer. A row counts as a group only when its parent is the very
 * object the model returns as its root.
 */
package com.ti.eps.awt.outlookTree;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.Border;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * A group (a child of the root) is drawn as the outlook button with its text, raised while
 * selected; an entry is drawn as a default tree row.
 */
public class OutlookTreeCellRenderer extends DefaultTreeCellRenderer {
  private static final long serialVersionUID = 1L;
  protected Border m_overBorder = null;
  protected Border m_notOverBorder = null;

  protected JLabel label = null;
  protected OutlookButton button = null;

  public OutlookTreeCellRenderer() {
    m_overBorder = BorderFactory.createRaisedBevelBorder();
    m_notOverBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
    label = new JLabel();
    button = new OutlookButton();
    button.setLayout(new BorderLayout());
  }

  public Component getTreeCellRendererComponent(JTree tree, Object value,
      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
    // Every value must be a TreeNode, or the cast throws ClassCastException.
    if (((TreeNode) value).getParent() != tree.getModel().getRoot()) {
      return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
    }
    button.setText(String.valueOf(value));
    button.setBorder(sel ? m_overBorder : m_notOverBorder);
    return button;
  }

  public class OutlookButton extends JButton {

    private static final long serialVersionUID = 1L;

    /**
     * Width is always fixed at 200 plus the left and right insets, whatever the text; with the
     * 2-pixel empty border that gives 204. Height comes from the superclass, or is 16 plus the
     * vertical insets if that call throws.
     */
    public Dimension getPreferredSize() {
      Insets in = getInsets();
      Dimension d = null;
      try {
        d = super.getPreferredSize();
      } catch (Exception ex) {
        d = new Dimension(200 + in.left + in.right, 16 + in.top + in.bottom);
      }
      d.width = 200 + in.left + in.right;
      return d;
    }
  }
}
