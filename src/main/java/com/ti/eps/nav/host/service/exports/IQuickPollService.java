package com.ti.eps.nav.host.service.exports;

import com.ti.eps.nav.host.navnet.NavnetPacket;

/**
 * The interface implemented by a service that supports the special
 * quick poll function.
 *
 */
public interface IQuickPollService {

	/**
	 * Identifier of the quick poll service, 0x06.
	 */
	@SuppressWarnings("javadoc")
	final static int ID = 0x06;

	/**
	 * Start the service
	 */
	void setup();

	/**
	 * Stop the service
	 */
	void stop();

	/**
	 * Process a packet meant for the service
	 */
	void process( NavnetPacket packet);

}
