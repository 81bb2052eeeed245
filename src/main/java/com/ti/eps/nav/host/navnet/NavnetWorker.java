package com.ti.eps.nav.host.navnet;

/**
 * The Interface NavnetWorker.
 */
public interface NavnetWorker extends Runnable {
	
	/**
	 * Stop.
	 */
	void stop( );
	
	/**
	 * Redeclared from Runnable with no change in its contract.
	 */
	public void run();
}
