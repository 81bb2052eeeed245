/*
 * Checks reading entries of zip-format archives through paths that treat an archive as a folder,
 * for the .zip, .tig and .tip extensions and for an archive stored inside another.
 * ArchiveFile.createFile wraps a path, ArchiveFileUtilities resolves, lists and extracts entries,
 * and ArchiveInputStream streams an entry's bytes. Each archive is a two-entry zip written by the
 * zip helper, and the bytes read back are compared with a fixed array.
 */
package com.ti.eps.nav.archiveFile;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Archive files: an entry of a .zip, .tig or .tip file (also one nested in another
 * archive) is read as a stream through its path and extracted to a file.
 */
class ArchiveFileTest {

	/**
	 * Fixed content that every read and every extraction must return byte for byte.
	 */
	private static final byte[] PICTURE = "picture bytes".getBytes(StandardCharsets.US_ASCII);

	@TempDir
	File dir;

	@Test
	void anEntryIsReadAndExtractedFromEachArchiveKind() throws Exception {
		// One of the extensions is upper case, so the upper-case .TIP form is covered as well.
		for (String name : new String[] { "lesson.zip", "lesson.tig", "lesson.TIP" }) {
			File archive = zip(new File(dir, name), "images/pic.png", PICTURE);
			// An entry is named by the archive's path followed by the entry's path, as if the
			// archive were a folder.
			File entry = ArchiveFile.createFile(new File(archive, "images/pic.png").getPath());
			assertTrue(entry instanceof ArchiveFile);
			assertTrue(entry.exists() && entry.isFile(), name);
			assertFalse(ArchiveFileUtilities.getFile(entry).isDirectory());
			assertTrue(ArchiveFile.createFile(archive).isDirectory(), "an archive is browsed as a folder");
			assertTrue(ArchiveFile.createFile(new File(archive, "images").getPath()).isDirectory());
			// The images folder lists exactly one child, the picture.
			assertEquals(1, ArchiveFileUtilities.getFiles(new File(archive, "images")).length);

			assertArrayEquals(PICTURE, read(new ArchiveInputStream(entry)));
			File out = new File(dir, "out-" + name);
			out.mkdirs();
			// The entry is extracted under its own file name straight into the target folder,
			// without the images subfolder.
			File extracted = ArchiveFileUtilities.extractFileFromArchive(entry.getPath(), out.getPath());
			assertEquals(new File(out, "pic.png"), extracted);
			assertArrayEquals(PICTURE, Files.readAllBytes(extracted.toPath()));
		}
	}

	@Test
	void anEntryOfAnArchiveInsideAnArchiveIsRead() throws Exception {
		File inner = zip(new File(dir, "inner.tig"), "doc/pic.png", PICTURE);
		File outer = zip(new File(dir, "outer.zip"), "inner.tig", Files.readAllBytes(inner.toPath()));
		// Deleting the inner file on disk means the nested entry can only be read from the bytes
		// stored in the outer archive.
		inner.delete();
		assertArrayEquals(PICTURE, read(new ArchiveInputStream(new File(outer, "inner.tig/doc/pic.png"))));
	}

	@Test
	void aMissingEntryIsReported() throws Exception {
		File archive = zip(new File(dir, "lesson.zip"), "images/pic.png", PICTURE);
		File missing = new File(archive, "images/other.png");
		assertFalse(ArchiveFile.createFile(missing).exists());
		// createFile returns a wrapper whose exists() is false for a missing entry, while getFile
		// throws FileNotFoundException for it.
		assertThrows(FileNotFoundException.class, () -> ArchiveFileUtilities.getFile(missing));
		// a plain file is no archive entry
		assertFalse(ArchiveFile.createFile(new File(dir, "plain.png")) instanceof ArchiveFile);
	}

	@Test
	void anArchiveWrappedWithoutEntryDataHasItsSizeAndTime() throws Exception {
		File archive = zip(new File(dir, "lesson.zip"), "images/pic.png", PICTURE);
		File wrapped = ArchiveFile.createFile(archive);
		assertTrue(wrapped instanceof ArchiveFile);
		// Wrapping the archive itself reports the archive file's own length and modification time.
		assertEquals(archive.length(), wrapped.length());
		assertEquals(archive.lastModified(), wrapped.lastModified());
	}

	private static File zip(File file, String entry, byte[] content) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			// A folder entry is written first, named by the path up to and including its last
			// slash, for example images/ for images/pic.png; every caller passes a path that
			// contains a slash.
			out.putNextEntry(new ZipEntry(entry.substring(0, entry.lastIndexOf('/') + 1)));
			out.closeEntry();
			out.putNextEntry(new ZipEntry(entry));
			out.write(content);
			out.closeEntry();
		}
		return file;
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[100];
			// Copies through a 100-byte buffer until read returns -1; the try block closes the
			// given stream afterwards.
			for (int n; (n = stream.read(buffer)) != -1;) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
	}
}
