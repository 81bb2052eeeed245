package com.ti.eps.util.progressMonitor;

/**
 * Displays the progress update.
 */

public class ProgressMonitor
{
    /**
     * Called when we done.
     */
    
    public void close()
    {        
    }
    
    /**
     * Updates the progress. 
     *
     * @param nread the number of bytes read.
     * @param size  total number of bytes.
     */
       
    public void setProgress(int nread, int size) {}
}
