/*
 * Hooks into XMLWriter's encode so every value it writes first passes through a character
 * conversion, then gets the inherited encoding. Curly single quotes become apostrophes, curly
 * double quotes become straight double quotes and the em dash becomes a hyphen.
 */
package com.ti.eps.content.dataModel.utilities;

import com.ti.xml.binder.marshal.XMLWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Extend the standard XML writer to do special character replacement.
 * Translate "smart quotes" and em dashes from MS Word into their
 * plain ASCII equivalents.
 */
public class SpecialXMLWriter extends XMLWriter {

    public SpecialXMLWriter(OutputStream out) throws IOException {
        super(out);
    }

    private static final char LeftSingleQuote = '\u2018';
    private static final char RightSingleQuote = '\u2019';
    private static final char LeftDoubleQuote = '\u201C';
    private static final char RightDoubleQuote = '\u201D';
    private static final char EmDash = '\u2014';

    private String ConvertMSWordCharacters(String s) {
        boolean hasWordPunctuation = false;
        // The first scan stops at the first such character; when none is found the same String is
        // returned and no copy is made.
        for (int i = 0; i < s.length() && !hasWordPunctuation; i++) {
            char ch = s.charAt(i);
            if (ch == LeftSingleQuote || ch == RightSingleQuote
                    || ch == LeftDoubleQuote || ch == RightDoubleQuote
                    || ch == EmDash) {
                hasWordPunctuation = true;
            }
        }
        if (hasWordPunctuation == false) {
            return s;
        }
        // Replacement is one char for one char, so the array keeps the input length: “it’s”—ok
        // becomes "it's"-ok.
        char[] newString = new char[s.length()];
        s.getChars(0, s.length(), newString, 0);
        for (int i = 0; i < newString.length; i++) {
            char ch = newString[i];
            switch (ch) {
                case LeftDoubleQuote:
                case RightDoubleQuote:
                    newString[i] = '"';
                    break;
                case LeftSingleQuote:
                case RightSingleQuote:
                    newString[i] = '\'';
                    break;
                case EmDash: {
                    /*
                     * Other dash characters are left unchanged
                     */
                    newString[i] = '-';
                    break;
                }
            }
        }
        return new String(newString);
    }

    protected String encode(String value, boolean attribute, boolean escapeNonAscii, boolean escapeHex) {
        // Conversion runs before delegation, so the superclass only ever sees the plain ASCII
        // replacements.
        value = ConvertMSWordCharacters(value);
        return super.encode(value, attribute, escapeNonAscii, escapeHex);
    }

}
