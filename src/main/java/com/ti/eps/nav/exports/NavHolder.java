package com.ti.eps.nav.exports;

/**
 * Holds constants shared with external dependencies on Nav data.
 */
public class NavHolder 
{
    /**
     * Extension without the leading dot.
     */
    public static final String DOCUMENT_EXTENSION = "tns";

}
