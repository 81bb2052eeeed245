/*
 * Checks the Outlook-style tree: a hidden root whose children show as group rows, each opening
 * with one click to show its entries. At most one group is open at a time. The tree is built on a
 * model over plain DefaultMutableTreeNode objects. Rows are counted after each expand, collapse
 * and insert to trace the layout.
 */
package com.ti.eps.awt.outlookTree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;

import javax.swing.AbstractButton;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;

class OutlookTreeTest
{
    /**
     * Builds a group node whose children are leaf entries, in argument order.
     */
    static DefaultMutableTreeNode group(String name, String... entries)
    {
        DefaultMutableTreeNode group = new DefaultMutableTreeNode(name);
        for (String entry : entries)
            group.add(new DefaultMutableTreeNode(entry));
        return group;
    }

    @Test
    void showsGroupsAndKeepsOneOpen()
    {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        DefaultMutableTreeNode mail = group("Mail", "Inbox", "Sent");
        DefaultMutableTreeNode notes = group("Notes", "Todo");
        root.add(mail);
        root.add(notes);
        OutlookTreeModel model = new OutlookTreeModel(root);
        OutlookTree tree = new OutlookTree(model);

        // the root is hidden: one row a group, the first selected
        assertEquals(2, tree.getRowCount());
        assertEquals("Mail", tree.getPathForRow(0).getLastPathComponent().toString());
        assertEquals(0, tree.getSelectionRows()[0]);
        // A single click toggles a group.
        assertEquals(1, tree.getToggleClickCount());
        // The renderer returns a button that carries the group's name.
        AbstractButton row = (AbstractButton) tree.getCellRenderer().getTreeCellRendererComponent(
                tree, mail, true, false, false, 0, false);
        assertEquals("Mail", row.getText());
        Rectangle bounds = tree.getRowBounds(0);
        assertTrue(bounds.width > 0 && bounds.height > 0, bounds.toString());

        // Opening Mail gives the rows Mail, Inbox, Sent, Notes, so Notes is row 3.
        tree.expandRow(0);
        assertEquals(4, tree.getRowCount());
        assertTrue(tree.getRowBounds(1).height > 0);
        tree.expandRow(3);
        // opening Notes closed Mail and selected Notes
        assertEquals(3, tree.getRowCount());
        assertFalse(tree.isExpanded(0));
        assertEquals("Notes", tree.getSelectionPath().getLastPathComponent().toString());

        // a new entry in the open group shows at once
        model.insertNodeInto(new DefaultMutableTreeNode("Ideas"), notes, 1);
        assertEquals(4, tree.getRowCount());
        assertEquals("Ideas", tree.getPathForRow(3).getLastPathComponent().toString());
        // Collapsing Notes, row 1, leaves only the two group rows.
        tree.collapseRow(1);
        assertEquals(2, tree.getRowCount());
        assertFalse(tree.isRootVisible());
    }
}
