package com.ti.eps.nav.host.service;

/**
 *	DefaultThreadedService supports the concept of worker threads. When
 *	a connection arrives at the specified port, a thread will be dispatched
 *	to handle any incoming packets for that address. These threads need
 *	to provide control hooks (i.e. <code>stop( )</code>) so that they can
 *	be shut down cleanly. I don't want to specify a hierarchy for these
 *	threads, so I'm codifying the methods in an interface.
 *
 * @deprecated
 */
@Deprecated
public interface ClientWorker extends Runnable {
	/**
	 * Implementations must make stop() cause run() to return.
	 */
	@Override
	void run();
	void stop();
}
