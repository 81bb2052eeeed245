/*
 * Adds each mouse listener currently registered on one component to another, so both deliver mouse
 * events to the same listeners.
 */
package com.ti.eps.awt;

import java.awt.event.MouseListener;

import javax.swing.JComponent;

public class ListenerUtils
{
	public static void copyMouseListeners(JComponent original, JComponent observer)
	{
		MouseListener[] l = original.getMouseListeners();
		for (MouseListener listener : l)
		{
			observer.addMouseListener(listener);
		}
	}
}
