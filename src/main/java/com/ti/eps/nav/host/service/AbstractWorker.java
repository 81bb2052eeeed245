/*
 * Gives a worker a stop flag and a list of stop listeners. stop() sets the flag under the instance
 * lock, subclasses poll shouldStop() or stopped(), and fireWorkerStopped() passes this worker to
 * each registered listener.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.navnet.NavnetWorker;

import java.util.ArrayList;

/**
 * Legacy class for Provider Services.
 * 
 * @deprecated
 */
@Deprecated
public abstract class AbstractWorker implements NavnetWorker {
	private boolean stop;
	private ArrayList<WorkerListener> listeners;

	@Deprecated
	public void addListener(WorkerListener listener)
	{
		// The list is created only on the first add, so fireWorkerStopped returns early while it
		// is still null.
		if(listeners == null)
		{
			listeners = new ArrayList<WorkerListener>();
		}
		listeners.add(listener);
	}
	
	@Deprecated
	public void removeListener(WorkerListener listener)
	{
		listeners.remove(listener);
	}
	
	@Deprecated
	protected void fireWorkerStopped() 
	{
		if(listeners == null)
		{
			return;
		}
		for (WorkerListener listener : listeners) {
			listener.workerStopped(this);
		}
	}
	
	@Override
	@Deprecated
	public synchronized void stop()
	{
		stop = true;
	}
	
	@Deprecated
	protected synchronized boolean shouldStop()
	{
		return stop;
	}
	
	@Deprecated
	public synchronized boolean stopped()
	{
		return stop;
	}
}
