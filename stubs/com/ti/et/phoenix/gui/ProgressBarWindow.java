/*
 * STAND-IN for the host program's progress window (com.ti.et.phoenix.gui.ProgressBarWindow), which
 * is not here. QueueManager.addRedistributeActionToQueue loads it by reflection: it is made with
 * the host's frame and the number of students, updateImmediately(count, message) reports each
 * student whose file is ready, and dispose() ends it. The stand-in shows nothing: it keeps the last
 * value and message and writes them to the log.
 */
package com.ti.et.phoenix.gui;

import java.awt.Frame;
import java.util.logging.Logger;

public class ProgressBarWindow
{
	private static final Logger LOGGER = Logger.getLogger(ProgressBarWindow.class.getName());

	private final int maximum;
	private int value;
	private String message;
	private boolean disposed;

	public ProgressBarWindow(Frame owner, int maximum, boolean indeterminate)
	{
		this.maximum = maximum;
	}

	public synchronized void updateImmediately(int value, String message)
	{
		this.value = value;
		this.message = message;
		LOGGER.info("progress " + value + "/" + maximum + ": " + message);
	}

	public synchronized int getValue()
	{
		return value;
	}

	public synchronized String getMessage()
	{
		return message;
	}

	public synchronized void dispose()
	{
		disposed = true;
	}

	public synchronized boolean isDisposed()
	{
		return disposed;
	}
}
