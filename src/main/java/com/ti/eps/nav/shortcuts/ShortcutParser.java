/*
 * Reads a Windows .lnk shortcut file and extracts the path it points to. parse() runs at most once
 * per instance and is started lazily by isLink() and getFullPath(). It checks the extension, reads
 * the fixed header through a byte-swapping reader, skips the optional ID list, and copies up to
 * three zero-terminated strings from the LinkInfo block into the path fields. getFullPath()
 * prefers the local path, otherwise joins the network and suffix parts, and falls back to the
 * file's own path. The static helpers build on these calls.
 */
package com.ti.eps.nav.shortcuts;

import com.ti.eps.nav.archiveFile.ArchiveFile;
import com.ti.eps.nav.archiveFile.ArchiveInputStream;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Parses shortcut files
 */
public class ShortcutParser {

	private static final Logger LOGGER = Logger.getLogger(ShortcutParser.class.getName());

	private final File m_file;
	/**
	 * Set before any reading starts, so a failed parse is never retried for this instance.
	 */
	private boolean m_parsed = false;
	/**
	 * True only when the extension is .lnk and the reads finished without an IOException.
	 */
	private boolean m_isLink = false;
	private String m_basePathLocal = "";
	private String m_basePathNetwork = "";
	private String m_basePathFinal = "";

	/**
	 * Any exception, including one from ArchiveFile.createFile, makes this return the input file
	 * unchanged; a non-shortcut input is also returned unchanged.
	 */
	public static File convertLnkFile(File f)
	{
		try
		{
			ShortcutParser lnkFile = new ShortcutParser(f);
			if (!lnkFile.isLink()) return f;;
			return ArchiveFile.createFile(lnkFile.getFullPath());
		}
		catch (Exception e)
		{
			return f;
		}
	}

	public static File augmentLnkFile(File f)
	{
		File ret = f;
		// For a non-shortcut, getFullPath returns the file's own absolute path, so an ordinary
		// directory is wrapped here too.
		if (new ShortcutParser(f).isDirectory())
			ret = new ShortcutDirectory(f.getAbsolutePath());
		return ret;
	}

	public ShortcutParser(File f)
	{
		m_file = f;
	}

