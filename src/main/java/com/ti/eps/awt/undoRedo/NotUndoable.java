package com.ti.eps.awt.undoRedo;

/**
 * Marks a component whose changes are not to be recorded as undoable edits.
 */
public interface NotUndoable {
}
