/*
 * A checked exception with an optional message; the no-argument form uses an empty message.
 */
package com.ti.eps.content.dataModel;

public class EDCCompatabilityException extends Exception {

    private static final long serialVersionUID = 1;

    public EDCCompatabilityException() {
        super("");
    }

    public EDCCompatabilityException(String message) {
        super(message);
    }

}
