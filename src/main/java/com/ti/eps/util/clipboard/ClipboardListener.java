package com.ti.eps.util.clipboard;

import java.util.EventListener;

/**
 * Listener for changes to the clipboard.
 */
public interface ClipboardListener extends EventListener
{

/**
 * Fired when the clipboard is modified.
 * Beans interested in receiving information about changes to the clipboard
 * need to implement this interface and register to receive ClipboardEvents
 */
public void clipboardModified(ClipboardEvent e);

}
