/*
 * Checks the image filters that device settings build for the scale-and-crop mode: the preset at
 * index 0 fits a large picture to a 96 x 63 screen, while custom settings leave the picture as it
 * is. FilterUtilities.applyFilter returns both the filtered image and the transform from source to
 * result coordinates, and the tests check each of them.
 */
package com.ti.eps.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.awt.imageFilters.FilterUtilities;
import com.ti.eps.awt.imageFilters.ImageData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class DeviceSettingsTest {

	private static BufferedImage picture(int width, int height) {
		// A white picture with a red oval that fills its middle half, so the centre pixel is red.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.RED);
		g.fillOval(width / 4, height / 4, width / 2, height / 2);
		g.dispose();
		return image;
	}

	@Test
	void scaleAndCropFillsTheScreen() {
		// Uses the device settings stored at index 0 in the factory.
		DeviceSettings ti83 = DeviceFactory.getDeviceSettings(0);
		ImageData shown = FilterUtilities.applyFilter(picture(1000, 500), ti83.getImageFilters(DeviceSettings.SCALE_AND_CROP));
		// A 1000 x 500 source comes out 96 x 63.
		assertEquals(96, shown.getDestinationImage().getWidth());
		assertEquals(63, shown.getDestinationImage().getHeight());
		// halved twice, then cropped at the top left corner
		Point2D p = shown.getTransform().transform(new Point2D.Double(200, 100), null);
		// The transform scales by a quarter on both axes with no offset: 200 / 4 = 50 and 100 / 4
		// = 25.
		assertEquals(50, p.getX(), 0.01);
		assertEquals(25, p.getY(), 0.01);
	}

	@Test
	void customSettingsKeepThePicture() {
		BufferedImage source = picture(300, 200);
		ImageData shown = FilterUtilities.applyFilter(source,
				new CustomDeviceSettings(DeviceFactory.getDeviceSettings(0)).getImageFilters(DeviceSettings.SCALE_AND_CROP));
		BufferedImage image = shown.getDestinationImage();
		assertEquals(300, image.getWidth());
		assertEquals(200, image.getHeight());
		// The alpha byte is forced to full before the comparison with the opaque Color.RED; (150,
		// 100) is the centre of the oval.
		assertEquals(Color.RED.getRGB(), image.getRGB(150, 100) | 0xFF000000);
		// An identity transform means neither scaling nor a crop offset was applied.
		assertTrue(shown.getTransform().isIdentity());
	}
}
