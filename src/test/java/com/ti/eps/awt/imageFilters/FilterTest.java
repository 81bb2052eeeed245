/*
 * Runs the image filters over small generated pictures and checks both the output pixels and the
 * transform each ImageData records from source to destination coordinates. picture builds the
 * input, FilterUtilities.applyFilter runs one filter or a chain, and map pushes a source point
 * through the resulting transform so a test can read the pixel that point lands on.
 */
package com.ti.eps.awt.imageFilters;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class FilterTest
{
    static final Color DARK = new Color(0x20, 0x30, 0x20);
    static final Color LIGHT = new Color(0xC0, 0xD0, 0xB0);

    /** A white image with a black square from (x,y) of the given side. */
    static BufferedImage picture(int w, int h, int x, int y, int side)
    {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.BLACK);
        g.fillRect(x, y, side, side);
        g.dispose();
        return img;
    }

    /**
     * Passing null as the second argument makes transform allocate the result point, so the
     * ImageData's transform is used without touching any caller's point.
     */
    static Point2D map(ImageData data, double x, double y)
    {
        return data.getTransform().transform(new Point2D.Double(x, y), null);
    }

    @Test
    void deviceChainFitsDithersAndMapsPoints()
    {
        // fit a picture to a 96x63 screen, then dither it to the screen's two colours
        BufferedImage src = picture(200, 100, 100, 40, 20);
        ImageData res = FilterUtilities.applyFilter(src, new FilterOp[] {
                new BoundedSizeFilter(96, 63), new ColorDitherFilter(2, new Color[] { DARK, LIGHT }) });

        BufferedImage dst = res.getDestinationImage();
        // Both sizes fit one uniform factor of 0.48, the smaller of 96/200 and 63/100: 200 becomes
        // 96 wide, 100 becomes 48 high, and the 63 limit is not reached.
        assertEquals(96, dst.getWidth());
        assertEquals(48, dst.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < dst.getHeight(); y++)
            for (int x = 0; x < dst.getWidth(); x++)
                colours.add(dst.getRGB(x, y));
        assertEquals(Set.of(DARK.getRGB(), LIGHT.getRGB()), colours);

        // (110, 50) lies inside the square spanning 100..119 by 40..59; times 0.48 it becomes
        // (52.8, 24), and the int casts read pixel (52, 24).
        Point2D inSquare = map(res, 110, 50);
        assertEquals(new Point2D.Double(52.8, 24), inSquare);
        assertEquals(DARK.getRGB(), dst.getRGB((int) inSquare.getX(), (int) inSquare.getY()));
        // (20, 20) is in the white area and maps to (9.6, 9.6), which the dither must turn into
        // the light colour.
        Point2D outside = map(res, 20, 20);
        assertEquals(LIGHT.getRGB(), dst.getRGB((int) outside.getX(), (int) outside.getY()));
    }

    @Test
    void fillAndKeepAspectGrowsSmallAndShrinksLargeImages()
    {
        FillAndMaintainAspectRatioFilter filter = new FillAndMaintainAspectRatioFilter(400, 400);
        ImageData small = FilterUtilities.applyFilter(picture(100, 50, 10, 10, 5), filter);
        // 100x50 inside 400x400 grows by 4, the limit the width sets, giving 400x200 and sending
        // (10, 10) to (40, 40).
        assertEquals(400, small.getDestinationImage().getWidth());
        assertEquals(200, small.getDestinationImage().getHeight());
        assertEquals(new Point2D.Double(40, 40), map(small, 10, 10));

        // the same filter on a too large image: the parent's shrink sets the transform
        ImageData large = FilterUtilities.applyFilter(picture(800, 400, 200, 200, 40), filter);
        assertEquals(400, large.getDestinationImage().getWidth());
        assertEquals(200, large.getDestinationImage().getHeight());
        // 800x400 shrinks by half: the square at 200..239 lands at 100..119, so (220, 220) maps to
        // (110, 110) and that pixel is black.
        assertEquals(new Point2D.Double(110, 110), map(large, 220, 220));
        assertEquals(Color.BLACK.getRGB(), large.getDestinationImage().getRGB(110, 110));
    }

    @Test
    void cropKeepsTheWindowAndTranslatesPoints()
    {
        BufferedImage src = picture(100, 80, 30, 25, 1);
        ImageData res = FilterUtilities.applyFilter(src, new CropFilter(10, 20, 60, 50));
        // The window runs from (10, 20) to (60, 50), so the result is 50x30 and every point moves
        // by (-10, -20): the one-pixel square at (30, 25) sits at (20, 5), with white right next
        // to it.
        assertEquals(50, res.getDestinationImage().getWidth());
        assertEquals(30, res.getDestinationImage().getHeight());
        assertEquals(new Point2D.Double(20, 5), map(res, 30, 25));
        assertEquals(Color.BLACK.getRGB(), res.getDestinationImage().getRGB(20, 5));
        assertEquals(Color.WHITE.getRGB(), res.getDestinationImage().getRGB(21, 5));
    }

    @Test
    void powerScaleHalvesResizeStretchesAndRgbConverts()
    {
        ImageData power = FilterUtilities.applyFilter(picture(1000, 800, 0, 0, 1), new PowerScaleFilter(100, 100));
        // Three halvings give a factor of 1/8: 1000 becomes 125 wide, 800 becomes 100 high, and
        // (400, 400) maps to (50, 50).
        assertEquals(125, power.getDestinationImage().getWidth());
        assertEquals(100, power.getDestinationImage().getHeight());
        assertEquals(new Point2D.Double(50, 50), map(power, 400, 400));

        // ResizeFilter is used through an empty anonymous subclass; 200x100 to 50x50 scales x by
        // 1/4 and y by 1/2, so (100, 50) maps to (25, 25).
        ImageData resized = FilterUtilities.applyFilter(picture(200, 100, 0, 0, 1), new ResizeFilter(50, 50) { });
        assertEquals(50, resized.getDestinationImage().getWidth());
        assertEquals(new Point2D.Double(25, 25), map(resized, 100, 50));

        BufferedImage grey = new BufferedImage(4, 4, BufferedImage.TYPE_BYTE_GRAY);
        // Only pixel (1, 1) gets full grey, so after conversion it must be white while its
        // untouched neighbour (0, 0) stays black.
        grey.getRaster().setSample(1, 1, 0, 255);
        BufferedImage rgb = new RGBColorFilter().filter(grey, null);
        // this JDK gives the converted picture its own sRGB colour space object, not the shared one
        assertEquals(ColorSpace.TYPE_RGB, rgb.getColorModel().getColorSpace().getType());
        assertEquals(Color.WHITE.getRGB(), rgb.getRGB(1, 1));
        assertEquals(Color.BLACK.getRGB(), rgb.getRGB(0, 0));
    }
}
