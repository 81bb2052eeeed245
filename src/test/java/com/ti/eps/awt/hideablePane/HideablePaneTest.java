/*
 * Checks that a pane's button shows and hides its content and swaps its icon. It also checks that
 * panes linked by setUpOpenMutexes close each other when one opens. A pane starts closed, and
 * doClick(0) presses the button with no hold time, so each step takes effect at once.
 */
package com.ti.eps.awt.hideablePane;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class HideablePaneTest
{
    @Test
    void buttonTogglesContentAndOpeningOneClosesTheOthers()
    {
        JPanel content1 = new JPanel();
        JPanel content2 = new JPanel();
        HideablePane pane1 = new HideablePane(new JLabel("Options"), content1);
        HideablePane pane2 = new HideablePane(new JLabel("More"), content2);
        HideablePane.setUpOpenMutexes(new HideablePane[] { pane1, pane2 });
        assertFalse(pane1.isCompShowing());
        assertFalse(content1.isVisible());
        Object closed = pane1.m_btn.getIcon();

        pane1.m_btn.doClick(0);
        assertTrue(content1.isVisible());
        assertNotSame(closed, pane1.m_btn.getIcon());

        // Opening the second pane is expected to hide the first pane's content and clear its
        // showing state.
        pane2.m_btn.doClick(0);
        assertTrue(content2.isVisible());
        assertFalse(content1.isVisible());
        assertFalse(pane1.isCompShowing());

        // A second click on the same button closes it again.
        pane2.m_btn.doClick(0);
        assertFalse(content2.isVisible());
    }
}
