package com.ti.eps.nav.host.service;

/**
 * Abstraction of messages that should be sent via {@link MessageService}.
 * 
 */
public interface Message {
    /**
     * Return a byte-array representation of the message.
     * 
     * @return A byte-array representing this message.
     */
    byte[] toByteArray();
}
