/*
 * Lifecycle contract for the services here: a name, plus start and stop.
 */
package com.ti.eps.nav.host.service;

public interface Service {
	public abstract String getName();
	public abstract void stop();
	public abstract void start();
}
