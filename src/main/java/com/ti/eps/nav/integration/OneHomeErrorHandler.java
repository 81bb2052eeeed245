/*
 * Implements the error-handler contract by writing every message to a java.util.logging logger at
 * WARNING level instead of showing anything to the user. The localized and non-localized variants
 * behave the same way, and the parent frame is stored but not used by any method here.
 */
package com.ti.eps.nav.integration;

import com.ti.eps.nav.exports.IErrorHandler;
import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Frame;
import java.util.logging.Level;
import java.util.logging.Logger;

class OneHomeErrorHandler implements IErrorHandler {
	private static final Logger LOGGER = Logger.getLogger(OneHomeErrorHandler.class.getName());
	Frame parentFrame;

	public OneHomeErrorHandler(Frame parentFrame) {
		this.parentFrame = parentFrame;
	}

	public void showError(final String sError) {
		LOGGER.log(Level.WARNING, sError);
	}

	public void showError(final String sError, final Exception e) {
		LOGGER.log(Level.WARNING, sError, e);
	}

	public void showNonLocalizedError(final String sError) {
		LOGGER.log(Level.WARNING, sError);
	}

	public void showNonLocalizedError(final String sError, final Exception e) {
		LOGGER.log(Level.WARNING, sError, e);
	}

	/**
	 * Only the description is logged; the diagnosis, buffer and resource manager are ignored.
	 */
	public void showError(String errDescription, String diagnosis, StringBuffer buffer, IResourceManagement res) {
		LOGGER.log(Level.WARNING, errDescription);
	}

}
