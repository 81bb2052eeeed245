package com.ti.eps.device;

import com.ti.eps.awt.imageFilters.ColorDitherFilter;
import com.ti.eps.awt.imageFilters.ColorFilter;
import com.ti.eps.awt.imageFilters.CropFilter;
import com.ti.eps.awt.imageFilters.FillAndMaintainAspectRatioFilter;
import com.ti.eps.awt.imageFilters.FilterOp;
import com.ti.eps.awt.imageFilters.PowerScaleFilter;
import com.ti.eps.awt.imageFilters.ResizeFilter;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * One calculator model as the image editor previews it: its screen, the font of the labels, the
 * filters that make a picture showable on the screen and the marker icons of the annotations.
 */
public class DeviceSettings
{
	/** Filter chain that scales the picture to fit the screen */
	public static final int SCALE = 1;
	/** Filter chain that scales the picture by powers of two and crops it to the screen */
	public static final int SCALE_AND_CROP = 2;

	/** Marker ids, as the annotation views ask for them */
	public static final String HOT_SPOT = "HotSpot";
	public static final String CORRECT = "Correct";
	public static final String NOT_CORRECT = "NotCorrect";
	public static final String MULTI_RESPONSE_CORRECT = "MultiRespCorrect";
	public static final String MULTI_RESPONSE_NOT_CORRECT = "MultiRespNotCorrect";

	protected String m_deviceType;
	protected String m_displayName;
	protected ScreenSettings m_screenSettings;
	protected Font m_font;
	protected ResizeFilter m_resizeFilter;
	protected ColorFilter m_colorFilter;
	protected Map<String, ImageIcon> m_resources;

	/**
	 * A model whose pictures are scaled to the screen and dithered to its two colours.
	 *
	 * @param deviceType the key the editor selects the view by
	 * @param displayName the title of the view
	 * @param screenSettings the screen
	 * @param font the label font
	 * @param markerSize width and height of the marker icons in pixels
	 */
	public DeviceSettings(String deviceType, String displayName, ScreenSettings screenSettings, Font font, int markerSize)
	{
		m_deviceType = deviceType;
		m_displayName = displayName;
		m_screenSettings = screenSettings;
		m_font = font;
		// Scales the picture to fill the screen while keeping its aspect ratio.
		m_resizeFilter = new FillAndMaintainAspectRatioFilter(screenSettings.getScreenWidth(), screenSettings.getScreenHeight());
		// A palette of two colours, foreground first; each pixel of the picture becomes one of
		// them.
		m_colorFilter = new ColorDitherFilter(2, new Color[] {
			screenSettings.getForegroundColor(), screenSettings.getBackgroundColor() });
		// The markers are drawn once, here, and shared by every use of this model.
		m_resources = createMarkers(markerSize, screenSettings.getForegroundColor(), screenSettings.getBackgroundColor());
	}

	/**
	 * A copy of another model's settings.
	 *
	 * @param base the settings to copy
	 */
	protected DeviceSettings(DeviceSettings base)
	{
		// A shallow copy: the screen, the filters and the marker map are shared with the base, not
		// duplicated.
		m_deviceType = base.m_deviceType;
		m_displayName = base.m_displayName;
		m_screenSettings = base.m_screenSettings;
		m_font = base.m_font;
		m_resizeFilter = base.m_resizeFilter;
		m_colorFilter = base.m_colorFilter;
		m_resources = base.m_resources;
	}

