/*
 * Wraps a source object as the event handed to PropertyManagerListener callbacks.
 */
package com.ti.eps.nav.host.propertyManager;

import java.util.EventObject;

public class PropertyManagerEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public PropertyManagerEvent(Object source){
        super(source);
    }
}
