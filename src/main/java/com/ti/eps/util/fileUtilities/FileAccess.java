package com.ti.eps.util.fileUtilities;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * <code>FileAccess</code> is a helper class for file access. The following
 * services are provided: edit lock -- indicates the ability to set edit lock;
 * engine access -- provide the number of current engines
 * <p>
 * 
 * Three helper files are used beside each file when using this class:
 * <ul>
 * <li>&lt;base file name&gt;_LCCEDT for the edit lock <li>
 * &lt;base file name&gt;_LCCUSE for the engine use count file <li>&lt;base file
 * name&gt;_LCCMUT for the mutex guarding the engine use count file
 * </ul>
 * where <var>base file name</var> is the file path without its extension.
 * <p>
 * 
 * Note that if there is file A and file B that have the same base name and
 * are located in the same directory, then both share the same helper files.
 */
public class FileAccess {

	/**
	 * The file resources.
	 */
	static final ResourceBundle res = ResourceBundle.getBundle(FileAccess.class
			.getPackage().getName()
			+ ".resources.fileUtils");

	/**
	 * The file being access
	 */
	private final File m_file;

	/**
	 * The status file for edit locks
	 * 
	 * @see #setEditLock()
	 * @see #releaseEditLock()
	 * @see #hasEditLock()
	 */
	private final File m_editStatusFile;

	/**
	 * The status file to store number of engine users
	 * 
	 * 
	 * @see #addUse()
	 * @see #releaseUse()
	 * @see #useCount()
	 */
	private final File m_useStatusFile;

	/**
	 * The file for storing the contents of the mutex for accessing the use
	 * count file.
	 * 
	 * @see #acquireMutex()
	 * @see #releaseMutex()
	 */
	private final File m_useMutexFile;

