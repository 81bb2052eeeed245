package com.ti.eps.awt.imageIO.iof.TI92;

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
 * Ti92DataFile extends TiGLAbstractDataFile
 *
 *
 */
public class Ti92DataFile extends TiGLAbstractDataFile {


	/**
	 * Constructs an empty TI-92 datafile
	 * 
	 * @see #load(File)
	 * @see #load(InputStream)
	 * @see #load(InputStream, boolean)
	 */
	public Ti92DataFile () {
		super();
	}
	/**
	 * Reads a TI-92 datafile
	 * 
	 * @param file a TI-92 file
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * 
	 * @see #load(InputStream)
	 * @see #load(InputStream, boolean)
	 * @see #load(File)
	 */
	public Ti92DataFile(File file) throws IllegalArgumentException, IOException {
		super();
		load(file);
	}

	/**
	 * Reads a TI-92 datafile from the stream
	 * @param is
	 * @throws IOException
	 * @see #load(File)
	 * @see #load(InputStream, boolean)
	 */
	public Ti92DataFile(InputStream is) throws IOException {
		super();
		load(is);
	}

	/**
	 * Read a TI-92 datafile from the stream (optionally stop before retreiving the datum
	 * @param is
	 * @param headerOnly
	 * @throws IOException
	 * @see #load(File)
	 * @see #load(InputStream)
	 */
	public Ti92DataFile(InputStream is, boolean headerOnly) throws IOException {
		super();
		load(is, headerOnly);
	}

	/**
	 * @see Ti92DataFile#load(InputStream, boolean)
	 */
	public int load(File file) throws IOException {
		// Files under 72 bytes are refused before opening; load(InputStream) does not make this
		// check.
		if(!file.exists()) throw new FileNotFoundException(file.toString());
		int size = (int)file.length();
		if (size<FILE_MIN_SIZE) {
			throw new IllegalArgumentException(file + " size, " + size +
			", to small to be TI-92 file (minimun 72)");
		}
		InputStream is = new BufferedInputStream(new FileInputStream(file));
		try {
			return load(is);
		} finally {
			is.close();
		}
	}

	/**
	 * @see Ti92DataFile#load(InputStream, boolean)
	 */
	@Override // inherit javadoc
	public int load(InputStream is) throws IllegalArgumentException, IOException {
		return load(is, false);
	}

	/**
	 * Loads in a TI-92 file.
	 * 
	 * @param is InputStream
	 * @param headerOnly to only read the header (and not the data)
	 * @return int numer for objects
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * 
	 * @see #load(File)
	 * @see #load(InputStream)
	 */
	public int load(InputStream is, boolean headerOnly) throws IllegalArgumentException, IOException {
		clear();
		byte [] header = new byte[Ti92DataTypes.HEADER.length];
		byte [] fieldBytes = IOUtil.fill(is, header, 0, header.length);
		if (!Arrays.equals(Ti92DataTypes.HEADER,fieldBytes)) {
			throw new IllegalArgumentException("Not a TI-92 graph link file");
		}

		byte [] folderName = new byte[FOLDER_NAME_LEN];
		fieldBytes = IOUtil.fill(is, folderName, 0, folderName.length);
		int i;
		for(i=0;i<fieldBytes.length && fieldBytes[i]!=0;i++);
		if (i > 0) {
			setFolderName(new String(fieldBytes,0,i));
		} else {
			setFolderName(null);
		}

		byte [] comment = new byte[FILE_COMMENT_LEN];
		fieldBytes = IOUtil.fill(is, comment, 0, comment.length);
		for(i=0;i<fieldBytes.length && fieldBytes[i]!=0;i++);
		if (i > 0) {
			this.comment = new String(fieldBytes,0,i);
		} else {
			this.comment = null;
		}

		// num objects
		int numObjs = 0;
		// The object count is a 16-bit little-endian value, so 0x02 0x00 gives 2 objects; read()
		// returns -1 at end of stream, which the mask turns into 0xff.
		numObjs |= (is.read() & 0xff);
		numObjs |= ((is.read() & 0xff) << 8);

		long [] expectedSize = new long[numObjs];

		// there is still more, but we don't currently need it.
		for (i=0;i<numObjs;i++) {
			// Each entry opens with a 32-bit little-endian offset, e.g. 0x52 0x00 0x00 0x00 is 82;
			// it is kept in expectedSize but not checked against the data.
			long offset = 0;
			offset |= ((is.read() & 0xff));
			offset |= ((is.read() & 0xff) << 8);
			offset |= ((is.read() & 0xff) << 16);
			offset |= ((is.read() & 0xff) << 24);
			expectedSize[i] = offset;

			byte [] buf = new byte[OBJECT_NAME_LEN];
			buf = IOUtil.fill(is, buf, 0, buf.length);

			// Each entry is 16 bytes: 4 offset, 8 name, then type, version, flags and one reserved
			// byte, read in that order.
			int type = is.read();
			if (type != 16) {
				throw new UnsupportedTypeException("Only PICTURES are supported for this device");
			}

			// version
			int version = is.read();

			// flags
			int flags = 0;
			flags |= (is.read() & 0xff);

			// reserved
			is.read();

			TI92Datum obj = new TI92Datum(137,buf,type,flags,version);
			data.add(obj);
		}

		// With headerOnly the stream is left just after the entry table, so data entries hold no
		// picture bytes.
		if (headerOnly) return numObjs;

		// offset to the end of the file, which we ignore
		for (i=0;i<4;i++) {
			is.read();
		}

		// start of the data block (a5 5a)
		is.read();
		is.read();

		for (i=0;i<numObjs;i++) {
			// next four bytes should be 0

			for (int j=0;j<4;j++) {
				is.read();
			}
			CalcDatum obj = data.get(i);
			// sizes are stored big-endian
			long size = 0;
			// Unlike the header fields, the picture size, height and width are big-endian.
			size |= ((is.read() & 0xff) << 8);
			size |= (is.read() & 0xff);

			int height = 0;
			height |= ((is.read() & 0xff) << 8);
			height |= (is.read() & 0xff);

			int width = 0;
			width |= ((is.read() & 0xff) << 8);
			width |= (is.read() & 0xff);

			// small check first
			int claimed = ((width+7)/8)*height+1;
			// The six size bytes are copied back in front so the stored datum holds the same
			// layout store() later writes out.
			byte [] buf = new byte[6+claimed]; // including size
			buf[0] = (byte)((size >> 8) & 0xff);
			buf[1] = (byte)((size) & 0xff);
			buf[2] = (byte)((height >> 8) & 0xff);
			buf[3] = (byte)((height) & 0xff);
			buf[4] = (byte)((width >> 8) & 0xff);
			buf[5] = (byte)((width) & 0xff);
			buf = IOUtil.fill(is, buf, 6, buf.length - 6);

			obj.setData(obj.getType(), buf);
			// skip the 2-byte block checksum
			is.read();
			is.read();
		}

		return numObjs;
	}

