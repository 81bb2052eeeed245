package com.ti.eps.awt.imageEditor;

import java.util.EventListener;

/**
 * Listens for changes to an ImageEditorDocument: image, hot spots, labels, paths and settings.
 */
public interface ImageEditorDocumentListener extends EventListener
{
	/**
	 * Called after the document changed; the event names the kind of change and the changed object.
	 *
	 * @param event the event
	 */
	public void documentChanged(ImageEditorDocumentChangeEvent event);
}
