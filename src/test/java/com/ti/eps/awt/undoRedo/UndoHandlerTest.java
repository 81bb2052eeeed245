/*
 * Checks that the undoable handlers for a check box, a combo box and a radio button group post
 * their edits to one shared ExtendedUndoManager, and that undo and redo replay those edits in
 * reverse and forward order. Each test attaches a handler to a Swing control, changes the control
 * through its normal API, then drives the manager. The last test checks that the manager's ignore
 * requests nest.
 */
package com.ti.eps.awt.undoRedo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class UndoHandlerTest
{
    /**
     * JUnit Jupiter builds a new test instance for each test method by default, so every test
     * starts with an empty manager and canUndo() begins false.
     */
    final ExtendedUndoManager undo = new ExtendedUndoManager();

    @Test
    void checkBoxComboAndRadioEditsUndoAndRedoInOrder()
    {
        JCheckBox box = new JCheckBox("multiple");
        JComboBox<String> combo = new JComboBox<>(new String[] { "83", "84", "89" });
        JRadioButton top = new JRadioButton("top", true);
        JRadioButton bottom = new JRadioButton("bottom");
        ButtonGroup group = new ButtonGroup();
        group.add(top);
        group.add(bottom);
        new UndoableJCheckBoxHandler(box).addUndoableEditListener(undo);
        new UndoableJComboBoxHandler(combo).addUndoableEditListener(undo);
        new UndoableRadioButtonGroupHandler(group).addUndoableEditListener(undo);

        // The three changes post three edits in the order box, combo, radio, so the undos below
        // pop them with the radio edit first.
        box.doClick(0);
        combo.setSelectedIndex(2);
        bottom.doClick(0);
        assertTrue(box.isSelected());

        undo.undo();
        // Undoing the radio edit brings back the button that was selected when the group was
        // built.
        assertTrue(top.isSelected());
        undo.undo();
        assertEquals(0, combo.getSelectedIndex());
        undo.undo();
        assertFalse(box.isSelected());
        // Three undos empty the history, so each of the three user changes posted exactly one
        // edit.
        assertFalse(undo.canUndo());

        // replaying an edit posts no new edit, so every redo is still there
        undo.redo();
        undo.redo();
        undo.redo();
        assertTrue(box.isSelected());
        assertEquals(2, combo.getSelectedIndex());
        assertTrue(bottom.isSelected());
        // All three redos were used up in posting order: box, then combo, then radio.
        assertFalse(undo.canRedo());
    }

    @Test
    void reselectingTheSameComboItemAndRemovedListenersPostNothing()
    {
        JComboBox<String> combo = new JComboBox<>(new String[] { "a", "b" });
        UndoableJComboBoxHandler handler = new UndoableJComboBoxHandler(combo);
        handler.addUndoableEditListener(undo);
        // A combo built from an array already has index 0 selected, so selecting it again changes
        // nothing and must post no edit.
        combo.setSelectedIndex(0);
        assertFalse(undo.canUndo());

        // Once the listener is removed, a real change no longer reaches the manager.
        handler.removeUndoableEditListener(undo);
        combo.setSelectedIndex(1);
        assertFalse(undo.canUndo());
    }

    @Test
    void undoOfFirstRadioChoiceClearsTheGroup()
    {
        JRadioButton a = new JRadioButton("a");
        ButtonGroup group = new ButtonGroup();
        group.add(a);
        new UndoableRadioButtonGroupHandler(group).addUndoableEditListener(undo);
        a.doClick(0);
        undo.undo();
        // The group had no selection before the first click, so undoing that click leaves no
        // button selected at all.
        assertNull(group.getSelection());
        undo.redo();
        assertSame(a.getModel(), group.getSelection());
    }

    @Test
    void nestedIgnoreRequestsEndWithTheLastOff()
    {
        // Two ON requests followed by one OFF keep the flag set, so the requests are counted
        // rather than toggled, and only the matching last OFF clears the flag.
        undo.ignoreStateChanged(new ExtendedUndoEvent(this, ExtendedUndoEvent.IGNORE_ON));
        undo.ignoreStateChanged(new ExtendedUndoEvent(this, ExtendedUndoEvent.IGNORE_ON));
        undo.ignoreStateChanged(new ExtendedUndoEvent(this, ExtendedUndoEvent.IGNORE_OFF));
        assertTrue(undo.m_isDoingProgramaticOperation);
        undo.ignoreStateChanged(new ExtendedUndoEvent(this, ExtendedUndoEvent.IGNORE_OFF));
        assertFalse(undo.m_isDoingProgramaticOperation);
    }
}
