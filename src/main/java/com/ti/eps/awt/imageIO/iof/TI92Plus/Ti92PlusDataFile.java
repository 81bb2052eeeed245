package com.ti.eps.awt.imageIO.iof.TI92Plus;

import com.ti.eps.awt.imageIO.iof.share.IOUtil;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.TiGLAbstractDataFile;
import com.ti.eps.awt.imageIO.iof.share.UnsupportedTypeException;
import com.ti.eps.awt.imageIO.iof.util.Checksum16BitOutputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Implementation of reading and writting Ti92Plus picture file.<br> 
 * 
 */
public class Ti92PlusDataFile extends TiGLAbstractDataFile {
	protected String folderName;

	private static final int FOLDER_NAME_LEN = 8;
	private static final int FILE_COMMENT_LEN = 40;
	/**
	 * Header, 8-byte folder name, 40-byte comment and 2-byte count; files shorter than this are
	 * rejected before any read.
	 */
	private static final int FILE_MIN_SIZE = 72; //minimum file size constant

	private static final int OBJECT_NAME_LEN = 8;
	private static final int BEGINNING_OF_DATA_SKIP = 4;
	private static final int DATA_BLOCK_CHECKSUM_LENGTH = 2;

	private static final int OFFSET_TO_END_OF_FILE_SIZE = 4;
	private static final int EXPECTED_VALUE_VERIFICATION_SIZE = 2;

	private static final int FILE_DESCRIPTION_SIZE = 60;

	/**
	 * Each directory entry is 16 bytes: 4-byte offset, 8-byte name, then type, flag, version and
	 * one unused byte.
	 */
	private static final int ENTRY_HEADER_SIZE = OBJECT_NAME_LEN + 8;

	public Ti92PlusDataFile() {
	}

	public Ti92PlusDataFile(File src) throws IllegalArgumentException, IOException {
		load(src);
	}

	public Ti92PlusDataFile(InputStream src) throws IOException {
		load(src);
	}

	public Ti92PlusDataFile(InputStream src, boolean entriesOnly) throws IOException {
		load(src, entriesOnly);
	}

	public int load(File src) throws IOException {
		if (!src.exists()) {
			throw new FileNotFoundException(src.toString());
		}
		// File must be at least FILE_MIN_SIZE bytes in length
		int size = (int)src.length();
		if (size < FILE_MIN_SIZE) {
			throw new IllegalArgumentException(src + " size, " + size + ", to small to be TI-92Plus file" + " (minimun " + FILE_MIN_SIZE + ")");
		}
		InputStream in = new BufferedInputStream(new FileInputStream(src));
		try {
			return (load(in));
		} finally {
			in.close();
		}
	}

	/**
	 * Attempt to load the passed stream as a TI-92Plus picture file. 
	 */
	@Override
	public int load(InputStream in) throws IllegalArgumentException, IOException {
		return (load(in, false));
	}