	/**
         * @see com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum#getCalcType
         */
	@Override // inherit javadoc
	public int getCalcType() {
		// 137 is the only calculator type this class reports and accepts.
		return 137;
	}

	@Override // inherit javadoc
	public void store(OutputStream out) throws IOException {
		int numObjs = data.size();
		if (numObjs <= 0) {
			throw new IllegalStateException("No calculator data objects");
		}
		out.write(Ti92DataTypes.HEADER);
		byte [] fieldBytes = null;
		//
		// get folder name
		if (getFolderName()!= null) {
			fieldBytes = folderName.getBytes("ISO-8859-1");
		} else {
			fieldBytes = new String("main").getBytes();
		}
		// fieldBytes is always set above, so this branch does not run.
		if (fieldBytes == null) {
			for (int i=0;i<FOLDER_NAME_LEN;i++) {
				out.write(0);
			}
		} else if (fieldBytes.length >= FOLDER_NAME_LEN-1) {
			// The folder name is at most 7 bytes plus a terminating zero within the 8-byte field.
			out.write(fieldBytes,0,FOLDER_NAME_LEN-1);
			out.write(0);
		} else {
			out.write(fieldBytes);
			for (int i=fieldBytes.length;i<FOLDER_NAME_LEN;i++) {
				out.write(0);
			}
		}
		//
		// get comment name
		if (comment!= null) {
			fieldBytes = comment.getBytes("ISO-8859-1");
		} else {
			java.util.Calendar now = java.util.Calendar.getInstance();
			DateFormat df = DateFormat.getDateInstance();
			fieldBytes = ("Picture File " + df.format(now.getTime())).getBytes();
		}
		if (fieldBytes == null) {
			for (int i=0;i<FILE_COMMENT_LEN;i++) {
				out.write(0);
			}
		} else if (fieldBytes.length >= FILE_COMMENT_LEN-1) {
			// The comment is at most 39 bytes plus a terminating zero within the 40-byte field.
			out.write(fieldBytes,0,FILE_COMMENT_LEN-1);
			out.write(0);
		} else {
			out.write(fieldBytes);
			for (int i=fieldBytes.length;i<FILE_COMMENT_LEN;i++) {
				out.write(0);
			}
		}
		//
		// num objects
		out.write(numObjs & 0xff);
		out.write((numObjs >> 8) & 0xff);

		// The first data offset skips the 60-byte description, the 16-byte entries, the 4 zero
		// bytes and the checksum, e.g. one object gives 60+16+4+2 = 82.
		int offset = FILE_DESCRIPTION_SIZE + numObjs*ENTRY_HEADER_SIZE + BEGINNING_OF_DATA_SKIP + DATA_BLOCK_CHECKSUM_LENGTH;

		// write out the headers
		for (int i=0;i<numObjs;i++) {
			CalcDatum obj = data.get(i);
			out.write(offset & 0xff);
			out.write((offset >> 8) & 0xff);
			out.write((offset >> 16) & 0xff);
			out.write((offset >> 24) & 0xff);

			if (obj.getName() != null) {
				fieldBytes = obj.getName();
			} else {
				fieldBytes = ("pict1").getBytes();
			}
			if (fieldBytes == null) {
				for (int j=0;j<OBJECT_NAME_LEN;j++) {
					out.write(0);
				}
			} else if (fieldBytes.length >= OBJECT_NAME_LEN-1) {
				out.write(fieldBytes,0,OBJECT_NAME_LEN-1);
				out.write(0);
			} else {
				out.write(fieldBytes);
				for (int j=fieldBytes.length;j<OBJECT_NAME_LEN;j++) {
					out.write(0);
				}
			}
			// ams type
			out.write(obj.getType());
			// flags, then version: load() passes the first byte on as the flags and the second
			// as the version, through the size and flags parameters of the datum constructor.
			if (obj.hasFlags()) {
				out.write(obj.getFlags());
			} else {
				out.write(0);
			}

			// ams version
			if (obj.hasVersion()) {
				out.write(obj.getVersion());
			} else {
				out.write(0);
			}
			// reserved
			out.write(0);

			// Each following offset moves past this object's 4 zero bytes, its data and its 2-byte
			// checksum.
			offset += BEGINNING_OF_DATA_SKIP + obj.size() + DATA_BLOCK_CHECKSUM_LENGTH;
		}
		// offset to the end of the file
		out.write(offset & 0xff);
		out.write((offset >> 8) & 0xff);
		out.write((offset >> 16) & 0xff);
		out.write((offset >> 24) & 0xff);

		// header is written, now write out data

		out.write(0xa5);
		out.write(0x5a);
		// The checksum covers only bytes written through chkSumOut: the four zero bytes and the
		// datum, not the header or the a5 5a marker.
		Checksum16BitOutputStream chkSumOut = new Checksum16BitOutputStream(out);
		for (int i=0;i<numObjs;i++) {
			CalcDatum obj = data.get(i);
			// data, including size
			int size = obj.size();
			// 4 zeros
			for (int j=0;j<4;j++) {
				chkSumOut.write(0);
			}
			chkSumOut.write(obj.getData());
			// The checksum is written low byte first, straight to out so it does not count towards
			// itself.
			int val = chkSumOut.getChecksum();
			out.write(val & 0xff);
			out.write((val >> 8) & 0xff);
		}

		out.flush();
		// Closing the checksum stream after the flush may also close out.
		chkSumOut.close();
	}

