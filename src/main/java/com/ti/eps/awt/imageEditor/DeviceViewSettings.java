package com.ti.eps.awt.imageEditor;

import com.ti.eps.awt.imageFilters.ColorFilter;
import com.ti.eps.awt.imageFilters.FilterOp;
import com.ti.eps.awt.imageFilters.ResizeFilter;
import com.ti.eps.device.DeviceSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Wraps DeviceSettings to allow fonts to be zoomed for an ImageEditor
 *
 */
public class DeviceViewSettings
{
	protected DeviceSettings m_deviceSettings = null;

	// Cached fonts
	protected Map<Comparable, Serializable> m_zoomedFonts = new HashMap<Comparable, Serializable>();
	/**
	 * The key is the id joined to the zoom text, e.g. "pen" with 2.0 gives "pen2.0".
	 */
	protected Map m_zoomedIcons = new HashMap();
	
	// Allows the image to be shrunk to fit in a specified width/height
	protected boolean m_shrinkToFit = false;
	protected int m_shrunkX = -1;
	protected int m_shrunkY = -1;
	
	public DeviceViewSettings(DeviceSettings deviceSettings)
	{
		m_deviceSettings = deviceSettings;
	}
	
	public int getMaxImageWidth()
	{
		return m_deviceSettings.getScreenSettings().getScreenWidth();
	}
	
	public int getMaxImageHeight()
	{
		return m_deviceSettings.getScreenSettings().getScreenHeight();
	}
	
	public Color getBackgroundColor()
	{
		return m_deviceSettings.getScreenSettings().getBackgroundColor();
	}
	
	public Color getForegroundColor()
	{
		return m_deviceSettings.getScreenSettings().getForegroundColor();
	}
	
	public Font getFont()
	{
		return m_deviceSettings.getFont();
	}
	
	public String getName()
	{
		return m_deviceSettings.getDisplayName();
	}
	
	/**
	 * Returns the font that has been zoomed by the specified amount
	 * @param zoomFactor
	 * @return
	 */
	public Font getFont(float zoomFactor)
	{
		// If they just want the regular font, then return it
		if (zoomFactor == 1f)
		{
			return getFont();
		}
		
		// If the font has not been cached, then reason out the new size
		// and create/cache it.
		Float mapKey = new Float(zoomFactor);
		// A cached font is kept for each distinct float factor, and the map is never cleared.
		if (m_zoomedFonts.get(mapKey) == null)
		{
			// Calculate a new size and font that is based on
			// the current fonts zoom factor
			float newSize = zoomFactor * getFont().getSize2D();
			Font newFont = getFont().deriveFont(newSize);
			
			// Cache the font
			m_zoomedFonts.put( mapKey, newFont );
		}
		
		// Return the cached font
		return (Font)m_zoomedFonts.get(mapKey);		
	}

    public ImageIcon getIcon(String id)
    {
    	if (getResources() == null)
    	{
    		return null;
    	}
    	
    	Object obj = getResources().get(id);
    	if ( (obj != null) &&
    		 (obj instanceof ImageIcon) )
    	{
    		return (ImageIcon)obj;
    	}
    	else
    	{
    		return null;
    	}
    }
    
    public ImageIcon getIcon(String id, float zoomFactor)
    {
		// If they just want the regular icon, then return it
		if (zoomFactor == 1f)
		{
			// At factor 1 the icon is returned without scaling or caching.
			return getIcon(id);
		}
		
		// If the icon has not been cached, then reason out the new size
		// and create/cache it.
		String cacheId = new String(id + zoomFactor);
		// A null result is not cached, so it is worked out again on each call.
		if (m_zoomedIcons.get(cacheId) == null)
		{
			// Zoom the icon
			ImageIcon icon = getIcon(id);
			if (icon == null)
			{
				return null;
			}
			ImageIcon zoomedIcon = zoomIcon(icon, zoomFactor);
			
			// Cache the zoomed icon
			m_zoomedIcons.put( cacheId, zoomedIcon );
		}
		
		// Return the cached icon
		return (ImageIcon)m_zoomedIcons.get(cacheId);		
    }

    /**
     * Returns the ResizeFilter from the DeviceSettings
     * @return
     */
	public ResizeFilter getResizeFilter()
	{
		return m_deviceSettings.getResizeFilter();
	}

    /**
     * Returns the ColorFilter from the DeviceSettings
     * @return
     */
	public ColorFilter getColorFilter()
	{
		return m_deviceSettings.getColorFilter();
	}
	
    /**
     * Returns the ImageFilters from the DeviceSettings
     * @return
     */
	public FilterOp[] getImageFilters()
	{
		return m_deviceSettings.getImageFilters();
	}
	
    /**
     * Returns the ImageFilters from the DeviceSettings of the given scaleType.
     * @return
     */
	public FilterOp[] getImageFilters(int scaleType)
	{
		/* map the scale type to the DeviceSettings filter type: 1 for scale, 2 for anything else */
		int transformedScaleType = scaleType == ImageEditorDocumentChangeEvent.IMAGE_FILTER_SCALE ? 1 : 2;
		return m_deviceSettings.getImageFilters(transformedScaleType);
	}

	/**
	 * Returns the resources defined for this DeviceSettings
	 * @return
	 */
    public Map getResources()
    {
		return m_deviceSettings.getResources();
    }

    // Creates a zoomed icon, the underlying image in the Icon will be scaled to the zoom amount
    protected ImageIcon zoomIcon( ImageIcon icon, float zoomFactor )
    {
    	// The size is truncated, so a 10 by 10 icon at 0.15 becomes 1 by 1, and a factor below 0.1
    	// gives 0.
    	Image resizedImg = icon.getImage().getScaledInstance((int)(icon.getIconWidth() * zoomFactor), (int)(icon.getIconHeight() * zoomFactor), Image.SCALE_AREA_AVERAGING);
    	return new ImageIcon(resizedImg);
    }
}