	/**
	 *  Reads the TI-92 file directory thus thus giving a full listing of its pictures.
	 *  If true was passed in then only the directory entries will be read.
	 *  
	 */
	public int load(InputStream in, boolean entriesOnly) throws IllegalArgumentException, IOException {
		clear();
		//read in the HEADER
		byte[] buf = new byte[Ti92PlusDataTypes.HEADER.length];
		buf = IOUtil.fill(in, buf, 0, buf.length);
		if (!Arrays.equals(Ti92PlusDataTypes.HEADER, buf)) {
			throw new IllegalArgumentException("Not a TI-92Plus graph link file");
		}
		//read in the FOLDER name
		buf = new byte[FOLDER_NAME_LEN];
		buf = IOUtil.fill(in, buf, 0, buf.length);
		// Stops at the first zero byte, so a name that fills all 8 bytes is taken whole; an empty
		// name becomes null.
		int nullPos = 0;
		for (nullPos = 0; nullPos < buf.length; nullPos++) {
			if (buf[nullPos] == 0) {
				break;
			}
		}
		if (nullPos > 0) {
			setFolderName(new String(buf, 0, nullPos));
		} else {
			setFolderName(null);
		}
		//read in the FILE COMMENT
		buf = new byte[FILE_COMMENT_LEN];
		buf = IOUtil.fill(in, buf, 0, buf.length);
		for (nullPos = 0; nullPos < buf.length; nullPos++) {
			if (buf[nullPos] == 0) {
				break;
			}
		}
		if (nullPos > 0) {
			comment = new String(buf, 0, nullPos);
		} else {
			comment = null;
		}

		//get number-o-items
		int dsCount = 0 | in.read() & 0xff | (in.read() & 0xff) << 8;
		long[] itemOffset = new long[dsCount];
		//read in the items headers, which is composed of the following:
		//-4 byte data's offset from beginning of file
		//-8 byte arg name char padded right with nulls
		//-1 byte Ti92+ data type
		//-1 byte flag
		//-1 byte version
		//-1 byte unused
		for (int j = 0; j < dsCount; j++) {
			//4 bytes offset to the data
			itemOffset[j] = 0L | in.read() & 0xff | (in.read() & 0xff) << 8 | (in.read() & 0xff) << 16 | (in.read() & 0xff) << 24;
			//8 bytes for the arg name
			buf = new byte[OBJECT_NAME_LEN];
			buf = IOUtil.fill(in, buf, 0, buf.length);
			//1 byte for Ti92+ data type
			int tiDatatype = in.read();
			// Only type 16 is accepted, so a file with any other entry fails before any data is
			// read.
			if (tiDatatype != 16) {
				throw new UnsupportedTypeException("Only PICTURES are supported for this device");
			}
			//1 byte for flags
			int flag = in.read();
			//1 byte for version
			int version = 0 | in.read() & 0xff;
			//1 byte unused, discarded
			in.read();

			TI92PlusDatum ds = new TI92PlusDatum(136, buf, tiDatatype, version, flag);
			data.add(ds);
		}
		//finished reading data headers
		if (entriesOnly) {
			// Entries read this way have names and types but no picture data.
			return (dsCount);
		}

		//now read in the real data
		//first skip the 6 bytes following the last data header (end offset and 0xA5 0x5A marker)
		int blank = -1;
		// These six bytes are the end offset and the two marker bytes written by store; they are
		// not checked.
		blank = in.read();
		blank = in.read();
		blank = in.read();
		blank = in.read();
		blank = in.read();
		blank = in.read();
		for (int j = 0; j < dsCount; j++) {
			blank = in.read();
			blank = in.read();
			blank = in.read();
			blank = in.read(); //discard four padding bytes
			final CalcDatum ds = data.get(j);
			long prior = 0L;
			// Unlike the directory, the picture header fields are big-endian.
			prior |= (long)(in.read() & 0xff) << 8;
			prior |= (long)in.read() & 0xff;
			int height = 0;
			height |= (in.read() & 0xff) << 8;
			height |= in.read() & 0xff;
			int width = 0;
			width |= (in.read() & 0xff) << 8;
			width |= in.read() & 0xff;
			//Ok, we have the data/picture header,
			//now to get access to the raw data
			byte[] rawData = new byte[6 + ((width + 7) / 8) * height + 1]; //8 is from 1 bit per pixel
			//re-wraping the data
			rawData[0] = (byte)(0xFFL & (prior >> 8));
			rawData[1] = (byte)(0xFFL & prior);
			rawData[2] = (byte)(0xff & (height >> 8));
			rawData[3] = (byte)(0xff & height);
			rawData[4] = (byte)(0xff & (width >> 8));
			rawData[5] = (byte)(0xff & width);
			// Fills from index 6 after the six header bytes are re-encoded, so the datum keeps the
			// header alongside the pixels.
			byte[] rawedData = IOUtil.fill(in, rawData, 6, rawData.length - 6);
			ds.setData(ds.getType(), rawedData);
			blank = in.read();
			blank = in.read(); //discard the 2-byte block checksum
		}
		return (dsCount);
	}

	@Override
	public int getCalcType() {
		return (136);
	}

