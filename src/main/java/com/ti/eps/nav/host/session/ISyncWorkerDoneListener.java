package com.ti.eps.nav.host.session;

import com.ti.et.education.commproxy.INodeID;

/**
 * Class Session Service worker done indicator.
 */
public interface ISyncWorkerDoneListener {
	/**
	 * Indicates that this worker has finished synching with a given masterID.
	 * 
	 * @param masterID
	 */
    void syncWorkerDone( INodeID masterID );
}
