package com.ti.eps.awt.imageEditor.pathEditor;

import java.util.EventListener;

/**
 * Listens for paths being added, removed, selected or modified in a PathEditor.
 */
public interface PathInfoListener extends EventListener
{
	/**
	 * Called when the information of a path changed.
	 *
	 * @param pathInfoEvent the event, carrying the change type and the PathInfo
	 */
	public void pathInfoChanged(PathInfoEvent pathInfoEvent);
}
