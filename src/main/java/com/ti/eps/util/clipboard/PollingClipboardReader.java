/*
 * Polls the system clipboard on a background thread and notifies registered listeners when its
 * contents appear to change. Adding the first listener starts the thread and removing the last one
 * stops it, both under the instance lock. Each cycle sleeps, calls hasClipboardChanged to copy the
 * latest contents into m_data, and fires an event carrying that shared ClipboardData. It then
 * picks the next sleep length from how long the check and notifications took.
 */
package com.ti.eps.util.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Will periodically read the contents of the system clipboard
 */
public class PollingClipboardReader extends ClipboardReader
{
	private static Logger m_logger = Logger.getLogger(PollingClipboardReader.class.getName());
	
    private static final int DEFAULT_QUICK_POLLING_WAIT_TIME_MS = 500;
    private static final int DEFAULT_NORMAL_POLLING_WAIT_TIME_MS = 1000;
    private static final int DEFAULT_SLOW_POLLING_WAIT_TIME_MS = 3000;
    private static final int DEFAULT_VERY_SLOW_POLLING_WAIT_TIME_MS = 10000;
    
	/**
	 * Used only as the sleep before the first poll; PollThread chooses later waits.
	 */
	private final int                  m_pollingWaitTime = DEFAULT_NORMAL_POLLING_WAIT_TIME_MS;
    private final Clipboard            m_clipboard;
    /**
     * m_data holds the last read contents and is the same object each event hands out, so
     * listeners see it change on later polls; m_newData is a reusable holder for the fresh read.
     */
    private final ClipboardData        m_data;
    private       PollThread           m_thread;
    private final ClipboardData        m_newData;

    {
        m_clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        m_data = new ClipboardData(null);
        m_thread = null;
        m_newData = new ClipboardData(null);
    }

    /* (non-Javadoc)
     * @see com.ti.eps.util.clipboard.ClipboardReader#addClipboardListener(com.ti.eps.util.clipboard.ClipboardListener)
     */
    public synchronized void addClipboardListener( ClipboardListener listener)
    {
        super.addClipboardListener(listener);
        // Only the first listener starts a thread; later adds reuse it.
        if (m_thread == null)
        {
        	m_thread = new PollThread();
            m_thread.setName("Clipboard Reader");

            m_thread.start();
        }
    }
	
	/**
	 * Returns the up to date clipboard data
	 */
	public ClipboardData getClipboardData()
	{
		return m_data;
	}
	
	/**
	 * Update the ClipboardData and tell whether it changed
	 */
	public boolean hasClipboardChanged()
	{
        boolean changed = false;
		try
		{
			m_newData.setContents(m_clipboard.getContents(this));
			// Comparison is by flavor lists only (count and order), so new contents with the same
			// flavors, such as two different strings, count as unchanged.
			changed =  !m_newData.equals(m_data);
			// Stored even when unchanged, so m_data always reflects the latest read.
			m_data.setContents(m_newData.getContents());
		}
		catch (Exception e)
		{
			changed = false; // an unreadable clipboard counts as unchanged
		}
        return changed;
	}

    /* (non-Javadoc)
     * @see com.ti.eps.util.clipboard.ClipboardReader#removeClipboardListener(com.ti.eps.util.clipboard.ClipboardListener)
     */
    public synchronized void removeClipboardListener(ClipboardListener l) {
        super.removeClipboardListener(l);
        // Stopping only sets a flag, so the old thread may finish its current sleep and run one
        // more check and notification before it exits.
        if (getListenerCount() == 0) {
            if( m_thread != null ) {
                m_thread.stopPolling();
                m_thread = null;
            }
            else
                m_logger.log(Level.INFO, "Trying to stop clipboard thread - wasn't set.");
        }
    }

    class PollThread extends Thread {
        private boolean m_stopThread;
        private int     m_waitTime;
        {
            m_stopThread = false;
            m_waitTime = m_pollingWaitTime;
        }

        public void run() {
            try {
                while (!m_stopThread) {
                    Thread.sleep(m_waitTime);
                    
                    long start = Calendar.getInstance().getTimeInMillis();
                    if (hasClipboardChanged()) {
                        // The event source is the PollThread, not the reader.
                        ClipboardEvent evt = new ClipboardEvent(this, getClipboardData());
                        notifyClipboardListeners(evt); //hasClipboardChanged() updates the data
                    }                   
                    
                    // adapt the wait time to how long the check took
                    long end = Calendar.getInstance().getTimeInMillis();
                    // Example: a cycle taking 120 ms sets the next wait to 1000 ms, and one taking
                    // 1500 ms sets it to 10000 ms.
                    if ( (end - start) < 50 ) // less than 50 ms to process data
                    	m_waitTime = DEFAULT_QUICK_POLLING_WAIT_TIME_MS;
                    else if ( (end-start) < 250 ) // less then 250 ms
                    	m_waitTime = DEFAULT_NORMAL_POLLING_WAIT_TIME_MS;
                    else if ( (end-start) < 1000 ) // less the 1 sec
                    	m_waitTime = DEFAULT_SLOW_POLLING_WAIT_TIME_MS;
                    else
                    	m_waitTime = DEFAULT_VERY_SLOW_POLLING_WAIT_TIME_MS;
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        void stopPolling() {
            m_stopThread = true;
        }
    }
} //PollingClipboardReader
