package com.ti.eps.nav.host.model.database;

import com.ti.education.utils.files.FileUtilsGen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Blob;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.LinkedList;
import java.util.Queue;
import java.util.logging.Level;
import java.util.logging.Logger;

/** Conversions between resource table rows and file system files.
 * 
 * Preconditions:  See individual methods.
 * 
 * Invariants:  None.
 * 
 * Postconditions:  See individual methods.
 *
 */
public class Resource {


	// data fields

	private static final Logger LOGGER = Logger.getLogger (Resource.class.getName ());

	/**
	 * Both pooled and freshly allocated buffers are this size, so every array in the pool is
	 * interchangeable.
	 */
	private static final int BUFFER_SIZE = 64 * 1024; // 64K buffer

	/**
	 * Shared JDK map from file name extension to content type; it may return null for unknown
	 * extensions.
	 */
	private static final FileNameMap FILENAME_MAP = URLConnection.getFileNameMap ();
	
	/**
	 * LinkedList is not thread safe, so every access to the pool synchronizes on the pool object
	 * itself.
	 */
	private static final Queue<byte[]> BUFFER_POOL = new LinkedList<byte[]> ();

	// maximum number of buffers in buffer pool
	private static final int BUFFER_POOL_MAX = 10;


	// fields that map directly to table columns

	private int resourceID;
	private String name;
	private String mimeType;
	private int size;
	private String md5;
	private SimpleBlob data;
	private Timestamp updated;
	private Timestamp deleted;


	// methods

	// Methods for buffer pool.

	// Operation:  Get a byte array from the buffer pool or allocate a new one if the buffer pool is
	// empty.
	//
	// Result is byte array, non-null.
	private static final byte[] allocBuffer() {
		byte[] buffer = null;

		// Poll and the size read for logging happen under one lock so the logged count matches the
		// pool after this removal.
		synchronized (BUFFER_POOL) {
			buffer = BUFFER_POOL.poll ();
			if (buffer == null) buffer = new byte[BUFFER_SIZE];
			if (LOGGER.isLoggable (Level.FINE))
				LOGGER.fine ("buffer pool contains " + BUFFER_POOL.size ());
		}

		return buffer;
	}

	// Operation:  Return a byte array to the buffer pool.
	//
	// Preconditions:  None.
	//
	// Parameters:  buffer, if null, has no effect.
	//
	// Postconditions:  The byte array buffer may be reused by calls to allocBuffer () for
	// performance reasons.
	private static final void releaseBuffer (byte[] buffer) {
		if (buffer != null) {
			synchronized (BUFFER_POOL) {
				// Caps retained memory at 10 buffers of 64K; extra released buffers are dropped
				// and left to the garbage collector.
				if (BUFFER_POOL.size () < BUFFER_POOL_MAX) {
					BUFFER_POOL.offer (buffer);
				}
			}
		}
	}

	// Operation:  Get the MD5 hash of a file.
	//
	// Preconditions:  None.
	//
	// Parameters:  path is path of the file.
	//
	// Result is MD5 hash of file whose path is given.  Null if the MD5 engine is not available;
	// IO errors are thrown.
	private static final byte[] calcMD5 (File path) throws IOException {
		byte[] digest = null;
		int read = 0;
		byte[] buffer = null;

		try {
			// Allocated inside try so the finally block returns it even when the digest engine or
			// file open fails.
			buffer = allocBuffer ();

			MessageDigest md = MessageDigest.getInstance ("MD5");
			InputStream fin = new FileInputStream (path);

			// Loops until read returns -1; a zero-length read is skipped rather than treated as
			// end of file.
			while ((read = fin.read (buffer)) >= 0) {
				if (read > 0) md.update (buffer, 0, read); 
			}
			digest = md.digest ();

			// Reached only on success; if a read throws, the IOException propagates before this
			// close.
			fin.close ();
		}
		catch (NoSuchAlgorithmException e) {
			LOGGER.log (Level.SEVERE, "MD5 engine not found", e);
		}
		finally {
			releaseBuffer (buffer);
			buffer = null;
		}

		// Null when the MD5 algorithm is missing, in which case the caller's Base64 encoding
		// receives null.
		return digest;
	}

