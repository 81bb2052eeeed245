/*
 * Replacement for the maker's icon library (com.ti.education.utils.combineicons.CombineIcons),
 * which no registry serves: paints icons one over another, in list order, on a transparent canvas
 * as large as the largest of them, each at its position (CENTER where none is given), and caches
 * the result by the caller's id.
 */
package com.ti.education.utils.combineicons;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

public class CombineIcons
{
	private static final CombineIcons INSTANCE = new CombineIcons();

	private final Map<String, ImageIcon> cache = new HashMap<String, ImageIcon>();

	public static CombineIcons getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @param sources the layers, bottom first: ImageIcon or Image; null entries are skipped
	 * @param positions the position of each layer; missing ones are CENTER
	 * @param small whether the canvas is a small (16 px) icon when no layer gives a size (else 32 px)
	 * @param cacheId the id of this combination; a second call with the same id returns the same icon
	 */
	public synchronized ImageIcon composeFromSources(List<Object> sources, List<ImagePosition> positions, boolean small, String cacheId)
	{
		ImageIcon cached = cacheId == null ? null : cache.get(cacheId);
		if (cached != null)
			return cached;
		List<Image> images = new ArrayList<Image>();
		List<ImagePosition> imagePositions = new ArrayList<ImagePosition>();
		int width = 0;
		int height = 0;
		for (int i = 0; i < sources.size(); i++)
		{
			Object source = sources.get(i);
			Image image = source instanceof ImageIcon ? ((ImageIcon) source).getImage()
					: source instanceof Image ? (Image) source : null;
			if (image == null)
				continue;
			ImageIcon loaded = new ImageIcon(image);
			width = Math.max(width, loaded.getIconWidth());
			height = Math.max(height, loaded.getIconHeight());
			images.add(loaded.getImage());
			imagePositions.add(positions != null && i < positions.size() && positions.get(i) != null ? positions.get(i) : ImagePosition.CENTER);
		}
		if (width <= 0 || height <= 0)
			width = height = small ? 16 : 32;
		BufferedImage canvas = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = canvas.createGraphics();
		for (int i = 0; i < images.size(); i++)
		{
			Image image = images.get(i);
			int w = Math.max(0, image.getWidth(null));
			int h = Math.max(0, image.getHeight(null));
			int x;
			int y;
			switch (imagePositions.get(i))
			{
				case SOUTH:
					x = (width - w) / 2;
					y = height - h;
					break;
				case SOUTH_WEST:
					x = 0;
					y = height - h;
					break;
				default:
					x = (width - w) / 2;
					y = (height - h) / 2;
			}
			g.drawImage(image, x, y, null);
		}
		g.dispose();
		ImageIcon result = new ImageIcon(canvas);
		if (cacheId != null)
			cache.put(cacheId, result);
		return result;
	}
}
