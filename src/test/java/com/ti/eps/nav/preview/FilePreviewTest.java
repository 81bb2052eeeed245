/*
 * Checks the file-chooser preview from selection to thumbnail. Selecting a file in a JFileChooser
 * should set FilePreview's m_file. loadPreview then does its work on a thread kept in
 * m_lastThread, and the test joins that thread and drains the event queue before it reads the
 * thumbnail field. The cases are a PNG larger than the preview, a calculator-format picture
 * written through ImageReaderWriter, a picture addressed as a path inside a zip, a text file with
 * a picture extension, and ImageFileView's type names.
 */
package com.ti.eps.nav.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.eps.awt.imageIO.ImageReaderWriter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * File-chooser preview: the file chosen gets a thumbnail that fits the preview, the
 * calculator picture formats and pictures inside archives included, and the chooser's file view
 * names the picture types.
 */
class FilePreviewTest {

	@TempDir
	File dir;

	@Test
	void theChosenPictureGetsAThumbnailThatFits() throws Exception {
		File png = new File(dir, "photo.png");
		assertTrue(ImageReaderWriter.write(picture(400, 300), "PNG", png));
		ImageIcon thumbnail = preview(png);
		assertNotNull(thumbnail);
		// The 400x300 picture is wider than it is tall, so scaling it to fit gives exactly
		// MAX_IMG_WIDTH, and the height scaled in the same ratio stays within MAX_IMG_HEIGHT.
		assertEquals(FilePreview.MAX_IMG_WIDTH, thumbnail.getIconWidth());
		assertTrue(thumbnail.getIconHeight() <= FilePreview.MAX_IMG_HEIGHT);

		File calculator = new File(dir, "screen.89i");
		assertTrue(ImageReaderWriter.write(picture(160, 100), "89I", calculator));
		assertNotNull(preview(calculator));

		File zip = new File(dir, "lesson.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("photo.png"));
			out.write(Files.readAllBytes(png.toPath()));
		}
		// No file exists at lesson.zip/photo.png on disk, so a thumbnail here means the preview
		// read the entry out of the archive.
		assertNotNull(preview(new File(zip, "photo.png")));
	}

	@Test
	void aFileThatIsNoPictureGetsNoThumbnail() throws Exception {
		// The .png name with text content checks that the bytes decide whether there is a
		// thumbnail, not the extension.
		File text = new File(dir, "notes.png");
		Files.write(text.toPath(), "no picture".getBytes());
		assertNull(preview(text));
	}

	@Test
	void theFileViewNamesThePictureTypes() {
		ImageFileView view = new ImageFileView();
		// The upper-case extension must still be recognised.
		assertEquals("PNG Image", view.getTypeDescription(new File("a.PNG")));
		assertNull(view.getTypeDescription(new File("a.txt")));
	}

	/** What the chooser's accessory shows once the file is chosen. */
	private static ImageIcon preview(File file) throws Exception {
		JFileChooser chooser = new JFileChooser(file.getParentFile());
		FilePreview preview = new FilePreview(chooser);
		chooser.setSelectedFile(file);
		// Only setSelectedFile has run, so this checks that FilePreview follows the chooser's
		// selection on its own.
		assertEquals(file, preview.m_file);
		// The accessory is never displayed here, so the load that showing it would start is called
		// directly.
		preview.loadPreview(preview.m_file); // as when shown
		preview.m_lastThread.join(10000);
		// The empty task runs only after every event queued before it, so whatever the loading
		// thread posted to the event thread has finished before the thumbnail is read.
		SwingUtilities.invokeAndWait(() -> { });
		return preview.thumbnail;
	}

	private static BufferedImage picture(int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, width, height);
		g.setColor(Color.BLACK);
		g.fillOval(10, 10, width / 2, height / 2);
		g.dispose();
		return image;
	}
}