	// Operation:  Create a resource (not inserted into the database) from a file.
	//
	// Preconditions:  source is file.
	//
	// Parameters:  source is a file.
	//
	// Result is a resource to be inserted into the database.
	public static Resource createFromFile (File source) 
		throws NoSuchAlgorithmException, SQLException, IOException {
		// The source file itself becomes the backing store, so it must not change or be removed
		// while this resource is in use.
		Blob blob = new SimpleBlob (source);
		// MD5 is stored Base64 encoded; a 16-byte digest becomes a 24-character string.
		String md5 = Base64.getEncoder ().encodeToString (calcMD5 (source));
		String mimeType = FILENAME_MAP.getContentTypeFor (source.getName ());
		Timestamp updated = new Timestamp (System.currentTimeMillis ());

		// ID 0 marks a row not yet inserted. The int cast wraps for files of 2 GiB or more.
		return new Resource (0, source.getName (), mimeType, (int)blob.length (), md5, blob, updated, null);
	}

	// Operation:  Construct a resource.
	//
	// Preconditions:  None.
	//
	// Parameters:  All fields map to resource table columns.
	public Resource (int resourceID, String name, String mimeType, int size, String md5, 
		Blob data, Timestamp updated, Timestamp deleted) {
		this.resourceID = resourceID;
		this.name = name;
		this.mimeType = mimeType;
		this.size = size;
		this.md5 = md5;
		// Any Blob that is not already a SimpleBlob is copied to a local temporary file, so the
		// source Blob may be freed afterwards.
		if (data instanceof SimpleBlob)
			this.data = (SimpleBlob)data;
		else
			this.data = new SimpleBlob (data);
		this.updated = updated;
		this.deleted = deleted;
	}

	// Operation:  Get resource ID.
	//
	// Preconditions:  None.
	//
	// Parameters:  None.
	//
	// Result is resource ID or 0 if this resource has not been added to a database.
	public int getResourceID () {
		return resourceID;
	}

	// Operation:  Set resource ID to a new value, e.g., assigned by database server.
	//
	// Preconditions:  None.
	//
	// Parameters:  resourceID is the resource ID.
	//
	// Postconditions:  Resource ID is changed.
	public void setResourceID (int resourceID) {
		this.resourceID = resourceID;
	}

	// Operation:  Get resource name, where disk files are concerned a resource name is a file name,
	// not a path.
	//
	// Preconditions:  None.
	//
	// Parameters:  None.
	//
	// Result is name.
	public String getName () {
		return name;
	}

	// Operation:  Get MIME type.
	//
	// Preconditions:  None.
	//
	// Parameters:  None.
	//
	// Result is MIME type or file type if mime type is unknown.  If type is totally unknown, then 
	// "Unknown type".  The result is never null. 
	public String getMimeType () {
		String result;

		// Falls back to the name's extension including the dot, e.g. "report.xyz" gives ".xyz".
		if (mimeType != null) result = mimeType;
		else {
			int pos = name.lastIndexOf (".");
			if (pos != -1) result = name.substring (pos);
			else result = "Unknown type";
		}

		return result;
	}

	// Operation:  Set MIME type.
	//
	// Preconditions:  None
	//
	// Parameters:  mimeType is a valid MIME type.
	//
	// Postconditions:  The MIME type is set to the given value.
	public void setMimeType (String mimeType) {
		this.mimeType = mimeType;
	}

	// Operation:  Get size of resource.
	//
	// Preconditions:  None.
	//
	// Parameters:
	//
	// Result is file size or 0 if unknown.
	public int getSize () {
		return size;
	}

	// Operation:  Get MD5 of resource.
	//
	// Preconditions:  None.
	//
	// Parameters:  None
	//
	// Result is resource MD5.
	public String getMd5 () {
		return md5;
	}