	public String getDeviceType()
	{
		return m_deviceType;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public ScreenSettings getScreenSettings()
	{
		return m_screenSettings;
	}

	public Font getFont()
	{
		return m_font;
	}

	public ResizeFilter getResizeFilter()
	{
		return m_resizeFilter;
	}

	public ColorFilter getColorFilter()
	{
		return m_colorFilter;
	}

	/**
	 * @return the filters of the SCALE chain
	 */
	public FilterOp[] getImageFilters()
	{
		return getImageFilters(SCALE);
	}

	/**
	 * The filters a picture goes through, in order, to be shown on this screen.
	 *
	 * @param filterType SCALE or SCALE_AND_CROP
	 * @return the filters
	 */
	public FilterOp[] getImageFilters(int filterType)
	{
		// SCALE_AND_CROP builds new filters on each call; SCALE reuses the model's own filters.
		if (filterType == SCALE_AND_CROP) {
			int width = m_screenSettings.getScreenWidth();
			int height = m_screenSettings.getScreenHeight();
			// Power-of-two scaling first, then a crop from the top-left corner to the screen size;
			// anything to the right or below is cut. The colour filter comes last, so it sees only
			// the final pixels.
			return new FilterOp[] { new PowerScaleFilter(width, height), new CropFilter(0, 0, width, height), getColorFilter() };
		}
		// Any value other than SCALE_AND_CROP gives the SCALE chain.
		return new FilterOp[] { getResizeFilter(), getColorFilter() };
	}

	/**
	 * @return marker id to ImageIcon
	 */
	public Map getResources()
	{
		return m_resources;
	}

	/**
	 * Draws the five annotation markers: a ring for a plain hot spot, a filled disc for a correct
	 * one, a crossed ring for an incorrect one, and squares for the multiple-response variants.
	 */
	protected static Map<String, ImageIcon> createMarkers(int size, Color foreground, Color background)
	{
		Map<String, ImageIcon> markers = new HashMap<String, ImageIcon>();
		markers.put(HOT_SPOT, drawMarker(size, foreground, background, false, false, false));
		markers.put(CORRECT, drawMarker(size, foreground, background, false, true, false));
		markers.put(NOT_CORRECT, drawMarker(size, foreground, background, false, false, true));
		markers.put(MULTI_RESPONSE_CORRECT, drawMarker(size, foreground, background, true, true, false));
		markers.put(MULTI_RESPONSE_NOT_CORRECT, drawMarker(size, foreground, background, true, false, true));
		return markers;
	}

	private static ImageIcon drawMarker(int size, Color foreground, Color background, boolean square, boolean filled, boolean crossed)
	{
		// ARGB, so the corners outside a round marker stay transparent.
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The last pixel index keeps ovals inside the image. For a size of 9, last is 8.
		int last = size - 1;
		// A background-coloured backing keeps the marker visible on dark pictures
		g.setColor(background);
		if (square) {
			g.fillRect(0, 0, size, size);
		} else {
			// The oval is last by last pixels, for example 8x8 for a size of 9.
			g.fillOval(0, 0, last, last);
		}
		g.setColor(foreground);
		// The stroke grows with the size: 9 / 6 = 1.5 pixels. It never falls below 1.
		g.setStroke(new BasicStroke(Math.max(1f, size / 6f)));
		if (square) {
			// The outline is inset by one pixel, so a stroke wider than 1 is not clipped at the
			// edge.
			g.drawRect(1, 1, last - 2, last - 2);
		} else {
			g.drawOval(1, 1, last - 2, last - 2);
		}
		// For a size of 9, inset is 3, and the filled centre is 3x3. For a size of 7, inset is 2,
		// and the centre is also 3x3.
		int inset = size / 3;
		if (filled) {
			if (square) {
				g.fillRect(inset, inset, size - 2 * inset, size - 2 * inset);
			} else {
				g.fillOval(inset, inset, size - 2 * inset, size - 2 * inset);
			}
		}
		if (crossed) {
			// The cross reaches one pixel past the inset on each side: from 2 to 6 for a size of
			// 9.
			g.drawLine(inset - 1, inset - 1, last - inset + 1, last - inset + 1);
			g.drawLine(inset - 1, last - inset + 1, last - inset + 1, inset - 1);
		}
		if (!filled && !crossed) {
			// a plain hot spot marks its centre
			g.fillRect(size / 2 - 1, size / 2 - 1, 2, 2);
		}
		// Dispose before wrapping the image, so no drawing happens after the icon is made.
		g.dispose();
		return new ImageIcon(image);
	}
}
