/*
 * Runs one dispatcher thread that takes node requests from a bounded queue and routes them. A
 * ProcessQueueEvent starts a worker thread for that node's participant queue, but only when no
 * worker for the node is alive and the queue is not empty. An UnpromptedSendEvent gets its own
 * handler thread, and any other event is only logged. Requests come in through requestFromDevice,
 * because the constructor registers the service as the comm proxy's listener. start() launches the
 * dispatcher; stop() queues a StopServiceEvent, sets the stop flag and joins it, and run() then
 * stops the tracked workers.
 */
package com.ti.eps.nav.host.service;

import com.ti.eps.nav.host.model.queue.ParticipantQueue;
import com.ti.eps.nav.host.model.queue.QueueManager;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.ISyncWorker;
import com.ti.et.education.commproxy.ICommProxy;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.education.commproxy.INodeRequestListener;
import com.ti.et.education.commproxy.events.NodeRequestEvent;
import com.ti.et.education.commproxy.events.ProcessQueueEvent;
import com.ti.et.education.commproxy.events.StopServiceEvent;
import com.ti.et.education.commproxy.events.UnpromptedSendEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class NspireSyncService implements Service,
		INodeRequestListener, Runnable {

	private static final Logger LOGGER = Logger.getLogger(NspireSyncService.class.getName() ); 
    /**
     * Bound on pending requests; when it is full, requestFromDevice blocks in put until the
     * dispatcher takes one.
     */
    private static final int QUEUE_CAPACITY = 1024;
    
    /**
     * Static, so every instance shares it. Entries are replaced when a dead worker's node gets a
     * new one, and are dropped only by clearInstance.
     */
    private static Map<INodeID, SyncWorherThread> deviceID2WorkerThread = Collections.synchronizedMap(new HashMap<INodeID, SyncWorherThread>());   //instanceId -> SyncWorherThread
    /**
     * Every per-node worker thread is created in this group.
     */
    private final ThreadGroup workersThreadGroup = new ThreadGroup("NspireSyncWorkers");
    
    private final ArrayBlockingQueue<NodeRequestEvent> deviceRequestQueue;
	private Thread thread = null;
	/**
	 * Volatile because stop() writes it on the caller's thread while run() reads it on the
	 * dispatcher thread.
	 */
	private volatile boolean shouldStop;
	private static final int KILOBYTE = 1024; // in bytes
	/**
	 * Multiplied by KILOBYTE to give the requested worker stack size: 256 * 1024 = 262144 bytes.
	 */
	private static final int KILOBYTES_PER_THREAD = 256;
	/**
	 * Set by each constructor and cleared by clearInstance, so getInstance returns the instance
	 * constructed most recently.
	 */
	private static NspireSyncService instance;    
	
    private final ICommProxy commProxy;
    private final QueueManager queueManager;


	protected NspireSyncService(QueueManager queManager, ICommProxy commProxy) {
        
		this.deviceRequestQueue = new ArrayBlockingQueue<NodeRequestEvent>(QUEUE_CAPACITY);
        this.queueManager = queManager;
	    this.commProxy = commProxy;
	    
	    // From here on the comm proxy delivers requests to requestFromDevice; stop() removes this
	    // registration.
	    this.commProxy.addNodeRequestListener(this);
	    instance = this;
	        
    }
    
    public static NspireSyncService getInstance() {
    	return instance;
    }

    private ICommProxy getCommProxy() {
    	return commProxy;
    }
    
    /**
     * Forgets the tracked worker threads without stopping them.
     */
    public void clearInstance() { 
    	deviceID2WorkerThread.clear();
    	instance = null;
    }

    private ClassSession getCurrentClassSession() {
    	return ClassSession.getCurrent();
    } 
    
	public void run() {
		while(!shouldStop) {
			try {
				// Blocks until a request is available. An interruption lands in the catch below,
				// and the loop goes on unless stopping.
				NodeRequestEvent nodeRequestEvent = deviceRequestQueue.take();		//Get the first request
				// Ends the loop at once, even if other requests are still queued behind it.
				if(nodeRequestEvent instanceof StopServiceEvent) {
					LOGGER.log(Level.INFO, "Got a StopServiceEvent ");
					break;
				}
				
				// Once stop() has set the flag, continue goes to the loop test, which then ends
				// the loop without handling this event.
				if( shouldStop ) {
					continue;
				}
								
				if( nodeRequestEvent instanceof ProcessQueueEvent ) {
	            	INodeID nodeID = nodeRequestEvent.getNodeID();			
	            	String message = nodeID.toString(); 
	            	
	            	if (LOGGER.isLoggable(Level.FINE)) {
	            		LOGGER.log(Level.FINE, "About to synchronize over ParticipantQueue for " + message );
	            	}

	            	ParticipantQueue queue = queueManager.getQueue(nodeID);
	    			
	    			if( null == queue ) {
	    				LOGGER.log(Level.SEVERE, "Unable to find a queue for node " + message );
	    			} else {				
			            // Locking the queue makes the check and the worker creation one step for
			            // any code that locks the same queue. For example, two ProcessQueueEvents
			            // for one node start one worker; the second finds it alive and only logs.
			            synchronized (queue) {		//Make sure we don't start the worker thread each time a command happen in the queue		            	

	            			SyncWorherThread syncWorker = deviceID2WorkerThread.get(nodeID);

			    			// A worker whose thread has ended counts as absent, so the next event
			    			// for that node can replace it.
			    			if( null == syncWorker || !syncWorker.isAlive() ) {
			    			
				    			// No worker starts for an empty queue; a later ProcessQueueEvent
				    			// checks again.
				    			if( queue.getLength() == 0 ) {
			    					if (LOGGER.isLoggable(Level.FINE)) {
					    				LOGGER.log(Level.FINE, "Queue empty for node " + message + ", skipping worker creation");
			    					}
				    			} else {
				    				if (LOGGER.isLoggable(Level.FINE)) {
				    					LOGGER.log(Level.FINE, "Creating worker for node " + message );
				    				}
				    				// The subclass builds the worker; if it returns null, no
				    				// thread is created or recorded.
				    				ISyncWorker worker = doCreateNewWorker4Node(nodeID, queue, getCommProxy());
				    				
				    				if( null == worker ) {
				    					LOGGER.log(Level.SEVERE, "Unable to create worker for node " + message);
				    				} else {
				    					// The thread name joins the worker's class and the node
				    					// id; the stack size asked for is 262144 bytes.
				    					syncWorker = new SyncWorherThread( workersThreadGroup, worker, worker.getClass().toString() + " (" + message + ")", (KILOBYTES_PER_THREAD * KILOBYTE)); 
					    				deviceID2WorkerThread.put(nodeID, syncWorker); 
					    				
					    				if (LOGGER.isLoggable(Level.FINE)) {
					    					LOGGER.log(Level.FINE, "Starting worker for node " + message);
						    			}
					    				syncWorker.start();
				    				}				    				
				    			}
			    			} else {
			    				if( LOGGER.isLoggable(Level.INFO) ) {
                    				LOGGER.log(Level.INFO, "Got a ProcessQueueEvent but SyncWorherThread still alive for node " + message );
			    				}
			    			}
			            }
		            }
	            	
	            	if (LOGGER.isLoggable(Level.FINE)) {
	            		LOGGER.log(Level.FINE, "Done synchronizing over ParticipantQueue for" + message );
	            	}
				} else if( nodeRequestEvent instanceof UnpromptedSendEvent ) {
                    // This thread is not kept in the worker map, so stopAllWorkers never reaches
                    // it.
                    UnpromptedRequestHandlerThread handler = new UnpromptedRequestHandlerThread((UnpromptedSendEvent)nodeRequestEvent, getCurrentClassSession(), getCommProxy());
                    handler.start();
                } else {		//Doing nothing, for now...
                	LOGGER.log(Level.SEVERE, nodeRequestEvent.getClass().getName() + " Request in NspireSyncService, Doing nothing here..." );                	
				}
			}
			catch (Exception e) {
                LOGGER.log(Level.SEVERE, "Exception while taking an element from the queue : " + e.getMessage());
            }		
		}
		
		LOGGER.log(Level.INFO, "About to exit run(), calling stopAllWorkers() ");
		// Runs on the dispatcher thread after the loop, so stop()'s join returns only after every
		// tracked worker has been asked to stop.
		stopAllWorkers();
		LOGGER.log(Level.INFO, "Exiting run() ");
	}
	
	/**
	 * Calls stop on each tracked worker, including ones whose threads have already ended, and does
	 * not wait for them; waitingForThreads does the waiting.
	 */
	private void stopAllWorkers() { 		
		for( Iterator<INodeID> it = deviceID2WorkerThread.keySet().iterator(); it.hasNext(); ) {
	    	INodeID instanceID = it.next();
	    	SyncWorherThread worker = deviceID2WorkerThread.get(instanceID);
	    	ISyncWorker syncWorker = worker.getSyncWorker();
			LOGGER.log(Level.INFO, "Stopping worker for node " + instanceID);
	    	syncWorker.stop();
		}
	}
    protected abstract ISyncWorker doCreateNewWorker4Node(INodeID nodeID, ParticipantQueue queue, ICommProxy commProxy );
	
		
	/**
	 * Called by the comm proxy. It blocks while 1024 requests are pending, and if interrupted it
	 * logs and drops the request.
	 */
	public void requestFromDevice(NodeRequestEvent nodeRequest) {
		 try {				
            deviceRequestQueue.put(nodeRequest);
        }
        catch (InterruptedException e) {
            LOGGER.log(Level.SEVERE, "InterruptedException while putting a request in the queue : "+ e.getMessage());
        }
	}
		
	/**
	 * Returns the name of the service.
	 * 
	 * @return name of the service
	 */
	public abstract String getName();

	/**
	 * Stops the service and waits for its thread to finish.
	 */
	public synchronized void stop() {
		// A second call returns at once because the flag is already set.
		if (shouldStop)
			return;
		
		// The listener goes first so that no new requests are queued behind the StopServiceEvent.
		getCommProxy().removeNodeRequestListener(this);
		
		// Unlike put, add does not block; it throws IllegalStateException if the queue is full.
		deviceRequestQueue.add(new StopServiceEvent());
		shouldStop = true;
			        
        getCommProxy().stopSyncService();
        try {
			// Needs start() to have run first, because thread is created only there.
			thread.join();
		} catch (InterruptedException e) {
            LOGGER.log(Level.SEVERE, "InterruptedException while stopping : " + e.getMessage());
		}
	}

	/**
	 * Starts the service thread, which processes the queued node requests,
	 * and starts the sync service of the comm proxy.
	 */
	public synchronized void start() {
		// Repeated calls while the thread is alive start it only once, but call startSyncService
		// each time.
		if (thread == null) {
			thread = new Thread(this, NspireSyncService.class.getSimpleName());
		}

		if (!thread.isAlive()) {
			thread.start();
		}
		getCommProxy().startSyncService();
		       
	}
	
	/**
	 * Joins, one after another, each worker thread that is alive when checked. An interruption
	 * skips to the next thread, and the result is always true.
	 */
	public boolean waitingForThreads() {
		for( Iterator<SyncWorherThread> it = deviceID2WorkerThread.values().iterator(); it.hasNext(); ) {
			boolean wasAlive = false;
			SyncWorherThread thread = it.next();
			try {
				if ( thread != null ) {
					if (thread.isAlive()) {
						LOGGER.info( "Waiting for living worker to finish: " + thread.toString());
						wasAlive = true;
					}
				if( wasAlive == true )
					thread.join();
				}
			} catch (InterruptedException ignored) {
			}	
		}
		return true;
	}
}
