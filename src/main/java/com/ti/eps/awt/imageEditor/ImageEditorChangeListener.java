package com.ti.eps.awt.imageEditor;

import java.util.EventListener;

/**
 * Listens for changes of the ImageEditor's state that belong to no document: the selected tool and the zoom.
 */
public interface ImageEditorChangeListener extends EventListener
{
	/**
	 * Called when the user selects another tool.
	 *
	 * @param evt the event, carrying the new tool
	 */
	public void toolChanged(ImageEditorChangeEvent evt);

	/**
	 * Called when the zoom factor changes.
	 *
	 * @param evt the event, carrying the new zoom factor
	 */
	public void zoomChanged(ImageEditorChangeEvent evt);
}
