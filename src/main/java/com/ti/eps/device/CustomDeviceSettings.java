package com.ti.eps.device;

import com.ti.eps.awt.imageFilters.BoundedSizeFilter;
import com.ti.eps.awt.imageFilters.ColorFilter;
import com.ti.eps.awt.imageFilters.FilterOp;
import com.ti.eps.awt.imageFilters.RGBColorFilter;
import com.ti.eps.awt.imageFilters.ResizeFilter;

/**
 * A model's settings with no fixed screen: the picture keeps its own size and colours, and the
 * annotations are drawn with the model's font, colours and markers. Used to render markup onto
 * the source picture itself.
 */
public class CustomDeviceSettings extends DeviceSettings
{
	/** The largest picture side taken at its own size */
	public static final int MAX_SIZE = 10000;

	/**
	 * Kept apart from the inherited filters, which are copied from the base and sized to its
	 * screen.
	 */
	protected ResizeFilter m_customResizeFilter = new BoundedSizeFilter(MAX_SIZE, MAX_SIZE);
	/**
	 * Keeps the picture's own colours instead of dithering them to two.
	 */
	protected ColorFilter m_customColorFilter = new RGBColorFilter();

	/**
	 * @param base the model whose colours, font and markers are used
	 */
	public CustomDeviceSettings(DeviceSettings base)
	{
		// Takes over the base's type, name, font, filters and marker icons.
		super(base);
		// A MAX_SIZE screen keeps the base's colours, so markers and labels match the model.
		m_screenSettings = new ScreenSettings(MAX_SIZE, MAX_SIZE,
				base.getScreenSettings().getBackgroundColor(), base.getScreenSettings().getForegroundColor());
	}

	@Override
	public ResizeFilter getResizeFilter()
	{
		return m_customResizeFilter;
	}

	@Override
	public ColorFilter getColorFilter()
	{
		return m_customColorFilter;
	}

	/**
	 * Both filter types keep the picture as it is (a larger one is only bounded by MAX_SIZE).
	 */
	@Override
	public FilterOp[] getImageFilters(int filterType)
	{
		// filterType is ignored: SCALE and SCALE_AND_CROP give the same chain.
		return new FilterOp[] { getResizeFilter(), getColorFilter() };
	}
}
