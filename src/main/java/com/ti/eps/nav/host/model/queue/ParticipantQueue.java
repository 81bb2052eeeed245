package com.ti.eps.nav.host.model.queue;

import com.ti.eps.nav.integration.NavCompLocator;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * List based Queue implementation containing a list of files to be delivered to or collected from a single
 * device (user)
 */
public class ParticipantQueue {

    /**
     * Shared by every ParticipantQueue: one update thread serves all participants, so start and
     * stop affect every queue at once.
     */
    private static final Logger LOG = Logger.getLogger(ParticipantQueue.class.getName());
    
    /**
     * Responsible for updating the Document delivery model for each participant
     */
    private static ModelUpdateThread updateThread;
    
    // Queue content
    protected final LinkedList<ParticipantQueueItem> llQueue = new LinkedList<ParticipantQueueItem>();
 
    // Participant name
    private String userName;

    public ParticipantQueue(String userName) {
        setUserName(userName);
        LOG.finest("Created queue for: " + userName);
    }
    
    /** 
     * Discards pending model updates, tells the update thread to stop and releases it.
     */
    public static void stopParticipantQueue() {
        // Must follow startParticipantQueue; calling it twice, or before a start, throws
        // NullPointerException because the field is nulled here.
        updateThread.stopThread();
        updateThread = null;
    }

    public static void startParticipantQueue() {
        // Each start creates a fresh thread object, since a Java Thread cannot be started again
        // once it has ended.
        updateThread = new ModelUpdateThread();
    }

    /**
     * @return Str user name
     */
    public String getUserName() {
        return userName;
    }

    /**
     * @param name Should be a non null String
     */
    public void setUserName(String name) {
        if (null == name) {
            throw new NullPointerException("Null string not allowed");
        }

        this.userName = name;
    }

    /**
     * Returns the number of elements in this queue.
     * 
     * @return the number of elements in this queue
     */
    public synchronized int getLength() {
        return llQueue.size();
    }

    /**
     * Appends the specified element to the end of this queue.
     * 
     * @param item Should be a non null ParticipantQueueItem instance
     * @return true if this collection changed as a result of the call
     */
    public synchronized boolean add(ParticipantQueueItem item) {
        if (null == item) {
            throw new NullPointerException("Null elements are not allowed");
        }

        return llQueue.add(item);
    }