	// Operation:  Get resource data as an SQL blob.
	//
	// Preconditions:  None
	//
	// Parameters:  None
	//
	// Result is resource data.
	public Blob getData () {
		return data;
	}

	// Operation:  Get timestamp that resource was added to database.
	//
	// Preconditions:  None.
	//
	// Parameters:  None.
	//
	// Result is timestamp.
	public Timestamp getUpdated () {
		return updated;
	}

	// Operation:  Get timestamp that resource was deleted, if at all.
	//
	// Preconditions:  None.
	//
	// Parameters:  None.
	//
	// Result is timestamp.
	public Timestamp getDeleted () {
		return deleted;
	}

	// Operation:  Extract resource data to file system.
	//
	// Preconditions:  None.
	//
	// Parameters:  path is name of file to receive resource data.
	//
	// Postconditions:  File path exists, possibly with 0 length, on exit.
	public void extractFile (File path) throws FileNotFoundException, IOException, SQLException {
		// Opening the stream creates or truncates the file before any data is read, so the file
		// exists even if extraction fails.
		OutputStream fos = new FileOutputStream (path);
		try {
			extractToStream (fos);
		}
		finally {
			fos.close ();
		}
	}

	// Operation:  Write resource data to a stream.
	//
	// Preconditions:  None.
	//
	// Parameters:  strm receives resource data.
	//
	// Postconditions:  Resource data written to strm as bytes in binary format.
	public void extractToStream (OutputStream strm) throws SQLException, IOException {
		// Opens a new stream on every call, so the data can be extracted more than once.
		InputStream fin = data.getBinaryStream ();
		try {
			copyStreams (fin, strm);
		}
		finally {
			fin.close ();
		}
	}

	// Operation:  Copy bytes from one input stream to an output stream until EOF on input stream is
	// reached.
	//
	// Preconditions:  None.
	//
	// Parameters:  fin is input stream, fout is output stream.
	//
	// Postconditions:  fin is at EOF.  Bytes read from fin are also written to fout.
	private static final void copyStreams (InputStream fin, OutputStream fout) throws IOException {
		int read = 0;
		byte[] buffer = null;

		try {
			buffer = allocBuffer ();
			// Reads until end of input; neither stream is closed here, so closing stays with the
			// caller.
			while ((read = fin.read (buffer)) >= 0) {
				if (read > 0) fout.write (buffer, 0, read);
			}
		}
		finally {
			releaseBuffer (buffer);
			buffer = null;
		}
	}

	// Operation:  Class to implement Blob based on RandomAccessFile.
	//
	// Preconditions:  The objects of this class are immutable, reads only.
	//
	// Parameters:  None.
	//
	// Postconditions:  As preconditions.
	// 
	// Remarks:  Assumes that the underlying file of this object never changes.  Only the Resource
	// class uses this Blob object, and it never writes to it.
	private static final class SimpleBlob implements Blob {
		private File file;
		private RandomAccessFile randomAccessFile;
		private boolean temporary;

		// Operation:  Constructor for SimpleBlob that copies contents of a Blob object to a
		// local temporary file and uses that copy to implement the Blob methods.
		//
		// Preconditions:  None.
		//
		// Parameters:  b is the Blob whose data is copied.
		//
		// Postconditions:  This Blob object has a local copy of data represented by b.
		public SimpleBlob (Blob b) {
			try {
				// Everything is caught below, logged and rethrown unchecked after the temporary
				// file is deleted.
				file = FileUtilsGen.createTmpFile ("SimpleBlob-", ".bin");
				temporary = true;

				OutputStream fos = new FileOutputStream (file);
				try {
					InputStream fin = b.getBinaryStream ();
					try {
						copyStreams (fin, fos);
					}
					finally {
						fin.close ();
					}
				}
				finally {
					fos.close ();
				}

				// Scheduled only after a successful copy; the temporary file is removed by free or
				// at JVM exit, not when this object is discarded.
				file.deleteOnExit ();
			}
			catch (Exception e) {
				LOGGER.log (Level.SEVERE, "Error copying SQL blob to local file.", e);
				if (file != null) file.delete ();
				throw new IllegalStateException ("Error copying SQL blob to local file.", e);
			}
		}

