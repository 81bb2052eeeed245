/*
 * Paints an ImagePreview into an offscreen 50x50 image and reads the centre pixel to tell which
 * picture it shows, before and after setImage replaces the picture.
 */
package com.ti.eps.awt.imageView;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImagePreviewTest
{
	static BufferedImage filled(Color color)
	{
		BufferedImage im = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = im.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 20, 20);
		g.dispose();
		return im;
	}

	static int centre(ImagePreview preview)
	{
		BufferedImage screen = new BufferedImage(50, 50, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = screen.createGraphics();
		preview.paintComponent(g);
		g.dispose();
		return screen.getRGB(25, 25) & 0xFFFFFF;
	}

	@Test
	void aNewImageIsShownAfterTheFirstPaint()
	{
		ImagePreview preview = new ImagePreview(filled(Color.RED));
		preview.setSize(50, 50);
		assertEquals(0xFF0000, centre(preview));
		// The second paint must show the new blue picture; it fails if the preview keeps drawing
		// the first one.
		preview.setImage(filled(Color.BLUE));
		assertEquals(0x0000FF, centre(preview));
	}
}
