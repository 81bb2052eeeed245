/*
 * Plain-text document that accepts only strings made entirely of digits, with an optional maximum
 * length. A limit of 0, the default, means unlimited.
 */
package com.ti.eps.awt.text;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class NumericDocument extends PlainDocument {
    private static final long serialVersionUID = 1L;
    private int m_limit = 0;

    public NumericDocument() {
    }

    public NumericDocument(int limit) {
        m_limit = limit;
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // Blank or whitespace-only input is dropped silently, without a beep.
        if ((str == null) || (str.trim().length() == 0)) {
            return;
        }

        // Every character is checked, so "1a" and "a1" both beep.
        if (isAllDigits(str)) {
            // Going over the limit is rejected silently. With limit 4 and length 3, inserting "12"
            // gives 5, so nothing is added.
            if ((m_limit == 0) ||
                    ((m_limit != 0) && ((getLength() + str.length()) <= m_limit))) {
                super.insertString(offs, str, a);
            }
        } else {
        	Toolkit.getDefaultToolkit().beep();
        }
    }

    /**
     * Character.isDigit also accepts non-ASCII Unicode digits.
     */
    private static boolean isAllDigits(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
