/*
 * Writes black-and-white test pictures through javax.imageio in each calculator picture format and
 * in BMP, reads them back and compares pixels, and also drives the data-file loaders directly.
 * roundTrip goes through ImageIO.write and ImageIO.read by format name, so it passes only when the
 * providers are registered and found; assertSamePixels then compares the size and every pixel.
 * Other tests check provider lookup, metadata trees, row padding, the fixed picture size of two
 * formats and how the loaders reject wrong input.
 */
package com.ti.eps.awt.imageIO.iof;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import com.ti.eps.awt.imageIO.iof.BMP.BMPImageWriter;
import com.ti.eps.awt.imageIO.iof.TI83.TI83DataFile;
import com.ti.eps.awt.imageIO.iof.TI83.TI83Datum;
import com.ti.eps.awt.imageIO.iof.TI89.Ti89DataFile;
import com.ti.eps.awt.imageIO.iof.share.UnsupportedDataFileException;
import com.ti.eps.awt.imageIO.iof.share.UnsupportedTypeException;

/** The calculator picture plug-ins as javax.imageio finds them through META-INF/services. */
class PictureFormatsTest
{
	/** A black/white pattern that is not symmetric in rows or columns. */
	static BufferedImage pattern(int w, int h)
	{
		// TYPE_BYTE_BINARY starts all black; a pixel turns white where (7x + 3y) mod 5 is 0, for
		// example (0, 0) and (1, 1) but not (1, 0), and along the whole last column so the right
		// edge of each row is set.
		BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				if ((x * 7 + y * 3) % 5 == 0 || x == w - 1)
					im.setRGB(x, y, 0xFFFFFF);
		return im;
	}

	static BufferedImage roundTrip(BufferedImage im, String format) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// ImageIO.write returns false when no writer serves the name, and ImageIO.read returns
		// null when no reader accepts the bytes; both become failures that name the format.
		assertTrue(ImageIO.write(im, format, out), "no writer for " + format);
		BufferedImage back = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertNotNull(back, "no reader for " + format);
		return back;
	}

	static void assertSamePixels(BufferedImage im, BufferedImage back)
	{
		assertEquals(im.getWidth(), back.getWidth());
		assertEquals(im.getHeight(), back.getHeight());
		// Alpha is masked off in each comparison, so only colour counts.
		for (int y = 0; y < im.getHeight(); y++)
			for (int x = 0; x < im.getWidth(); x++)
				assertEquals(im.getRGB(x, y) & 0xFFFFFF, back.getRGB(x, y) & 0xFFFFFF, "pixel " + x + "," + y);
	}

	@ParameterizedTest
	@CsvSource({ "83I,96,63", "8XI,96,63", "image/89I,160,100", "92I,240,128", "image/9XI,240,128", "V2I,240,128",
			"image/BMP,50,30" })
	void imageIoWritesAndReadsEachFormatAtDeviceSize(String format, int w, int h) throws Exception
	{
		BufferedImage im = pattern(w, h);
		// Entries with an image/ prefix are also passed to ImageIO.write as format names, so a
		// writer must be registered under that spelling too.
		assertSamePixels(im, roundTrip(im, format));
	}

	@Test
	void bmpByMimeTypeFindsTheProjectsWriter()
	{
		boolean found = false;
		for (Iterator<ImageWriter> it = ImageIO.getImageWritersByMIMEType("image/bmp"); it.hasNext();)
			found |= it.next() instanceof BMPImageWriter;
		// Other writers may also answer to image/bmp, so the test only requires the project's
		// BMPImageWriter to be among them.
		assertTrue(found);
	}

	/** The metadata of each writer answers to the native format name that its provider advertises. */
	@ParameterizedTest
	@ValueSource(strings = { "83I", "8XI", "89I", "92I", "9XI", "V2I", "BMP" })
	void metadataAnswersToItsProvidersFormatName(String format) throws Exception
	{
		boolean found = false;
		for (Iterator<ImageWriter> it = ImageIO.getImageWritersByFormatName(format); it.hasNext();) {
			ImageWriter writer = it.next();
			// Writers outside the com.ti.eps. packages are skipped; at least one of the project's
			// own must be found.
			if (!writer.getClass().getName().startsWith("com.ti.eps."))
				continue;
			String name = writer.getOriginatingProvider().getNativeImageMetadataFormatName();
			IIOMetadata metadata = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(pattern(8, 8)), null);
			// A tree the metadata itself produced must be accepted back under the native format
			// name.
			metadata.mergeTree(name, metadata.getAsTree(name));
			assertEquals(name, metadata.getMetadataFormat(name).getRootName());
			found = true;
		}
		assertTrue(found);
	}

	/** Rows are padded to whole bytes; widths that are no multiple of 8 must read back too. */
	@ParameterizedTest
	@ValueSource(strings = { "89I", "92I", "9XI", "V2I" })
	void widthNotAMultipleOf8ReadsBack(String format) throws Exception
	{
		// 101 pixels need 13 bytes per row, leaving 3 padding bits that the reader must drop.
		BufferedImage im = pattern(101, 37);
		assertSamePixels(im, roundTrip(im, format));
	}

	/** 83I and 8XI pictures are always 96x63; a smaller picture fills the top-left corner. */
	@ParameterizedTest
	@ValueSource(strings = { "83I", "8XI" })
	void smallPictureReadsBackInTheTopLeft(String format) throws Exception
	{
		BufferedImage im = pattern(50, 30);
		assertSamePixels(im, roundTrip(im, format).getSubimage(0, 0, 50, 30));
	}

	@Test
	void loaderRefusesAnotherFormatsSignature() throws Exception
	{
		try (InputStream in = getClass().getResourceAsStream("/com/ti/eps/awt/imageIO/airplane.8xi"))
		{
			// An 8xi file given to Ti89DataFile is refused with this message, while the 83i file
			// loads in TI83DataFile and reports data type 7.
			IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> new Ti89DataFile(in));
			assertEquals("Not a TI-89 graph link file", e.getMessage());
		}
		try (InputStream in = getClass().getResourceAsStream("/com/ti/eps/awt/imageIO/airplane.83i"))
		{
			assertEquals(7, new TI83DataFile(in).getDataType());
		}
	}

	@Test
	void loaderRefusesNonPictureVariables() throws Exception
	{
		byte[] file = getClass().getResourceAsStream("/com/ti/eps/awt/imageIO/airplane.89i").readAllBytes();
		file[60 + 4 + 8] = 0x04; // the entry's type: a list, not a picture
		// The loader throws for the changed entry, while ImageIO.read returns null for the same
		// bytes instead of throwing.
		assertThrows(UnsupportedTypeException.class, () -> new Ti89DataFile(new ByteArrayInputStream(file)));
		assertEquals(null, ImageIO.read(new ByteArrayInputStream(file)));
	}

	@Test
	void dataFileAcceptsOnlyItsCalculatorsData()
	{
		Ti89DataFile f = new Ti89DataFile();
		// A new Ti89DataFile rejects a TI83Datum, rejects null, and refuses to store while it
		// holds no data.
		assertThrows(UnsupportedDataFileException.class, () -> f.add(new TI83Datum(131, null, 7, new byte[2])));
		assertThrows(NullPointerException.class, () -> f.add(null));
		assertThrows(IllegalStateException.class, () -> f.store(new ByteArrayOutputStream()));
	}
}