	public void parse()
	{
		if (m_parsed) return;
		m_parsed = true;

		// Make sure this is a shortcut
		int extOffset = m_file.getName().lastIndexOf(".");
		if (extOffset == -1) return;
		// Compares the text from the last dot, ignoring case: "a.LNK" passes, while "a.lnk.txt"
		// and a name with no dot return with m_isLink false.
		if (m_file.getName().substring(extOffset).compareToIgnoreCase(".lnk") != 0) return;
		LittleEndianDataInputStream is = null;

		try
		{
			// Counts only bytes consumed inside the LinkInfo block, so the offsets read from it
			// turn into skip counts; header reads do not add to it.
			int bytesRead = 0;

			is = new LittleEndianDataInputStream(new ArchiveInputStream(m_file));
			// Every header field is consumed to reach the later sections, but only the link flags
			// are kept.
			is.readInt();	// sHeaderSize
			is.readInt(); is.readInt(); is.readInt(); is.readInt();	// sLinkCLSID
			int sLinkFlags = is.readInt();
			is.readInt();	// sFileAttributes
			is.readInt(); is.readInt();		// sCreationTime
			is.readInt(); is.readInt();		// sAccessTime
			is.readInt(); is.readInt();		// sWriteTime
			is.readInt();	// sFileLength
			is.readInt();	// iIcon
			is.readInt();	// iShowCommand
			is.readInt();	// iHotKey and sReserved1, two bytes each
			is.readInt();	// sReserved2
			is.readInt();	// sReserved3

			// Bit 0x01: an ID list follows, prefixed by its size as an unsigned 16-bit value, and
			// is skipped byte by byte.
			if ((sLinkFlags & 0x01) == 0x01) {
				int sTargetIDListSize = is.readUnsignedShort();
				for (int i = 0; i < sTargetIDListSize; i++)
					is.readByte();
			}

			// Bit 0x02: a LinkInfo block follows, and its leading ints give string offsets from
			// its start.
			if ((sLinkFlags & 0x02) == 0x02) {
				is.readInt();	// sLinkInfoSize
				bytesRead += 4;

				is.readInt();	// sLinkInfoHeaderSize
				bytesRead += 4;

				int linkInfoFlags = is.readInt();
				bytesRead += 4;

				is.readInt();	// localVolumeTableOffset
				bytesRead += 4;

				int baseLocalPathOffset = is.readInt();
				bytesRead += 4;

				int commonNetworkRelativeLinkOffset = is.readInt();
				bytesRead += 4;

				int commonPathSuffixOffset = is.readInt();
				bytesRead += 4;
				// Shared buffer for all three strings; it doubles when a path fills it.
				byte[] temp = new byte[256];

				if ((linkInfoFlags & 0x01) == 0x01) {
					// read the local path
	                int toRead = baseLocalPathOffset - bytesRead;
	                // After the seven ints bytesRead is 28, so an offset of 40 skips 12 bytes; a
	                // smaller offset skips nothing.
	                for (int i = 0; i < toRead; i++) {
	                    is.readByte();
	                    bytesRead++;
	                }

	                int charPosition = 0;
	                int charCount;
	                // Copies bytes up to the zero terminator; at end of stream readByte throws
	                // EOFException, which the IOException handler catches.
	                while ((charCount = is.readByte()) != 0x00) {
	                    // Grows the buffer one slot early so the terminator always fits, e.g. at
	                    // position 255 of 256 it becomes 512.
	                    if (charPosition == temp.length - 1) temp = Arrays.copyOf(temp, temp.length * 2);
	                    temp[charPosition++] = (byte) charCount;
	                    bytesRead++;
	                }
	                bytesRead++;
	                temp[charPosition] = 0x00;

	                m_basePathLocal = new String(temp, 0, charPosition);
                }

                // Same skip-and-copy steps as the local path, but the skip target is the network
                // offset plus 20, measured with the same counter.
                if ((linkInfoFlags & 0x02) == 0x02) {
					// read the network path
	                int toRead = commonNetworkRelativeLinkOffset + 20 - bytesRead;
	                for (int i = 0; i < toRead; i++)
					{
	                    is.readByte();
	                    bytesRead++;
	                }
	
	                int charPosition = 0;
	                int charCount;
	                while ((charCount = is.readByte()) != 0x00) {
	                    if (charPosition == temp.length - 1) temp = Arrays.copyOf(temp, temp.length * 2);
	                    temp[charPosition++] = (byte) charCount;
	                    bytesRead++;
	                }
	                bytesRead++;
	                temp[charPosition] = 0x00;
	
	                m_basePathNetwork = new String(temp, 0, charPosition);
                }

				// read the final path
                int toRead = commonPathSuffixOffset - bytesRead;
                // The suffix is read whichever LinkInfo flags are set, reusing the counter and the
                // shared buffer.
                for (int i = 0; i < toRead; i++)
                {
                    is.readByte();
                    bytesRead++;
                }

                int charPosition = 0;
                int charCount;
                while ((charCount = is.readByte()) != 0x00) {
                    if (charPosition == temp.length - 1) temp = Arrays.copyOf(temp, temp.length * 2);
                    temp[charPosition++] = (byte) charCount;
                    bytesRead++;
                }
                bytesRead++;
                temp[charPosition] = 0x00;

				// The common path suffix may start with a null byte; skip it if so.
				if (temp[0] == (byte)0x00)
					m_basePathFinal = new String(temp, 1, charPosition);
				else
					m_basePathFinal = new String(temp, 0, charPosition);
            }

			m_isLink = true;					
		}
		catch (IOException e)
		{
			LOGGER.log(Level.FINE, e.getMessage());
		}
		finally
		{
			if (is != null)
			{
				// The wrapper has no close method, so the underlying DataInputStream is closed
				// directly.
				try { is.m_stream.close(); } catch (IOException e) { LOGGER.log(Level.FINE, e.getMessage()); }
			}
		}
	}

