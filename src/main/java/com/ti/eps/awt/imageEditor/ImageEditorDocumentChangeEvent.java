/*
 * Reports one change to an image editor document through the source document, a change type and
 * the changed object. The type constants are distinct powers of two. Each has method tests for
 * exact equality with getChangeType, so an event carries one type and not a combined mask. For
 * example, CHANGED_HOT_SPOT_ADD | CHANGED_HOT_SPOT_LABEL, which is 18, matches none of them.
 * isHotSpotChanged groups the four hot spot types.
 */
package com.ti.eps.awt.imageEditor;

import java.util.EventObject;

public class ImageEditorDocumentChangeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Constants for different types of changes that are supported.
	 */
	public final static int CHANGED_IMAGE = 1;
	public final static int CHANGED_HOT_SPOT_ADD = 2;
	public final static int CHANGED_HOT_SPOT_POSITION = 4;
	public final static int CHANGED_HOT_SPOT_REMOVE = 8;
	public final static int CHANGED_HOT_SPOT_LABEL = 16;
	public final static int CHANGED_PATH_ADD_TO_ACTIVE = 32;
	public final static int CHANGED_PATH_REMOVE_FROM_ACTIVE = 64;
	public final static int CHANGED_PATH_ADD = 128;
	public final static int CHANGED_PATH_REMOVE = 256;
	public final static int CHANGED_ACTIVE_PATH = 512;
	public final static int CHANGED_PATH_ALTS_UPDATE = 1024;
	public final static int CHANGED_IMAGE_POS = 2048;
	public final static int CHANGED_CORRECT_RESPONSE_CARDINALITY = 4096;
	public final static int CHANGED_IMAGE_FILTER_TYPE = 8192;
	
	/**
	 * Types of filters the image can use.
	 */
	public final static int IMAGE_FILTER_SCALE = 1;
	public final static int IMAGE_FILTER_SCALE_CROP = 2;

	int m_changeType = 0;
	Object m_changedObject = null;
	/**
	 * -1 lies outside both filter constants.
	 */
	int m_filterType = -1;	/* default to invalid */

	/**
	 * Creates an event of the given change type with the object that was changed.
	 */
	public ImageEditorDocumentChangeEvent(Object imageEditorDocument, int changeType, Object changedObject)
	{
		super(imageEditorDocument);
		m_changeType = changeType;
		m_changedObject = changedObject;
	}
	
	/**
	 * Static, so it can test a raw type with no event. For example, 4 (position) gives true, while
	 * 32 (add to active path) gives false.
	 */
	static public boolean isHotSpotChanged(int changeType)
	{
		// Determine if this event would mean a hot spot has been changed in some way.
		if ( changeType == ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_ADD ||
			 changeType == ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_POSITION ||
			 changeType == ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_REMOVE || 
			 changeType == ImageEditorDocumentChangeEvent.CHANGED_HOT_SPOT_LABEL )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public int getChangeType()
	{
		return m_changeType;
	}

	public Object getChangedObject()
	{
		return m_changedObject;
	}

	public boolean hasImageChanged()
	{
		return ( getChangeType() == CHANGED_IMAGE );
	}

	public boolean hasImageFilterTypeChanged()
	{
		return ( getChangeType() == CHANGED_IMAGE_FILTER_TYPE );
	}

	public boolean hasLabelBeenChanged()
	{
		return ( getChangeType() == CHANGED_HOT_SPOT_LABEL );
	}

	public boolean hasPositionBeenChanged()
	{
		return ( getChangeType() == CHANGED_HOT_SPOT_POSITION );
	}

	public boolean hasPointBeenAdded()
	{
		return ( getChangeType() == CHANGED_HOT_SPOT_ADD );
	}

	public boolean hasPointBeenRemoved()
	{
		return ( getChangeType() == CHANGED_HOT_SPOT_REMOVE );
	}
	
	public boolean hasPathBeenAdded()
	{
		return ( getChangeType() == CHANGED_PATH_ADD);
	}

	public boolean hasPathBeenRemoved()
	{
		return ( getChangeType() == CHANGED_PATH_REMOVE);
	}

	public boolean hasActivePathChanged()
	{
		return ( getChangeType() == CHANGED_ACTIVE_PATH);
	}

	public boolean hasPathGenAltsBeenUpdated() {
		return (getChangeType() == CHANGED_PATH_ALTS_UPDATE);
	}

	public boolean hasImagePositionChanged() {
		return (getChangeType() == CHANGED_IMAGE_POS);
	}
	public boolean hasCorrectResponseCardinalityChanged() {
		return (getChangeType() == CHANGED_CORRECT_RESPONSE_CARDINALITY);
	}
}
