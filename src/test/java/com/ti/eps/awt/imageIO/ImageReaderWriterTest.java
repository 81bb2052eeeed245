package com.ti.eps.awt.imageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.Test;

class ImageReaderWriterTest
{
    @Test
    void pngRoundTripKeepsSizeAndPixels() throws Exception
    {
        BufferedImage image = new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB);
        image.setRGB(2, 3, 0xFF0000);
        image.setRGB(6, 4, 0x00FF00);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(ImageReaderWriter.write(image, "image/png", out));

        BufferedImage back = (BufferedImage) ImageReaderWriter.read(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(7, back.getWidth());
        assertEquals(5, back.getHeight());
        for (int y = 0; y < 5; y++)
            for (int x = 0; x < 7; x++)
                assertEquals(image.getRGB(x, y) & 0xFFFFFF, back.getRGB(x, y) & 0xFFFFFF, "pixel " + x + "," + y);
    }
}
