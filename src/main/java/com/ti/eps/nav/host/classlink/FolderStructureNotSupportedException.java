package com.ti.eps.nav.host.classlink;

import com.ti.et.education.commproxy.exceptions.NodeCommException;

/**
 * The folder structure on the device is not supported.
 */
public class FolderStructureNotSupportedException extends NodeCommException {

	/**
	 * The exception adds no state, so the version id stays fixed.
	 */
	private static final long serialVersionUID = 1L;

}
