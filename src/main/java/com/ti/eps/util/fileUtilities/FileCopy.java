package com.ti.eps.util.fileUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * <code>FileCopy</code> performs the following operations:
 * <ul>
 * <li> copy files given the path of the file to be copied and the desired name.
 * <li> copy files given the path of the file to be copied and the name of the
 * copy is the same as the original.
 * <li> copy directories given the path of the directory to be copied and the
 * name of the desired copy directory.
 * </ul>
 * All exceptions are passed to the caller.
 */
public final class FileCopy {

	/**
	 * The resource location for file utilities help resources.
	 */
	static final ResourceBundle res = ResourceBundle.getBundle(FileCopy.class
			.getPackage().getName()
			+ ".resources.fileUtils");

	/**
	 * Prevent the direct construction of this class.
	 */
	private FileCopy() {

	}

	/**
	 * Copy in the source File to the destination File. If the destination
	 * exists, it will be overwritten.
	 * 
	 * @param src
	 *            the source File to copy from.
	 * @param dest
	 *            the destination File to copying to.
	 * 
	 * @throws IOException
	 *             passes along any I/O that aren't properly handled by the
	 *             reading and writing streams.
	 * @throws SecurityException
	 *             if an attempt to read from a protected file was made
	 */
	public static void copy(File src, File dest) throws IOException {

		FileInputStream in = null; // stream of data from input file
		FileOutputStream out = null; // stream to copy data to output file

		// first check for an existing and readable source
		if (!src.exists()) {
			throw new IOException(MessageFormat.format(res
					.getString("fileUtils.error.sourceNotFound"), src));
		}
		if (!src.canRead()) {
			throw new IOException(MessageFormat.format(res
					.getString("fileUtils.error.sourceUnreadable"), src));
		}

		// if the source is a file, see if the parent directory exists;
		// if not, then create the entire directory structure
		// also, if the destination is a directory, then get the file name
		// from the source and try to write the file into that directory
		if (src.isFile()) {
			if (!dest.exists()) {
				// parent() falls back to the root or the working directory when the destination
				// has no parent component.
				File destDir = parent(dest);
				if (!destDir.exists()) {
					destDir.mkdirs();
				}
			} else if (dest.isDirectory()) {
				// Copying a file onto an existing directory writes it inside that directory under
				// the source name.
				dest = new File(dest + File.separator + src.getName());
			}
		} else if (src.isDirectory()) {
			// A directory can be copied into a missing or existing directory but never over a
			// regular file.
			if (dest.isFile()) {
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.cantCopyDir"), src, dest));
			} else if (!dest.exists()) {
				// Only one level is created here; a destination whose parent is missing makes
				// mkdir fail silently and later writes fail.
				dest.mkdir();
			}
		}

		if (src.isFile()) {
			try {
				// open the input and output of the files
				in = new FileInputStream(src);
				// The destination is opened after the source, so a source open failure never
				// truncates the destination.
				out = new FileOutputStream(dest);

				// and write to file/stream from input file until EOF
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				// and always close the files
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						System.out.println(e.getMessage());
					}
				}
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						System.out.println(e.getMessage());
					}
				}
			}
		} else if (src.isDirectory()) {
			// list() returns null on an I/O error, which makes the loop throw a
			// NullPointerException.
			String[] entries = src.list();
			for (String obj : entries) {
				String iSrc = src + File.separator + obj;
				String iDst = dest + File.separator + obj;
				if ((new File(iSrc)).isDirectory()) {
					// Subdirectories are copied recursively; the recursive call creates each
					// target directory.
					copy(new File(iSrc), new File(iDst));
				} else {
					// Each entry reuses in and out, and the finally block closes both before the
					// next entry opens new ones.
					try {
						// open the input and output of the files
						in = new FileInputStream(iSrc);
						out = new FileOutputStream(iDst);

						// and write to file/stream from input file until EOF
						byte[] buf = new byte[1024];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
					} finally {
						// and always close the files
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								System.out.println(e.getMessage());
							}
						}
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								System.out.println(e.getMessage());
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Copy the source File into the provided output stream. Be sure to close
	 * the stream after writing!
	 * 
	 * @param src
	 *            the source File to copy from.
	 * @param out
	 *            the destination output stream to copy to.
	 * 
	 * @throws SecurityException
	 *             if an attempt to read from a protected file was made.
	 * @throws IOException
	 *             passes along any I/O that aren't properly handled by the
	 *             reading and writing streams.
	 */
	public static void copy(File src, OutputStream out) throws IOException {

		InputStream in = new FileInputStream(src);
		copy(in, out);
		// The input is not closed if copying throws; the caller's stream is left open either way.
		in.close();
	}

	/**
	 * Copy the incoming resource to a destination file. Be sure to close the
	 * input stream as quickly as possible!
	 * 
	 * @param in
	 *            the input stream having data to copy.
	 * @param dest
	 *            the destination File to copy to.
	 * 
	 * @throws IOException
	 *             if an error occurred during reading or writing from the
	 *             associated streams.
	 * @throws SecurityException
	 *             if an attempt to read from a protected file was made.
	 */
	public static void copy(InputStream in, File dest) throws IOException {

		// construct the destination
		OutputStream out = new FileOutputStream(dest);
		copy(in, out);
		out.close();
	}

	/**
	 * Copy the incoming source resource to an output location. Be sure to close
	 * the input and output streams as quickly as possible!
	 * 
	 * @param in
	 *            the available input to copy to the desination.
	 * @param out
	 *            the binary output to copy to.
	 * 
	 * @throws IOException
	 *             if an error occurred during reading or writing from the
	 *             associated streams.
	 * @throws SecurityException
	 *             if an attempt to read from a protected file was made.
	 */
	public static void copy(InputStream in, OutputStream out)
			throws IOException {

		int len = 0; // length of bytes read from input each time
		byte[] buffer = new byte[1024]; // buffer for the bytes being read
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		// Flushing pushes buffered data through but the output stream stays open for the caller to
		// close.
		out.flush();
	}

	/**
	 * Return the parent File of the provided File. If the parent doesn't
	 * exist...the parent returned is the current directory if the path is
	 * relative, else the system root is returned.
	 * <p>
	 * 
	 * @param file
	 *            file the file that returns its parent.
	 * @return File the parent directory for the file as follows:
	 *         <ul>
	 *         <li> parent directory
	 *         <li> current directory if the path is relative
	 *         <li> otherwise, system root
	 *         </ul>
	 */
	private static File parent(File file) {
		// make sure the parent exists; if not, force one to exist
		File parentDir = null;
		String filePath = file.getParent();
		if (filePath == null) {
			if (file.isAbsolute()) {
				// An absolute path with no parent is itself a root, so the file separator is used
				// as the parent.
				parentDir = new File(File.separator);
			} else {
				parentDir = new File(System.getProperty("user.dir"));
			}
		} else {
			parentDir = new File(filePath);
		}

		return parentDir;
	}
}