		// Operation:  Constructor for SimpleBlob that uses a file object as the backing store.
		//
		// Parameters:  file is a file that contains the data to be read in Blob format
		public SimpleBlob (File file) {
			this.file = file;
		}

		// Operation:  Read length bytes starting at pos from the backing file, opening it on
		// first use.
		@Override
		public byte[] getBytes (long pos, int length) throws SQLException {
			byte[] buffer = null;
			RandomAccessFile randomAccessFile = null;

			try {
				// The RandomAccessFile is opened lazily once and reused by later calls until free
				// closes it.
				if (this.randomAccessFile == null) {
					try {
						this.randomAccessFile = new RandomAccessFile (file, "r");
					}
					catch (IOException e) {
						// An open failure is only logged, leaving the field null so the seek below
						// throws NullPointerException.
						LOGGER.log (Level.SEVERE, "Error opening blob file.", e);
					}
				}
				randomAccessFile = this.randomAccessFile;

				buffer = new byte[length];
				
				// JDBC Blob positions start at 1, so pos is converted to a zero-based byte offset.
				randomAccessFile.seek (pos - 1);
				// The return count is ignored; past end of file the tail of the buffer stays zero.
				randomAccessFile.read (buffer, 0, length); 
			}
			catch (IOException e) {
				throw new SQLException ("Error reading blob file.", e);
			}

			return buffer;
		}

		@Override
		public InputStream getBinaryStream (long pos, long length) {
			throw new RuntimeException ("Operation not supported");
		}

		// Operation:  Open the file associated with this Blob object, so reading may begin.
		//
		// Preconditions:  None.
		//
		// Parameters:  None.
		//
		// Postconditions:  FileInputStream corresponding to file
		@Override
		public InputStream getBinaryStream () throws SQLException {
			FileInputStream fin = null;

			try {
				// Each call returns an independent stream that the caller must close.
				fin = new FileInputStream (file);
			}
			catch (IOException e) {
				throw new SQLException ("Error opening blob file.", e);
			}

			return fin;
		}

		// Operation:  Get length of the corresponding file.
		//
		// Preconditions:  None.
		//
		// Parameters:  None.
		//
		// Results:  Size of file in bytes.
		@Override
		public long length () {
			// Reports the current file length; File.length gives 0 for a missing file.
			return file.length ();
		}

		@Override
		public void truncate (long len) throws SQLException {
			throw new SQLException ("Operation not supported");
		}

		@Override
		public long position (byte pattern[], long start) throws SQLException {
			throw new SQLException ("Operation not supported");
		}

		@Override
		public long position (Blob pattern, long start) throws SQLException {
			throw new SQLException ("Operation not supported");
		}

		// Operation:  Not supported; this object is immutable.
		//
		// Postconditions:  SQLException is thrown.
		@Override
		public int setBytes (long pos, byte[] buf) throws SQLException {
			throw new SQLException ("Operation not supported");
		}

		// Operation:  Not supported; this object is immutable.
		//
		// Postconditions:  SQLException is thrown.
		@Override
		public int setBytes (long pos, byte[] buf, int offset, int len) throws SQLException {
			throw new SQLException ("Operation not supported");
		}

		// Operation:
		//
		// Preconditions:  Writes not supported.
		//
		// Postconditions:  On return, SQLException is thrown.
		@Override
		public OutputStream setBinaryStream (long pos) throws java.sql.SQLException {
			throw new SQLException ("Operation not supported");
		}

		// Operation:  Close the backing file if it was opened by getBytes.
		@Override
		public void free () throws SQLException {
			try {
				// The getBytes handle is closed; the backing file is deleted only if it is a
				// temporary copy.
				if (randomAccessFile != null) randomAccessFile.close ();
				if (temporary) file.delete ();
			}
			catch (IOException e) {
				throw new SQLException ("Error closing blob file.", e);
			}
		}
	}
}
