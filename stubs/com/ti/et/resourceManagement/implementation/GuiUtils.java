/*
 * Replacement for the maker's resource management library helpers
 * (com.ti.et.resourceManagement.implementation.GuiUtils), which no registry serves: running code
 * on the event dispatch thread and the blank "null" icon.
 */
package com.ti.et.resourceManagement.implementation;

import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public class GuiUtils
{
	/**
	 * Runs the runnable on the event dispatch thread; with sync, waits until it has run. On the
	 * event dispatch thread itself it runs at once.
	 */
	public static void executeInEventDispatchThread(Runnable runnable, boolean sync)
	{
		if (SwingUtilities.isEventDispatchThread())
		{
			runnable.run();
		}
		else if (!sync)
		{
			SwingUtilities.invokeLater(runnable);
		}
		else
		{
			try
			{
				SwingUtilities.invokeAndWait(runnable);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			catch (InvocationTargetException e)
			{
				Throwable cause = e.getCause();
				if (cause instanceof RuntimeException)
					throw (RuntimeException) cause;
				if (cause instanceof Error)
					throw (Error) cause;
				throw new IllegalStateException(cause);
			}
		}
	}

	/** A blank 16 x 16 icon, for images that are missing. */
	public static ImageIcon createNullIcon()
	{
		return new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	}
}
