package com.ti.eps.nav.host.service;

/**
 * Used to signify that a {@link Message} could not be created.
 */
public class InvalidMessageException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * Thrown when a Message could not be created.
     */
    public InvalidMessageException(String msg) {
        super(msg);
    }
    
    public InvalidMessageException(String msg, Throwable t) {
        super(msg, t);
    }
}
