/*
 * Base for a NavNet service: a subclass supplies the service ID and a worker class, and this class
 * registers with NavNet and runs one worker per connecting node. start() hands cblistener to
 * NavNet, and each incoming connection is wrapped in a NavnetSocket and passed to connect().
 * connect() builds a worker by reflection, records it in handleWorkerMap under the node handle and
 * calls its run() directly. The started flag is changed only while the context lock is held.
 */
package com.ti.eps.nav.host.navnet;

import com.ti.eps.nav.host.service.Service;
import com.ti.eps.navnet.ConnectionHandle;
import com.ti.eps.navnet.Context;
import com.ti.eps.navnet.NavNet;
import com.ti.eps.navnet.NodeHandle;
import com.ti.eps.navnet.ServiceCallbackListener;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NavnetService implements Service {

	private boolean             started           = false;

	protected static final Logger LOGGER            = Logger
			.getLogger("NavnetService");

	/**
	 * Maps each connected node to its worker; an entry is dropped when run() returns or when a new
	 * connection from the same node replaces it.
	 */
	protected Map<NodeHandle, NavnetWorker> handleWorkerMap = Collections
			.synchronizedMap(new HashMap<NodeHandle, NavnetWorker>());
	private Context                  context          = null;
	/**
	 * NavNet calls this for each new connection; the socket is bound to this service's ID, and the
	 * worker's run() happens inside this callback.
	 */
	private ServiceCallbackListener cblistener       = new ServiceCallbackListener(){
		public void serviceCallback(ConnectionHandle conhandle, Context context)
		{
			NavnetSocket socket = new NavnetSocket(conhandle, getServiceID());
			connect(socket);
		}
	};	
	
	public abstract int getServiceID();

	public abstract Class<? extends NavnetWorker> getWorkerClass();

	public NavnetService() {
		this.context = new Context();
	}

	/**
	 * Call this to start the Service, also starts Workers to service client
	 * devices
	 */
	public void start() {
		synchronized (context) {
			if (!started) {
				
				// workaround please delete this.
				// if services are started but have dead workers.
				Map<NodeHandle,NavnetWorker> workers;
				synchronized (handleWorkerMap) {
					// The copy is taken under the map lock so it can be walked while entries are
					// removed from the live map.
					workers = new HashMap<NodeHandle,NavnetWorker>(handleWorkerMap);
				}
				for( Map.Entry<NodeHandle,NavnetWorker> entry : workers.entrySet()){
					NavnetWorker worker = entry.getValue();
					// if a worker exists.. do call stop.
					if(worker != null){
						LOGGER.warning("dead worker in service " + getServiceID() + " context " + context.hashCode());
						worker.stop();
					}
					entry.setValue(null);
					handleWorkerMap.remove(entry.getKey());
				}
				
				// A positive return means success; any other value leaves started false, so a
				// later start() retries, cleanup included.
				if (NavNet.startService(getServiceID(), context, cblistener)>0) {
					// successfully started
					started = true;
				} else {
					// unable to start
					LOGGER.warning("Unable to start service for " + getServiceID() + " context " + context.hashCode());
				}
			} else {
				LOGGER.info("Service already started for " + getServiceID() + " context " + context.hashCode());
			}
		}
	}

	/**
	 * Call this to stop the service
	 */
	public void stop() {
		synchronized (context) {
			if (started) {
				// started is cleared only when NavNet reports success, so a failed stop leaves the
				// service marked running.
				if (NavNet.stopService(getServiceID()) > 0) {
					started = false;
				} else {
					// unable to stop
					LOGGER.warning("Unable to stopped service for " + getServiceID() + " context " + context.hashCode());
				}
			} else {
				LOGGER.info("Service already stopped for " + getServiceID() + " context " + context.hashCode());
			}
		}
	}

	public boolean isRunning() {
		return started;
	}

	public NavnetWorker getWorker(NodeHandle address) {
		return handleWorkerMap.get(address);
	}


	protected void connect(NavnetSocket socket)	{
	    
        // A leftover worker for the same node is stopped and dropped first so it does not keep
        // running beside the new one.
        if (handleWorkerMap.containsKey(socket.getNodeHandle()))
        {
        	NavnetWorker worker = handleWorkerMap.get(socket.getNodeHandle());
        	if(worker != null){
        		worker.stop(); // an unknown worker is registered for this node, try to stop it.
        		LOGGER.severe("we have a worker that Navnet doesn't know about.");
        	}
        	handleWorkerMap.remove(socket.getNodeHandle());
        }
		
		NavnetWorker worker = null;
		try {
			// The worker class needs a public constructor taking (NavnetService, NavnetSocket); if
			// that is missing or throws, the failure is logged and no worker runs for this
			// connection.
			worker = (NavnetWorker)getWorkerClass().getConstructor(NavnetService.class,NavnetSocket.class).newInstance(this,socket);
		} catch (InstantiationException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		} catch (IllegalAccessException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		} catch (IllegalArgumentException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		} catch (SecurityException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		} catch (InvocationTargetException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		} catch (NoSuchMethodException e) {
			LOGGER.log(Level.SEVERE,"unable to create worker",e);
		}		

		if (worker != null)	{
	        handleWorkerMap.put(socket.getNodeHandle(), worker);
			worker.run();
			// The entry is removed only if it still maps to this worker, since a newer connection
			// from the same node may have replaced it during run().
			synchronized (handleWorkerMap) {
				if (handleWorkerMap.get(socket.getNodeHandle()) == worker) {
					handleWorkerMap.remove(socket.getNodeHandle());
				}
			}
		}
	}
}
