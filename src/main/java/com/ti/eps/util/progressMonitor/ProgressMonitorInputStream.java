package com.ti.eps.util.progressMonitor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Filter input stream which reports the progress of reading to a progress monitor. 
 */

public class ProgressMonitorInputStream extends FilterInputStream 
{
    /**
     * Monitors input stream and displays the status.
     */
    
    private ProgressMonitor m_monitor = null;
    
    /**
     * The number of bytes read from the stream.
     */
    
    private int nread = 0;
    
    /**
     * The total size of the stream.
     */
    
    private int size = 0;
    
    //==========================================================================

    /**
     * Creates an input stream and a progress monitor. 
     *
     * @param in the input stream to use.
     * @param progressMonitor the progress monitor to use.
     */
    
    public ProgressMonitorInputStream(InputStream in, ProgressMonitor progressMonitor)
    {
        // The wrapped stream is kept even when null; only the size lookup below guards against it,
        // so a null stream fails later on the first read or close.
        super(in);
        
        if (progressMonitor != null)
        {
            m_monitor = progressMonitor;
        }
        else
        {
            // A default monitor is substituted so every later call can use m_monitor without a
            // null check.
            m_monitor = new ProgressMonitor();
        }
        
        try
        {
            if (null == in)
            {
                size = 0;
            }
            else
            {
                // The total is taken once, from available() at construction; for streams that
                // report fewer bytes than they hold, size stays smaller than the real total.
                size = in.available();
            }
        }
        catch (IOException e)
        {
            // A failed size lookup leaves size at 0, so no progress percentage is reported while
            // reading.
            size = 0;
        }
    }

    //==========================================================================
    
    /**
     * Closes the stream.
     *
     * @throws IOException
     */
    
    public void close() throws IOException
    {
        // The wrapped stream is closed before the monitor, so an IOException from it skips
        // m_monitor.close().
        in.close();
        m_monitor.close();
    }

    //==========================================================================

    /**
     * Reads one byte from the stream. 
     *
     * @return the byte read, or -1 at the end of the stream.
     * @throws IOException
     */
 
    public int read() throws IOException
    {
        int c = in.read();
        if (c >= 0)
        {
            // Like read(byte[], int, int), this reports the percentage read against a total of 100.
            ++nread;
            reportProgress();
        }
        return c;
    }

    //==========================================================================
    
    /**
     * Reads bytes into the given array.
     *
     * @param b the buffer to read into.
     * @return the number of bytes read, or -1 at the end of the stream.
     * @throws IOException
     */
    
    public int read(byte b[]) throws IOException
    {
        int nr = in.read(b);
        if (nr > 0)
        {
            nread += nr;
            reportProgress();
        }
        return nr;
    }
  
    //==========================================================================
   
    /**
     * Reads bytes into a part of the given array and reports the percentage read.
     *
     * @param b the buffer to read into.
     * @param off the offset in the buffer.
     * @param len the maximum number of bytes to read.
     * @return the number of bytes read, or -1 at the end of the stream.
     * @throws IOException
     */
    
    public int read(byte b[], int off, int len) throws IOException
    {
        int nr = in.read(b, off, len);
        if (nr > 0)
        {
            nread += nr;
            // Example: size 2000 and nread 500 give 0.25, reported as 25 out of 100.
            reportProgress();
        }
        return nr;
    }

    //==========================================================================

    /**
     * Resets the stream.
     * 
     * @throws IOException
     */
    
    public synchronized void reset() throws IOException
    {
        in.reset();
        // Progress is recomputed from what remains available after reset, on the assumption that
        // available() reflects the bytes left of the original size.
        nread = size - in.available();
        reportProgress();
    }

    //==========================================================================
  
    /**
     * Skips bytes of input. 
     *
     * @param ns the number of bytes to skip.
     */
    
    public long skip(long ns) throws IOException
    {
        long nr = in.skip(ns);
        if (nr > 0)
        {
            // Skipped bytes count as read, so progress advances across skipped input as well.
            nread += nr;
            reportProgress();
        }
        return nr;
    }

    /**
     * Reports the percentage read to the monitor when the total size is known.
     */

    private void reportProgress()
    {
        if (size > 0)
        {
            double current = ((double)nread / (double)size);
            m_monitor.setProgress((int)(current*100), 100);
        }
    }
    
    //==========================================================================
}