	/**
	 * Writes an TI-92Plus picture file to the passed output stream. 
	 */
	@Override
    public void store(OutputStream out) throws IOException {
		//file data set size so we can just do a tally to get ahead file size
		final int datasetSize = data.size();
		// A file with no entries cannot be written; the format expects at least one.
		if (datasetSize <= 0) {
			throw new IllegalStateException("No calculator data objects");
		}

		out.write(Ti92PlusDataTypes.HEADER); //write file header data

		byte[] printable;//temporary data storage
		//write folder name to data file
		//careful with one extra byte for unmentioned NULL
		if (getFolderName() != null) {
			printable = folderName.getBytes("ISO-8859-1");
		} else {
			printable = "main".getBytes();//this will be the default folder name
		}
		if (printable == null) {
			for (int j = 0; j < FOLDER_NAME_LEN; j++) {
				out.write(0);
			}
		} else if (printable.length >= (FOLDER_NAME_LEN - 1)) {
			out.write(printable, 0, FOLDER_NAME_LEN - 1);
			out.write(0);
		} else {
			//fill the folder name with printable + 0 padding till 8 bytes
			out.write(printable);
			// Shorter names are zero padded to exactly 8 bytes so later fields stay at fixed
			// positions.
			int spaceArgName = FOLDER_NAME_LEN - printable.length;
			for (int j = 0; j < spaceArgName; j++) {
				out.write(0);
			}
		}

		//write file comment to data file
		//careful with one extra byte for unmentioned NULL
		if (comment != null) {
			printable = comment.getBytes("ISO-8859-1");
		} else {
			// Default comment uses the platform date format and charset, so its text varies by
			// locale.
			printable = ("Picture File " + DateFormat.getDateInstance().format(Calendar.getInstance().getTime())).getBytes(); //if no file comment, just put down the date
		}
		if (printable == null) {
			for (int j = 0; j < FILE_COMMENT_LEN; j++) {
				out.write(0);
			}
		} else if (printable.length >= (FILE_COMMENT_LEN - 1)) {
			out.write(printable, 0, FILE_COMMENT_LEN - 1);
			out.write(0);
		} else {
			//fill the file's comment with printable + 0 padding till 40 bytes
			out.write(printable);
			int spaceArgName = FILE_COMMENT_LEN - printable.length;
			for (int j = 0; j < spaceArgName; j++) {
				out.write(0);
			}
		}

		//write file's data-header
		out.write(datasetSize & 0xff);
		out.write((datasetSize >> 8) & 0xff);
		// Offset of the first data block: 60 + 16 per entry + 4 + 2; one entry gives 82.
		int prior = FILE_DESCRIPTION_SIZE + datasetSize * ENTRY_HEADER_SIZE + BEGINNING_OF_DATA_SKIP + DATA_BLOCK_CHECKSUM_LENGTH;
		for (int j = 0; j < datasetSize; j++) {
			CalcDatum ds = data.get(j);
			//4 bytes offset to the data
			out.write(prior & 0xff);
			out.write((prior >> 8) & 0xff);
			out.write((prior >> 16) & 0xff);
			out.write((prior >> 24) & 0xff);
			//8 bytes for the arg name
			if (ds.getName() != null) {
				printable = ds.getName();
			} else {
				printable = "pict1".getBytes(); //this will be the default picture name
			}
			if (printable == null) {
				for (int k = 0; k < OBJECT_NAME_LEN; k++) {
					out.write(0);
				}
			} else if (printable.length >= (OBJECT_NAME_LEN - 1)) {
				out.write(printable, 0, OBJECT_NAME_LEN - 1);
				out.write(0);
			} else {
				//fill the entry's name with printable + 0 padding till 8 bytes
				out.write(printable);
				int spaceArgName = OBJECT_NAME_LEN - printable.length;
				for (int k = 0; k < spaceArgName; k++) {
					out.write(0);
				}
			}
			//1 byte for Ti type-assignment
			out.write(ds.getType());
			//1 byte for flags
			if (ds.hasFlags()) {
				out.write(ds.getFlags());
			} else {
				out.write(0);
			}
			//1 byte for version
			if (ds.hasVersion()) {
				out.write(ds.getVersion());
			} else {
				out.write(0);
			}
			//1 byte unused
			out.write(0);

			// Each block takes 4 padding bytes, the data and a 2-byte checksum, so the next offset
			// moves by that much.
			int len = BEGINNING_OF_DATA_SKIP + ds.size() + DATA_BLOCK_CHECKSUM_LENGTH;
			prior += len;
		}

		//write end offset and 0xA5 0x5A marker
		out.write(prior & 0xff);
		out.write((prior >> 8) & 0xff);
		out.write((prior >> 16) & 0xff);
		out.write((prior >> 24) & 0xff);
		out.write(0xa5);
		out.write(0x5a);

		//*note, we will use a Checksum16BitOutputStream instance for its data-checksum generation
		Checksum16BitOutputStream check = new Checksum16BitOutputStream(out);

		//write the data
		for (int j = 0; j < datasetSize; j++) {
			CalcDatum ds = data.get(j);
			int len = BEGINNING_OF_DATA_SKIP + ds.size() + DATA_BLOCK_CHECKSUM_LENGTH;

			//write 4 padding bytes before the data
			check.write(0);
			check.write(0);
			check.write(0);
			check.write(0);

			//write data

			check.write(ds.getData());
			//writing 16-bit data-block checksum
			short genCheck = check.getChecksum();

			// The checksum goes to out directly so it is not folded into the following block's
			// sum, and is written little-endian.
			out.write(genCheck & 0xff);
			out.write((genCheck >> 8) & 0xff);
		}

		out.flush();
		//close off the checksum stream
		check.close();
	}

	@Override
	public int getDataType() {
		int datasetSize = data.size();
		if (datasetSize == 0) {
			return (-1);
		}
		// A group file has no single type, so both empty and multi-entry files return -1.
		if (datasetSize > 1) {
			return (-1);
		}

		return (data.get(0).getType());
	}

	@Override
	public String getFilenameExtension() {
		int dsCount = data.size();
		if (dsCount == 0) {
			return (null);
		}
		if (dsCount > 1) { //if more than one object then must therefore be a group file
			return ("92PlusG");
		}

		int tiDatatype = data.get(0).getType();
		String s = null;
		switch (tiDatatype) {
			case 0:
				s = "92PlusN";
				break;
			case 12:
				s = "92PlusS";
				break;
			case 35:
				s = "92PlusU";
				break;
			case 6:
				s = "92PlusM";
				break;
			case 13:
				s = "92PlusD";
				break;
			case 4:
				s = "92PlusL";
				break;
			case 36:
				s = "92PlusK";
				break;
			case 16:
				s = "92PlusI";
				break;
			case 37:
				s = "92PlusQ";
				break;
			case 28:
				s = "92PlusY";
				break;
			default:
				s = "92Plus?";
		}
		return (s);
	}

	@Override
	protected boolean supportedCalcType(int calcType) {
		return (calcType == 136);
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getFolderName() {
		return (folderName);
	}

	public static void main(String[] args) throws Exception {
		Ti92PlusDataFile dg = new Ti92PlusDataFile(System.in, false);
		dg.store(System.out);
	}
}
