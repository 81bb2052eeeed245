/*
 * Queue exception that keeps the device file selection it concerns, using that selection's name as
 * its message.
 */
package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.host.DeviceFileSelection;

public class RestrictedFileException extends QueueException {

	private static final long serialVersionUID = 1L;

	private final DeviceFileSelection devFile;
	
	public RestrictedFileException(DeviceFileSelection devFile) {
		super(devFile.getName());
		this.devFile = devFile;
	}
	
	public DeviceFileSelection getDeviceFile() {
		return devFile;
	}

}
