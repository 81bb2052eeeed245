/*
 * Thread that runs an ISyncWorker as its Runnable, in a given group and with a requested stack
 * size. It keeps the worker so the owner can stop it or ask whether it is done.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.session.ISyncWorker;

class SyncWorherThread extends Thread {
	
	private final ISyncWorker worker;
	
	public SyncWorherThread(ThreadGroup group, ISyncWorker worker, String name, int stackSize ) {
		super(group, worker, name, stackSize);
		this.worker = worker;
	}
	
	ISyncWorker getSyncWorker() {
		return this.worker;
	}

		
	/**
	 * Reports the worker's own done state, not whether the thread is alive.
	 */
	public boolean isDone() {
		return worker.isDone();
	}
	

}
