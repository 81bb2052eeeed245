/*
 * Reports an editor change in zoom factor or tool. Each starts at -1, meaning unchanged, and the
 * has methods test for that value.
 */
package com.ti.eps.awt.imageEditor;

import java.util.EventObject;

public class ImageEditorChangeEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	public static final int ZOOM_IN = 1;
	public static final int ZOOM_OUT = 2;

	float m_zoomSetting = -1f;
	int m_newTool = -1;

	public ImageEditorChangeEvent(Object source) 
	{
		super(source);
	}

	public boolean hasZoomFactorChanged()
	{
		return (m_zoomSetting == -1f) ? false : true;
	}
	
	public void setZoomFactor(float value)
	{
		m_zoomSetting = value;
	}
	
	public float getZoomFactor()
	{
		return m_zoomSetting;
	}

	public boolean hasToolChanged()
	{
		// The int is widened to float for this comparison, and -1 still matches.
		return (m_newTool == -1f) ? false : true;
	}

	public void setTool(int value)
	{
		m_newTool = value;
	}
	
	public int getNewTool()
	{
		return m_newTool;
	}
}