	/**
	 * Example: with an empty local path, network "N" and suffix "S" give "N\S"; a non-empty local
	 * path is returned as it is.
	 */
	public String getFullPath() {
		parse();
		if (isLink())
		{
			if (m_basePathLocal.equals(""))
				return m_basePathNetwork + "\\" + m_basePathFinal;
			else
				return m_basePathLocal;
		}
		return m_file.getAbsolutePath();
	}

	public boolean isLink() {
		parse();
		return m_isLink;
	}

	public boolean notBroken() {
		return(new File(getFullPath()).exists());
	}

	public boolean isDirectory() {
		return(new File(getFullPath()).isDirectory());
	}

	/**
	 * Reads shorts, chars, ints and longs as little-endian by reading them big-endian and
	 * reversing their bytes; the other reads pass straight through.
	 */
	class LittleEndianDataInputStream implements DataInput
	{
		DataInputStream m_stream;
		public LittleEndianDataInputStream(InputStream stream)
		{
			m_stream = new DataInputStream(stream);
		}

		@Override
		public byte readByte() throws IOException {
			return(m_stream.readByte());
		}

		@Override
		public char readChar() throws IOException {
			char ret = m_stream.readChar();
			ret = (char)((ret << 8) & 0xFF00 | (ret >> 8) & 0x00FF);		
			return ret;
		}

		@Override
		public double readDouble() throws IOException {
			return(m_stream.readDouble());
		}

		@Override
		public float readFloat() throws IOException {
			return(m_stream.readFloat());
		}

		@Override
		public int readInt() throws IOException {
			int ret = m_stream.readInt();
			// Example: bytes 01 02 03 04 read as 0x01020304 become 0x04030201; the masks drop the
			// sign bits that >> copies in.
			ret = ret << 24 & 0xFF000000 
					| ret <<  8 & 0x00FF0000 
					| ret >>  8 & 0x0000FF00 
					| ret >> 24 & 0x000000FF;

			return ret;
		}

		@Override
		public int readUnsignedByte() throws IOException {
			return(m_stream.readUnsignedByte());
		}

		@Override
		public int readUnsignedShort() throws IOException {
			int ret = m_stream.readUnsignedShort();
			ret = (ret << 8 & 0xFF00) | (ret >> 8 & 0x00FF);		
			return ret;
		}

		@Override
		public long readLong() throws IOException {
			long ret = m_stream.readLong();
			ret = ret <<56 & 0xFF00000000000000L 
				| ret << 40 & 0x00FF000000000000L
				| ret << 24 & 0x0000FF0000000000L
				| ret <<  8 & 0x000000FF00000000L
				| ret >>  8 & 0x00000000FF000000L
				| ret >> 24 & 0x0000000000FF0000L
				| ret >> 40 & 0x000000000000FF00L
				| ret >> 56 & 0x00000000000000FFL;

			return ret;
		}

		@Override
		public short readShort() throws IOException {
			short ret = m_stream.readShort();
			ret = (short) ((ret << 8 & 0xFF00) | (ret >> 8 & 0x00FF));		
			return ret;
		}

		@Override
		public boolean readBoolean() throws IOException {
			return(m_stream.readBoolean());
		}

		@Override
		public int skipBytes(int n) throws IOException {
			return(m_stream.skipBytes(n));
		}

		@Override
		public void readFully(byte[] b) throws IOException {
			m_stream.readFully(b);
		}

		@Override
		public void readFully(byte[] b, int off, int len) throws IOException {
			m_stream.readFully(b, off, len);
		}

		@Override
		@Deprecated
		public String readLine() throws IOException {
			return(m_stream.readUTF());
		}

		@Override
		public String readUTF() throws IOException {
			return(m_stream.readUTF());
		}
	}
}