	@Override // inherit javadoc
	public int getDataType() {
		int numObjs = data.size();
		if (numObjs == 0) {
			return -1;
		}
		// A file holding more than one object has no single data type, so it reports -1 as for an
		// empty file.
		if (numObjs > 1) {
			return -1;
		}
		return data.get(0).getType();
	}

	@Override // inherit javadoc
	public String getFilenameExtension() {
		int numObjs = data.size();
		if (numObjs == 0) {
			return null;
		}
		if (numObjs > 1) {
			// Several objects in one file get the group extension whatever their types.
			return "92G";
		}
		switch (data.get(0).getType()) {
		case 0: return "92N";   //92N	Text image
		case 4: return "92L";    // 92L	List (data listing)
		case 6: return "92M";    // 92M	Matrix (data listing)
		case 12: return "92S";    // 92S	Library (text file, same format as a program Library)
		case 13: return "92D";  // 92D	Graph Database
		case 16: return "92I";  // 92I	Full-screen image
		case 28: return "92Y";    // 92Y	System (data listing)
		case 35: return "92U";    // 92U	Application (data)
		case 36: return "92K";  // 92K	Flash Application
		case 37: return "92Q";
		// Types not listed here get a placeholder extension instead of an error.
		default: return "92?";
		}
	}

	@Override // inherit javadoc
	protected boolean supportedCalcType(int id) {
		return (id == 137);
	}

	/**
	 * Sets the folder name.
	 * @param folderName to set
	 * @see #getFolderName()
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * @return String folderName
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Testing main
	 * @param args
	 * @throws Exception
	 */
	public static void main(String [] args) throws Exception {
		Ti92DataFile dataFile = new Ti92DataFile(System.in,false);
		dataFile.store(System.out);
	}

	private static final int FOLDER_NAME_LEN = 8;
	private static final int FILE_COMMENT_LEN = 40;  //40 comment length
	private static final int FILE_MIN_SIZE = 72;
	private static final int OBJECT_NAME_LEN = 8;   // ams object name length
	private static final int BEGINNING_OF_DATA_SKIP = 4;
	private static final int DATA_BLOCK_CHECKSUM_LENGTH = 2;
	private static final int OFFSET_TO_END_OF_FILE_SIZE = 4;
	private static final int EXPECTED_VALUE_VERIFICATION_SIZE = 2;
	private static final int FILE_DESCRIPTION_SIZE = 60;
	private static final int ENTRY_HEADER_SIZE = 16;
	protected String folderName;
}
