/*
 * Callback interface whose one method receives a stopped NavnetWorker.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetWorker;

public interface WorkerListener {

	void workerStopped( NavnetWorker worker);
}
