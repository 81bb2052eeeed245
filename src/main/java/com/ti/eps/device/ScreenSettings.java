package com.ti.eps.device;

import java.awt.Color;

/**
 * The screen of a calculator model: its size in pixels and the colours of its display.
 */
public class ScreenSettings
{
	protected int m_screenWidth;
	protected int m_screenHeight;
	protected Color m_backgroundColor;
	protected Color m_foregroundColor;

	/**
	 * @param screenWidth width in pixels
	 * @param screenHeight height in pixels
	 * @param backgroundColor colour of a blank pixel
	 * @param foregroundColor colour of a set pixel
	 */
	public ScreenSettings(int screenWidth, int screenHeight, Color backgroundColor, Color foregroundColor)
	{
		// Values are stored as given, with no range check; CustomDeviceSettings passes MAX_SIZE
		// for both sides.
		m_screenWidth = screenWidth;
		m_screenHeight = screenHeight;
		m_backgroundColor = backgroundColor;
		m_foregroundColor = foregroundColor;
	}

	/**
	 * Width in pixels; it fixes the size of the filters built from these settings.
	 */
	public int getScreenWidth()
	{
		return m_screenWidth;
	}

	public int getScreenHeight()
	{
		return m_screenHeight;
	}

	public Color getBackgroundColor()
	{
		return m_backgroundColor;
	}

	public Color getForegroundColor()
	{
		return m_foregroundColor;
	}
}
