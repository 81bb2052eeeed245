/*
 * Wraps a datastore failure as a checked exception and can render the wrapped cause's stack frames
 * as text, one frame per line.
 */
package com.ti.eps.nav.host.model.roster;

import com.ti.eps.nav.host.model.database.NavDatastoreException;

public class UpdateDatastoreException extends Exception
{
    
    public static final long serialVersionUID = 1;

    public UpdateDatastoreException(NavDatastoreException ex)
    {
        super(ex);
    }

    public StringBuffer getStackTraceBuffer()
    {
        StringBuffer messageBuffer = new StringBuffer();
        // With no cause, the returned buffer stays empty.
        Throwable cause = getCause();
        if (cause != null)
        {
            StackTraceElement[] stackElements = cause.getStackTrace();
            for (int i = 0, size = stackElements.length; i < size; i++)
            {
                messageBuffer.append(stackElements[i] + "\n");
            }
        }
        return messageBuffer;
    }
}
