package com.ti.eps.nav.host.session;

import com.ti.eps.nav.host.model.roster.ClassPeriod;
import com.ti.eps.nav.integration.NavCompLocator;
import com.ti.et.education.commproxy.INodeID;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The pause manager sends commands to the pause & resume the class.
 * It tracks the overall pause/resume status of the class and
 * informs the listeners that the class is paused. 
 */
public class PauseManager {

   public static final int ACTIVE = 0;
   public static final int PAUSED = 1;

   private int state = ACTIVE;

   /**
    * Created when the class loads. The constructor registers the listener with ClassSession at
    * that point, so pause tracking starts before any caller asks for the instance.
    */
   private static PauseManager sInstance = new PauseManager();
   private static PauseSessionListener pauseSessionListener;
   
   private static final Logger LOG = Logger.getLogger(PauseManager.class.getSimpleName());
   
   /**
    *  The listeners for pause/resume events.
    */
   private static List<Listener> listeners = Collections.synchronizedList(new LinkedList<Listener>());
   
   private PauseManager() {
      initPauseSessionListener();
      ClassSession.addListener(pauseSessionListener);
   }
   
   /**
    * The listener is removed only if it is registered, so calling this twice is harmless.
    */
   public static void unRegisterPauseSessionListener() {
     if (ClassSession.isListenerRegistered(pauseSessionListener))
        ClassSession.removeListener(pauseSessionListener);
  }
   
   /**
    * Creates the listener that keeps new sessions in line with the pause state.
    */
   private void initPauseSessionListener() {
      pauseSessionListener = new PauseSessionListener();
   }
   
   public static PauseManager getInstance() {
      return sInstance;
   }
   
   /**
    * Each message goes out on its own thread, so the state and listeners change before the devices
    * actually receive the pause. A failed send is only logged and does not undo the state change.
    */
   public void pauseNodes() {
      List<UserSession> sessions = ClassSession.getCurrent().getUserSessions();
      for (UserSession session : sessions) {
         sendPauseMessage(session.getNodeID());
      }
      state = PAUSED;
      informPaused(true);
   }
   
   public void resumeNodes() {
      List<UserSession> sessions = ClassSession.getCurrent().getUserSessions();
      for (UserSession session : sessions) {
         sendResumeMessage(session.getNodeID());
      }
      state = ACTIVE;
      informPaused(false);
   }
   
   public int getState() {
      return state;
   }
   
    private void sendPauseMessage(final INodeID node) {
        Thread t = new Thread("sendQPFileAndStart") {
            public void run() {
                try {
                    NavCompLocator.getInstance().getCommProxy().pauseNodes(node);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Exception thrown while pausing node: "+node, e);
                }
            }
        };
        t.start();
        
    }
    
    private void sendResumeMessage(final INodeID node) {
        Thread t = new Thread("sendQPFileAndStart") {
            public void run() {
                try {
                    NavCompLocator.getInstance().getCommProxy().resumeNodes(node);
                } catch (Exception e) {
                    LOG.log(Level.SEVERE, "Exception thrown while pausing node: "+node, e);
                }
            }
        };
        t.start();
        
    }

    class PauseSessionListener implements ClassSession.Listener {

        @Override
        public void addUserSession( UserSession session ) {
            // A device that joins while the class is paused is paused as well, so it does not stay
            // active in a paused class.
            if (state == PAUSED) {
                sendPauseMessage(session.getNodeID());
            }
        }

        @Override
        public void removeUserSession( UserSession session ) {
            
        }

        @Override
        public void open( ClassPeriod period ) {
            
        }

        @Override
        public void close() {
            // Closing the class resets the state and tells listeners the class resumed, without
            // sending resume messages to devices.
            state = ACTIVE;
            informPaused(false);
        }

        @Override
        public void closed() {
            
        }

    }
    
    /**
    * Adds an event listener for pause results.
    * @param listener  -
    */
   public static void addListener(Listener listener) {
      listeners.add(listener);
   }

   /**
    * Removes an event listener for pause results.  If the event
    * listener is not currently registered, nothing happens.
    * @param listener  -
    */
   public static void removeListener(Listener listener) {
      listeners.remove(listener);
   }

   /**
    * Get rid of all pause event listeners.  Call this method
    * very carefully
    */
   public static void removeAllListeners() {
      listeners.clear();
   }

   /**
    * Informs all listeners that the class was paused or resumed.
    * @param isPaused  -
    */
   public static void informPaused(boolean isPaused) {
      // Listeners run on the caller's thread while the list lock is held, so adds and removes from
      // other threads wait until every listener has returned.
      synchronized (listeners) {
         // Copy the list - this way, if a listener adds or removes a listener,
         // it doesn't affect this loop
         Iterator<Listener> iterator = new LinkedList<Listener>(listeners).iterator();

         while(iterator.hasNext()) {
             Listener listener = iterator.next();
             listener.classPaused(isPaused);
         }
      }
   }
   /**
    * Interface that handles class pause/resume notifications
    */
   public static interface Listener {
      /**
       * A method to inform the listener of a pause/resume at the class level
       * @param isPaused - true if the class was paused, false if resumed
       */
      public void classPaused(boolean isPaused);
   }


}