	/**
	 * Provide a test driver for FileAccess
	 * @param args
	 *            no arguments required
	 */
	public static void main(String[] args) {
		try {
			new File("C:\\LCC\\bobo.txt").createNewFile();
			FileAccess access1 = new FileAccess("C:\\LCC\\bobo.txt");
			System.out.println("Created access1");
			FileAccess access2 = new FileAccess("C:\\LCC\\bobo.txt");
			System.out.println("Created access2");
			access1.addUse();
			System.out.println("access1.addUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.addUse();
			System.out.println("access1.addUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access2.addUse();
			System.out.println("access2.addUse()");
			System.out.println("access2.useCount() = " + access2.useCount());
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.releaseUse();
			System.out.println("access1.releaseUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.releaseUse();
			System.out.println("access1.releaseUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.releaseUse();
			System.out.println("access1.releaseUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			System.out.println("access1.hasEditLock() = "
					+ access1.hasEditLock());
			System.out.println("access1.setEditLock() = "
					+ access1.setEditLock());
			System.out.println("access1.setEditLock() = "
					+ access1.setEditLock());
			System.out.println("access1.hasEditLock() = "
					+ access1.hasEditLock());
			access1.releaseEditLock();
			System.out.println("access1.releaseEditLock()");
			System.out.println("access1.hasEditLock() = "
					+ access1.hasEditLock());
			access1.releaseEditLock();
			System.out.println("access1.releaseEditLock()");
			System.out.println("access1.hasEditLock() = "
					+ access1.hasEditLock());
			access1.releaseUse();
			System.out.println("access1.releaseUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.resetUse();
			System.out.println("access1.resetUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.addUse();
			System.out.println("access1.addUse()");
			System.out.println("access1.useCount() = " + access1.useCount());
			access1.resetUse();
			System.out.println("access1.resetUse()");
			System.out.println("access1.useCount() = " + access1.useCount());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Construct a file access file object.
	 * 
	 * @param f
	 *            the path name for a file
	 */
	public FileAccess(String f) throws IOException {
		// check if the file exists
		m_file = new File(f);
		// Directories and missing paths are rejected, so the helper files always sit beside an
		// existing regular file.
		if (!m_file.exists() || !m_file.isFile()) {
			throw new IOException(MessageFormat.format(res
					.getString("fileUtils.error.notFile"), f));
		}

		// create the edit lock status file
		m_editStatusFile = new File(pathMinusExtension(f) + "_LCCEDT");

		// create the engine use status file
		m_useStatusFile = new File(pathMinusExtension(f) + "_LCCUSE");

		// create the status file for using mutex for engine use count file
		m_useMutexFile = new File(pathMinusExtension(f) + "_LCCMUT");
	}

	/**
	 * Attempt to acquire mutex by creating a file. If another process or thread
	 * owns the mutex, then the number of attempts waiting for the mutex file to
	 * be deleted is used to decide when to break the mutex to prevent
	 * deadlocks.
	 * 
	 * @see #releaseMutex()
	 */
	private void acquireMutex() throws IOException {
		try {
			// sleep until a mutex file can be created,
			// or the number of attempts is too high
			int i = 0;
			// createNewFile is atomic, so only one caller can create the mutex file. After 25
			// failed tries 200 ms apart, about five seconds, the loop gives up and proceeds as if
			// it held the mutex, so a mutex left by a dead process cannot block callers forever.
			while (!m_useMutexFile.createNewFile()) {
				if (i >= 25)
					break;
				Thread.sleep(200);
				i++;
			}
		} catch (Exception e) {
			// An interrupt during the sleep also lands here and is reported as a mutex creation
			// failure.
			throw new IOException(MessageFormat.format(res
					.getString("fileUtils.error.createMUTEX"),
					m_useMutexFile.getAbsolutePath()), e);
		}
	}

	/**
	 * Register use of a file by a new process, execution engine, etc.
	 * <p>
	 * 
	 * If no engine users are currently registered, then a new engine users file
	 * is created. If a engine users file currently exists, the read the number
	 * of registered engine users and add one to that.
	 * <p>
	 * 
	 * To prevent collisions due to multiple engines trying to access and modify
	 * a engine users file, a mutex file is created. Engine users files are only
	 * accessed by methods that use the mutex file. Mutex files are only
	 * accessed by methods that interact with engine users files.
	 * <p>
	 * 
	 * For more information, see the class description.
	 * 
	 * @see #acquireMutex()
	 * @see #releaseMutex()
	 */
	public void addUse() throws IOException {
		DataInputStream in = null;
		int useCount = 0;
		acquireMutex();

		// if the engine user count file already exists,
		// add one to the number of engine users
		if (!m_useStatusFile.createNewFile()) {
			try {
				// the engine user count file already exists,
				// get the number of current engine users
				in = new DataInputStream(new FileInputStream(m_useStatusFile));
			} catch (FileNotFoundException e) {
				// Every failure path releases the mutex before throwing, so other users are not
				// held up for the full wait.
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.countFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}

			// read the current number of engine users
			try {
				// The count is a 4-byte big-endian int written by writeUseFile; an empty or
				// truncated file makes readInt fail with an EOF exception.
				useCount = in.readInt();
				in.close();
			} catch (IOException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.countFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}
			// update the use count file with one more engine use
			try {
				writeUseFile(m_useStatusFile, useCount + 1);
			} catch (IOException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.writingCountFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}
		} else {
			// otherwise, create the engine user count file and set count to 1
			// creation of the file was done in the if-condition
			try {
				writeUseFile(m_useStatusFile, 1);
			} catch (IOException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.writingCountFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}
		}
		// Releasing deletes the mutex file regardless of who created it, including after a
		// timed-out acquire.
		releaseMutex();

	}

	/**
	 * Indicate if this file has an edit lock
	 * 
	 * @return <code>true</code> if an edit lock exists
	 * 
	 * @see #setEditLock()
	 * @see #releaseEditLock()
	 */
	public boolean hasEditLock() {
		return m_editStatusFile.exists();
	}

	/**
	 * Return the name of a file minus its extension.
	 * <p>
	 * 
	 * If a path does not contain an extension, then the entire path is
	 * returned. Note that a path with no extension and ends with a period,
	 * returns the path without the ending period.
	 * 
	 * @param path
	 *            the path to be stripped of its extension
	 * 
	 * @see #m_editStatusFile
	 * @see #m_useStatusFile
	 * @see #setEditLock()
	 * @see #releaseEditLock()
	 * @see #useCount()
	 * @see #addUse()
	 * @see #releaseUse()
	 */
	private String pathMinusExtension(String path) {
		// get the index where the extension begins
		int extIndex = path.lastIndexOf(".");

		// if the index was found, return the path without the extension
		if (extIndex >= 0) {
			// lastIndexOf searches the whole path, so a dot in a directory name with no extension
			// on the file cuts the path inside that directory.
			return path.substring(0, extIndex);
		}
		// otherwise return the entire path
		else
			return path;
	}

	/**
	 * Remove an edit lock for this file.
	 * 
	 * @see #hasEditLock()
	 * @see #setEditLock()
	 */
	public void releaseEditLock() throws IOException {
		if (m_editStatusFile.exists()) {
			// A failed delete is only an error when the file still exists, so a lock removed
			// concurrently by another process is not reported.
			if (!m_editStatusFile.delete()) {
				// only fail if the lock file is still there
				if (m_editStatusFile.exists()) {
					throw new IOException(MessageFormat.format(res
							.getString("fileUtils.error.removeLock"),
							m_editStatusFile.getAbsolutePath()));
				}
			}
		}
	}

	/**
	 * Release access to the mutex guarding access to the engine user count
	 * file.
	 * 
	 * @see #acquireMutex()
	 * @see #m_useMutexFile
	 */
	private void releaseMutex() throws IOException {
		if (m_useMutexFile.exists()) {
			if (!m_useMutexFile.delete()) {
				// only fail if the mutex file is still there
				if (m_useMutexFile.exists()) {
					throw new IOException(MessageFormat.format(res
							.getString("fileUtils.error.deleteMUTEX"),
							m_useMutexFile.getAbsolutePath()));
				}
			}
		}
	}

	/**
	 * Unregister use of a file by a process, execution engine, etc.
	 * <p>
	 * 
	 * If the engine users file has 1 or fewer counts, then the engine users
	 * file is removed. Otherwise, the number of registered engine users in the
	 * engine users file is read, one is subtracted, and it's written back out
	 * to the engine users file.
	 * <p>
	 * 
	 * To prevent collisions due to multiple engines trying to access and modify
	 * a engine users file, a mutex file is created. Engine users files are only
	 * accessed by methods that use the mutex file. Mutex files are only
	 * accessed by methods that interact with engine users files.
	 * <p>
	 * 
	 * For more information, see the class description.
	 * 
	 * @see #acquireMutex()
	 * @see #releaseMutex()
	 */
	public void releaseUse() throws IOException {
		int useCount = 0;
		DataInputStream in = null;
		acquireMutex();

		// if the engine user count file doesn't already exist, do nothing
		if (m_useStatusFile.exists()) {
			try {
				// the engine user count file already exists,
				// get the number of current engine users
				in = new DataInputStream(new FileInputStream(m_useStatusFile));
			} catch (FileNotFoundException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.countFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}

			// read the current number of engine users
			try {
				useCount = in.readInt();
				in.close();
			} catch (IOException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.countFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}

			// A count of 1 or less, including 0 or a negative value, removes the count file, so
			// useCount then reports 0.
			if (useCount <= 1) {
				// the last engine user is leaving, remove the count file
				if (!m_useStatusFile.delete() && m_useStatusFile.exists()) {
					releaseMutex();
					throw new IOException(MessageFormat.format(res
							.getString("fileUtils.error.deleteCountFile"),
							m_useStatusFile.getAbsolutePath()));
				}
			} else {
				// update the count file with one more engine no longer using
				// the
				// current
				// file
				try {
					writeUseFile(m_useStatusFile, useCount - 1);
				} catch (IOException e) {
					releaseMutex();
					throw new IOException(MessageFormat.format(res
							.getString("fileUtils.error.writingCountFile"),
							m_useStatusFile.getAbsolutePath()), e);
				}
			}
		}
		releaseMutex();
	}
	
	
	/**
	 * Resets the use counter
	 */
	public void resetUse() throws IOException {
		// No mutex is taken here, so a reset can interleave with a concurrent addUse or
		// releaseUse.
		if (m_useStatusFile.exists()) {
			if (!m_useStatusFile.delete()) {
				// only fail if the count file is still there
				if (m_useStatusFile.exists()) {
					throw new IOException(MessageFormat.format(res
							.getString("fileUtils.error.delCountFile"),
							m_useStatusFile.getAbsolutePath()));
				}
			}
		}
	}

	/**
	 * Set an edit lock for this file.
	 * <p>
	 * 
	 * An edit lock is realized by creating a file consisting of the original
	 * file path without its extension and with "_LCCEDT" appended. Note
	 * that since only one file is created, no mutex file is needed to guard
	 * against a race condition.
	 * <p>
	 * 
	 * 
	 * @return <code>true</code> if the edit lock was set
	 * 
	 * @see #hasEditLock()
	 * @see #releaseEditLock()
	 */
	public boolean setEditLock() throws IOException {
		try {
			// set the edit lock status file
			if (m_editStatusFile.createNewFile())
				return true;
			else
				return false;
		} catch (Exception e) {
			throw new IOException(MessageFormat.format(res
					.getString("fileUtils.error.createLock"),
					m_editStatusFile.getAbsolutePath()), e);
		}
	}

	/**
	 * Provides the current engine use count for a file.
	 * 
	 * @return the number of engines using this file
	 * 
	 * @see #addUse()
	 * @see #releaseUse()
	 */
	public int useCount() throws IOException {
		int useCount = 0;
		DataInputStream count = null;
		acquireMutex();

		if (m_useStatusFile.exists()) {
			// create an input stream to read the number of engine users
			try {
				// the engine user count file already exists,
				// get the number of current engine users
				count = new DataInputStream(new FileInputStream(m_useStatusFile));
			} catch (FileNotFoundException e) {
				releaseMutex();
				// If the count file disappears between the exists check and the open, 0 is
				// returned instead of an error.
				return useCount;
			}

			// read the number of users
			try {
				useCount = count.readInt();
				count.close();
			} catch (IOException e) {
				releaseMutex();
				throw new IOException(MessageFormat.format(res
						.getString("fileUtils.error.countFile"),
						m_useStatusFile.getAbsolutePath()), e);
			}
		}
		releaseMutex();

		return useCount;
	}
	
	/**
	 * Writes a use file with the specified number of registered engines.
	 * 
	 * @param file
	 *            the file to write to, normally the useStatusFile
	 * @param count
	 *            the number of engines to write into the file
	 */
	private void writeUseFile(File file, int count)
			throws FileNotFoundException, IOException {
		// FileOutputStream truncates the file, so the new count replaces the old one rather than
		// being appended.
		FileOutputStream fout = new FileOutputStream(file);
		DataOutputStream dout = new DataOutputStream(fout);
		dout.writeInt(count);
		dout.close();
	}
}
