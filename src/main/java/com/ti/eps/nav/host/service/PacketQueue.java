package com.ti.eps.nav.host.service;

/**
 * The queue of packets waiting for a client worker; {@link Queue} does the work.
 */
public class PacketQueue extends Queue {
}
