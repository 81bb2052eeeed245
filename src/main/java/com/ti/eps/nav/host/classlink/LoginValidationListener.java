/*
 * Callback through which a node's login or validation answer is delivered.
 */
package com.ti.eps.nav.host.classlink;

public interface LoginValidationListener {
	
	public void loginValidation(final LoginValidationEvent loginValidationEvent);

}
