/*
 * Declares one callback that receives a PropertyManagerEvent from its source.
 */
package com.ti.eps.nav.host.propertyManager;

public interface PropertyManagerListener {
	public void teacherInClassViewChanged(PropertyManagerEvent evt);
}
