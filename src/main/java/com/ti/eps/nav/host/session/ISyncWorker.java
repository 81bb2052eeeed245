package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.navnet.NavnetWorker;

/**
 * requirements on worker which synchs host to device
 *
 */
public interface ISyncWorker extends NavnetWorker {
    /**
     * check if work is done
     * @return true is done, false otherwise
     */
    public boolean isDone();

    /**
     * hook for done status
     * @param listener
     * @deprecated
     */
	@Deprecated
	public void    addISyncWorkerDoneListener( ISyncWorkerDoneListener listener );

	/**
     * remove a listener from done status
     * @param listener
     * @deprecated
     */
    @Deprecated
    public void    removeISyncWorkerDoneListener( ISyncWorkerDoneListener listener );
}
