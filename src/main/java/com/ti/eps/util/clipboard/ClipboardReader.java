package com.ti.eps.util.clipboard;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A system clipboard (cut/copy/paste buffer) reader.
 * Notifies users of the clipboard when there are changes.
 */
public class ClipboardReader
{
	// The active instance
	private static ClipboardReader m_clipboardReader = new ClipboardReader();
	
	// List of clipboard listeners that gets notified of clipboard changes
	private final Map<ClipboardListener, Class<ClipboardListener>> m_listeners = new WeakHashMap<ClipboardListener, Class<ClipboardListener>>();

	/**
	 * Returns default ClipboardReader.
	 */
	public static ClipboardReader getInstance()
	{
		return m_clipboardReader;
	}
	
	/**
	 * Register the listener. Keys are object, values are classes.
	 */
	public void addClipboardListener( ClipboardListener listener )
	{
	    m_listeners.put(listener, ClipboardListener.class);
	}
	
	/**
	 * Tells how many listeners are registered
	 */
	protected int getListenerCount()
	{
	    return m_listeners.size();
	}
	
	/**
	 * Notify clipboard listeners of change
	 */
	protected void notifyClipboardListeners( ClipboardEvent evt)
	{
		Object listener[];
		// Copies the keys first, so listeners may register or unregister while being notified.
		listener = m_listeners.keySet().toArray();
	    // Notifies in reverse array order; the order a WeakHashMap yields is not defined.
	    for (int i = listener.length-1; i>=0 ; i--)
	    	((ClipboardListener)listener[i]).clipboardModified(evt);
	}
	
	/*
	 * Un register this listener
	 */
	public void removeClipboardListener(ClipboardListener listener)
	{
	    m_listeners.remove(listener);
	}
	
} //ClipboardReader
