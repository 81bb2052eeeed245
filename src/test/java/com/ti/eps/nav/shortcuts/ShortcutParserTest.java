package com.ti.eps.nav.shortcuts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shortcuts: a Windows shell link (.lnk) built here after the public shell link format
 * (header, target ID list, link info) resolves to its target.
 */
class ShortcutParserTest {

	@TempDir
	File dir;

	@Test
	void aShortcutResolvesToItsLocalTarget() throws Exception {
		File target = new File(dir, "lesson.tns");
		Files.write(target.toPath(), new byte[] { 1 });
		File folder = new File(dir, "Class files");
		folder.mkdirs();

		File lnk = write("lesson.tns.lnk", link(target.getAbsolutePath(), null, ""));
		assertTrue(new ShortcutParser(lnk).isLink());
		assertEquals(target, ShortcutParser.convertLnkFile(lnk));
		assertTrue(new ShortcutParser(lnk).notBroken());

		File folderLnk = write("Class files.LNK", link(folder.getAbsolutePath(), null, ""));
		File augmented = ShortcutParser.augmentLnkFile(folderLnk);
		assertTrue(augmented instanceof ShortcutDirectory);
		// The augmented file keeps the path of the .lnk, not of the folder it points to.
		assertEquals(folderLnk.getAbsolutePath(), augmented.getPath());
		assertSame(lnk, ShortcutParser.augmentLnkFile(lnk), "a shortcut to a file stays as it is");
	}

	@Test
	void aShortcutToANetworkShareJoinsShareAndSuffix() throws Exception {
		// No local path: the link info holds a share, and the full path is the share, a backslash,
		// then the suffix.
		File lnk = write("share.lnk", link(null, "\\\\server\\classes", "algebra\\lesson.tns"));
		assertEquals("\\\\server\\classes\\algebra\\lesson.tns", new ShortcutParser(lnk).getFullPath());
	}

	@Test
	void aShortcutWithALongTargetPathResolves() throws Exception {
		// A single 300-character folder makes the path longer than 260 characters.
		String longPath = "C:\\" + "a".repeat(300) + "\\lesson.tns";
		File lnk = write("long.lnk", link(longPath, null, ""));
		assertEquals(longPath, new ShortcutParser(lnk).getFullPath());
	}

	@Test
	void otherFilesAndCutOffShortcutsAreNoLinks() throws Exception {
		// The same bytes under a .txt name are not taken as a link.
		File text = write("notes.txt", link("/tmp/x", null, ""));
		assertFalse(new ShortcutParser(text).isLink());
		byte[] whole = link("/tmp/x", null, "");
		// Cut at 60 bytes, inside the 76-byte header.
		File cut = write("cut.lnk", Arrays.copyOf(whole, 60));
		assertFalse(new ShortcutParser(cut).isLink());
		// convertLnkFile gives back the very File it was given when that file is no link.
		assertSame(cut, ShortcutParser.convertLnkFile(cut));
	}

	private File write(String name, byte[] bytes) throws Exception {
		File file = new File(dir, name);
		Files.write(file.toPath(), bytes);
		return file;
	}

	/**
	 * A shell link with a target ID list (one empty item list) and a link info holding either a
	 * local base path or a network share, then the common path suffix.
	 */
	private static byte[] link(String localPath, String netName, String suffix) {
		ByteBuffer header = le(76);
		// The first int is the header size, 0x4C = 76.
		header.putInt(0x4C);
		// The 16 bytes after the size are the link class ID the format requires.
		header.put(new byte[] { 0x01, 0x14, 0x02, 0, 0, 0, 0, 0, (byte) 0xC0, 0, 0, 0, 0, 0, 0, 0x46 });
		header.putInt(0x01 | 0x02); // HasLinkTargetIDList, HasLinkInfo
		header.putInt(0x20); // archive attribute
		// Skipping 24 bytes leaves the three 8-byte times at zero.
		header.position(header.position() + 24); // times
		header.putInt(1); // file size
		header.putInt(0); // icon index
		header.putInt(1); // show normal
		// 66 bytes are written; the remaining 10 stay zero from allocate.
		header.putShort((short) 0); // hot key
		// two bytes and two ints reserved

		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// Its first int, 0x11, is its own length of 17 bytes.
		byte[] volume = new byte[] { 0x11, 0, 0, 0, 3, 0, 0, 0, 1, 2, 3, 4, 0x10, 0, 0, 0, 0 };
		byte[] local = localPath == null ? new byte[0] : cString(localPath);
		byte[] network = new byte[0];
		if (netName != null) {
			byte[] name = cString(netName);
			ByteBuffer cnrl = le(20 + name.length);
			// The block's size includes the name, and the name starts at offset 20, right after
			// the 20-byte header.
			cnrl.putInt(20 + name.length).putInt(0).putInt(20).putInt(0).putInt(0x00020000).put(name);
			network = cnrl.array();
		}
		byte[] suffixBytes = cString(suffix);
		// E.g. local "/tmp/x" (7 bytes with the zero) and suffix "" (1 byte): 28 + 17 + 7 + 0 + 1
		// = 53.
		int size = 28 + (localPath == null ? 0 : volume.length + local.length) + network.length + suffixBytes.length;
		ByteBuffer info = le(28);
		// 0x1C is the 28-byte header size; flag 1 marks volume ID and local base path, flag 2 the
		// network link and suffix.
		info.putInt(size).putInt(0x1C).putInt(localPath == null ? 0x02 : 0x01);
		info.putInt(localPath == null ? 0 : 28); // volume ID
		info.putInt(localPath == null ? 0 : 28 + volume.length); // local base path
		// Offset 28 holds only because callers give either a local path or a share, never both.
		info.putInt(netName == null ? 0 : 28); // common network relative link
		// The suffix is written last, so it starts at the total size minus its own length.
		info.putInt(size - suffixBytes.length); // common path suffix
		body.writeBytes(info.array());
		if (localPath != null) {
			body.writeBytes(volume);
			body.writeBytes(local);
		}
		body.writeBytes(network);
		body.writeBytes(suffixBytes);

		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.writeBytes(header.array());
		all.writeBytes(new byte[] { 2, 0, 0, 0 }); // ID list of 2 bytes: its terminal
		all.writeBytes(body.toByteArray());
		all.writeBytes(new byte[4]); // terminal block
		return all.toByteArray();
	}

	private static ByteBuffer le(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] cString(String text) {
		// ISO-8859-1 gives one byte per character; copyOf adds the zero terminator.
		byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
		return Arrays.copyOf(bytes, bytes.length + 1);
	}
}
