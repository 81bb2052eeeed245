/*
 * Checks ImageReaderWriter's static write, isAbleToRead and read across common image formats and
 * the calculator picture formats. Pictures are written from a striped AWT Image and read back as
 * BufferedImage. They are then compared by size and by stripe pattern. A final test runs the
 * class's main in its own JVM and reads each converted file.
 */
package com.ti.eps.awt.imageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

class ImageReaderWriterTest
{
    /** A 96x63 black picture with white stripes, as a plain Image (not a RenderedImage). */
    static Image stripes()
    {
        // Column x is black when x / 8 is even: columns 0–7 are black, 8–15 white, and so on. For
        // x = 10, 10 / 8 = 1 is odd, so the pixel is white. The row plays no part.
        int[] pixels = new int[96 * 63];
        for (int i = 0; i < pixels.length; i++)
            pixels[i] = (i % 96) / 8 % 2 == 0 ? 0xFF000000 : 0xFFFFFFFF;
        return Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(96, 63, pixels, 0, 96));
    }

    /**
     * Formats are named by MIME type or by bare name, in either letter case.
     */
    @ParameterizedTest
    @ValueSource(strings = { "image/jpeg", "jpg", "image/gif", "GIF", "image/bmp", "83I", "image/8XI", "89I",
            "image/92I", "9XI", "image/V2I" })
    void writeByNameOrMimeTypeThenReadBack(String format, @TempDir Path dir) throws Exception
    {
        // The file name has no extension to go by.
        File file = dir.resolve("picture").toFile();
        assertTrue(ImageReaderWriter.write(stripes(), format, file));
        assertTrue(ImageReaderWriter.isAbleToRead(file));

        BufferedImage back = (BufferedImage) ImageReaderWriter.read(file.getPath());
        assertEquals(96, back.getWidth());
        assertEquals(63, back.getHeight());
        // Every third column of row 30 is checked. A blue channel above 128 counts as white, so
        // lossy formats such as JPEG still pass. For x = 9, 9 / 8 = 1 is odd, so white is
        // expected.
        for (int x = 0; x < 96; x += 3)
            assertEquals(x / 8 % 2 == 1, (back.getRGB(x, 30) & 0xFF) > 128, "pixel " + x);
    }

    @Test
    void unknownFormatsAndNonImagesFail(@TempDir Path dir) throws Exception
    {
        // An unknown MIME type writes nothing and returns false.
        assertFalse(ImageReaderWriter.write(stripes(), "image/x-none", new ByteArrayOutputStream()));
        File text = Files.writeString(dir.resolve("a.txt"), "not a picture").toFile();
        assertFalse(ImageReaderWriter.isAbleToRead(text));
        // Failure differs by overload: a File that is not an image throws IOException, an
        // unreadable stream gives null, and an empty path throws IllegalArgumentException.
        assertThrows(IOException.class, () -> ImageReaderWriter.read(text));
        assertNull(ImageReaderWriter.read(new ByteArrayInputStream(new byte[] { 1, 2, 3 })));
        assertThrows(IllegalArgumentException.class, () -> ImageReaderWriter.read(""));
    }

    /** main converts c:/temp/i/airplane.jpg, relative to the working folder, into each format. */
    @Test
    void mainConvertsTheAirplaneIntoEachFormat(@TempDir Path dir) throws Exception
    {
        // The path that looks absolute is created as folders below the temporary folder, which
        // becomes the child JVM's working folder.
        Path folder = Files.createDirectories(dir.resolve("c:/temp/i"));
        Files.copy(getClass().getResourceAsStream("airplane.jpg"), folder.resolve("airplane.jpg"));
        // main runs in a separate headless JVM on the same class path, so its relative paths
        // resolve inside the temporary folder. The test fails if it runs longer than 60 seconds.
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
                ImageReaderWriter.class.getName()).directory(dir.toFile()).inheritIO().start();
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));

        // Each listed output is expected at the airplane's 240 by 160, while the 8xi output below
        // is expected to be 96 wide.
        for (String name : new String[] { "jpg", "bmp", "gif", "png", "92i", "9xi", "V2I" })
        {
            BufferedImage back = (BufferedImage) ImageReaderWriter.read(folder.resolve("airplane1." + name).toFile());
            assertEquals(240, back.getWidth(), name);
            assertEquals(160, back.getHeight(), name);
        }
        BufferedImage back = (BufferedImage) ImageReaderWriter.read(folder.resolve("airplane1.8xi").toFile());
        assertEquals(96, back.getWidth());
    }
}
