/*
 * Plain-text document that accepts an insertion only if the whole string fits within a fixed
 * maximum length. Otherwise it beeps and inserts nothing.
 */
package com.ti.eps.awt.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class LimitDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;
    private final int limit;

    public LimitDocument(int limit) {
        this.limit = limit;
    }

    public final int getLimit() {
        return limit;
    }

    public void insertString(int offset, String str, AttributeSet attr)
                      throws BadLocationException {
        // A null string is ignored without a beep.
        if (str == null) {
            return;
        }

        final int currSize = getLength();

        // The check is all or nothing. With limit 5 and length 3, pasting "abc" gives 6, so
        // nothing is inserted and nothing is truncated.
        if ((currSize + str.length()) <= limit) {
            super.insertString(offset, str, attr);
        } else {
            Toolkit.getDefaultToolkit().beep();
        }
    }
}
