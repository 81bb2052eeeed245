/*
 * Text paste action that carries the editor kit's standard paste name. It reads the system
 * clipboard and replaces the selection of the event's text component with plain text. It does
 * nothing when the clipboard is empty, beeps when the content is not text, and logs any failure
 * while reading or inserting as a warning.
 */
package com.ti.eps.awt.text;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

public class FixTextPasteAction extends TextAction {
    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER =
        Logger.getLogger(FixTextPasteAction.class.getName());

    public FixTextPasteAction() {
        // Reusing DefaultEditorKit.pasteAction as the name lets this action sit under the same key
        // as the kit's own paste action.
        super(DefaultEditorKit.pasteAction);
    }

    public void actionPerformed(ActionEvent ae) {
        JTextComponent target = getTextComponent(ae);
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        Clipboard cb = toolkit.getSystemClipboard();
        // The clipboard itself is passed as the requestor argument.
        Transferable contents = cb.getContents(cb);

        if (contents == null) {
            return;
        }

        try {
            if (contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                String transferString =
                    (String)contents.getTransferData(DataFlavor.stringFlavor);
                // With no selection, replaceSelection inserts at the caret.
                target.replaceSelection(transferString);
            } else {
                toolkit.beep();
            }
        } catch (Exception e) {
            // The clipboard can change between the flavor check and the read, so reading can still
            // fail here.
            LOGGER.log(Level.WARNING, e.getMessage(), e);
        }
    }
}
