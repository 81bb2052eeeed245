package com.ti.eps.nav.host.session;

/**
 * Allows external objects to stop and start the session services.
 *
 */
public interface ISessionServiceManager {

	/**
	 * Stops the session services; startServices() starts them again.
	 */
	public void stopServices();
	public void startServices();

	
}
