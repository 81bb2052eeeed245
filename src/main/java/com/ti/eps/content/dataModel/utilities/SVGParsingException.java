/*
 * Checked exception for failures while reading SVG XML; each constructor prefixes its message with
 * "SVG Read Error: ", and the no-argument one supplies a fixed message.
 */
package com.ti.eps.content.dataModel.utilities;

public class SVGParsingException extends Exception {

    private static final long serialVersionUID = 1L;

    public SVGParsingException() {

        super("SVG Read Error: Unable to read SVG XML");
    }

    /**
     * @param msg String
     */
    public SVGParsingException(String msg) {

        super("SVG Read Error: " + msg);
    }

    /**
     * @param msg String
     */
    public SVGParsingException(String msg, Exception e1) {

        super("SVG Read Error: " + msg);
    }
}