    /**
     * Removes first instance of the specified ParticipantQueueItem from this queue
     * 
     * @param item Should be a non null ParticipantQueueItem instance
     */
    public synchronized boolean remove(ParticipantQueueItem item) {
        // Status 1 is the default passed to the model, matching the OK database code.
        return remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);
    }
    
    /**
     * Removes first instance of the specified ParticipantQueueItem from this queue
     * 
     * @param item Should be a non null ParticipantQueueItem instance
     * @param useDefaultStatus flag to indicate waive status
     */
    public synchronized boolean remove(ParticipantQueueItem item, boolean useDefaultStatus) {
        if (null == item) {
            throw new NullPointerException("Null elements are not allowed");
        }
        
        // ClassRecord updated as done
        if (useDefaultStatus) {
        	// The default path records status 1 through the update thread; the other path moves
        	// the history element to history and sends no status update.
        	return remove(item, ClassQueueHistoryElement.USER_STATE_COMPLETE);
        } else {
	        LOG.finest("Removing " + item.getHostFile() + " from: " + userName);
	        
	        // move the matching Class Queue History Element to history
            ClassQueueHistoryModel classQueueHistoryModel = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();
            ClassQueueHistoryElement classQueueHistoryElement = classQueueHistoryModel.findByElementId(item.getQueueElementId());
            if (classQueueHistoryElement != null) {
            	classQueueHistoryModel.setHistory(classQueueHistoryElement);
            }
	        
	        // Only this queue's list is changed here; no status is set on the item.
	        return llQueue.remove(item);
        }
    }
    
    /**
     * Removes first instance of the specified ParticipantQueueItem from this queue
     * 
     * @param item Should be a non null ParticipantQueueItem instance
     * @param status result of processing this file
     */
    public synchronized boolean remove(ParticipantQueueItem item, int status) {
        if (null == item) {
            throw new NullPointerException("Null elements are not allowed");
        }
        if(LOG.isLoggable(Level.FINEST)){
        	LOG.finest("Removing " + item.getHostFile() + " from: " + userName + " status: " + status);
        }
        
        // Queued before the item leaves the list, so the model update is not lost even though the
        // list removal may return false.
        updateThread.add(item.getQueueElementId(), userName, status);
        item.setTransferStatus(status);
        return llQueue.remove(item);
    }

    /**
     * updateStatus()
     * 
     * update our Class Queue History Element status
     * 
     * @param item - ParticipantQueueItem
     * @param status - int status
     */
    public void updateStatus(ParticipantQueueItem item, int status){
        // Unlike remove, this throws IllegalArgumentException on null and is not synchronized,
        // since it touches only the update thread's own queue.
        if (null == item) {
            throw new IllegalArgumentException("Null elements are not allowed");
        }

        // Fails with NullPointerException if the update thread has been stopped or never started.
        updateThread.add(item.getQueueElementId(), userName, status);
    }

    /**
     * Removes all of the elements from this queue.<p_>
     * NOTE: Does not update the Model
     */
    public synchronized void clearQueue() {
        // Pending items are dropped without status updates, so the model keeps their previous
        // state.
        llQueue.clear();
    }
    
    /**
     * Remove and item by elementId
     * 
     * @param queueElementId the unique id for the item to remove
     */
    public synchronized void removeFromQueueByElementId(int queueElementId) {
    	
        // scan the list for a match
        Iterator<ParticipantQueueItem> iter = llQueue.iterator();
        while (iter.hasNext()) {
            ParticipantQueueItem item = iter.next();
            
            // remove the item ( 1st in, 1st out )
            if (item.getQueueElementId() == queueElementId) {
            	// Removing through the list rather than the iterator is allowed only because the
            	// loop breaks at once; only the earliest match is removed.
            	llQueue.remove(item);
            	break;
            }
        }
    }

    /**
     * Retrieves, but does not remove, the head (first element) of this list.
     * 
     * @return the first element of this queue
     * @throws NoSuchElementException if this queue is empty
     */
    public synchronized ParticipantQueueItem getFirst() throws NoSuchElementException {
        // Throws NoSuchElementException on an empty queue rather than returning null.
        return llQueue.getFirst();
    }

    /**
     * At least one queued item is set to forced
     * 
     * @return true if a queued item is set to forced
     */
    public synchronized boolean hasForcedItem() {
        Iterator<ParticipantQueueItem> iter = llQueue.iterator();
        while (iter.hasNext()) {
            ParticipantQueueItem item = iter.next();
            if (item.isForced()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This inner class updates the Class Record model data to indicate that a particular student/Device Document transfer has completed
     */
    private static class ModelUpdateThread extends Thread {

        /**
         * The list of status update objects that need to be processed
         */
        private final BlockingQueue<StatusUpdate> STATUS_UPDATES = new LinkedBlockingQueue<StatusUpdate>();
        
        /**
         * A 1 second pause after a failed model update
         */
        private static final int TIMEOUT = 1000;
        
        /**
         * Status update used to tell ModelUpdateThread to stop when nothing else left in STATUS_UPDATES.
         */
        private StatusUpdate stopObject = new StatusUpdate(0, "", 0);

        private ModelUpdateThread() {
            super("ParticipantQueue-ModelUpdateThread");
        }

        /**
         * Adds a new status update to the list for the updates that need to be processed
         * @param queueElementId - the queue element associated with status update
         * @param userName - the id of the user associated with status update
         */
        public synchronized void add(int queueElementId, String userName, int status) {
            // The first add starts the thread lazily; after stopThread has let the thread end,
            // isAlive is false and start throws IllegalThreadStateException.
            STATUS_UPDATES.add(new StatusUpdate(queueElementId, userName, status));

            if (!this.isAlive()) {
                this.start();
            }
        }

        public void run() {
            // Looked up once, when the thread starts; the model held at that moment is used for
            // the thread's whole life.
            ClassQueueHistoryModel classQueueHistoryModel = NavCompLocator.getInstance().getHostModelManager().getClassQueueHistoryModel();            

            // continue while we have a STATUS_UPDATES object to process
            while (true) {
                try {
                    while (true) {
                        try {
                            // wait for a StatusUpdate OBJ to appear in the queue
                            StatusUpdate su = STATUS_UPDATES.take();
                            
                            // We are done so break out of the loop
                            if (su.equals(stopObject)) {
                                // Clearing the marker means a later stopThread queues null, which
                                // LinkedBlockingQueue rejects with NullPointerException.
                                stopObject = null;
                                STATUS_UPDATES.remove(su);
                                return;
                            }
                            
                            // otherwise lets process the model
                            // update the the class queue history element database and publish events as needed
                            classQueueHistoryModel.updateDoneRecipients(su.queueElementId, su.userName, su.status);
                            // Logged at WARNING level for every processed update.
                            LOG.warning("STATUS UPDATE: elementId:" + su.queueElementId + " user:" + su.userName + " status:" + su.status);
                            
                        } catch (RuntimeException e) {
                            LOG.log(Level.SEVERE, "Error processing Class Record model update", e);
                        } catch (InterruptedException e) {
                            // An interrupt while waiting is logged and followed by a one-second
                            // pause; if the sleep is interrupted too, the outer catch resumes the
                            // loop, so interrupts never end the thread.
                            LOG.log(Level.SEVERE, "Error processing Class Record model update", e);
                            sleep(TIMEOUT);
                        }
                    }
                } catch (InterruptedException e) {
                    LOG.info("ModelUpdateThread Interrupted");
                }
            }
        }
        
        /**
         * Empty any incomplete model updates and queue the stop marker so the thread ends.
         */
        private void stopThread() {
            // Updates that have not yet been processed are discarded; only the stop marker
            // remains, so the thread ends after the update it is currently handling.
            STATUS_UPDATES.clear();
            STATUS_UPDATES.add(stopObject);
        }

        /**
         * Simple inner class for holding Status update info for the ParticipantQueue
         */
        private static class StatusUpdate {

            // Class variables
            private int queueElementId;
            private String userName;
            private int status;

            /**
             * Equality is identity, since equals is not overridden; only the stopObject instance
             * itself stops the thread.
             */
            private StatusUpdate(int queueElementId, String userName, int status) {
                    this.queueElementId = queueElementId;
                    this.userName = userName;
                    this.status = status;
            }
        }
    }
}
