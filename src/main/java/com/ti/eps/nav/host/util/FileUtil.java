package com.ti.eps.nav.host.util;

import com.ti.eps.nav.host.MessageUtils;

import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.security.CodeSource;
import java.security.ProtectionDomain;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * General Utility functions.
 */
public final class FileUtil
{
	
	private static final Logger LOGGER = Logger.getLogger(FileUtil.class
			.getName());

	/**
	 * JPEG file extension.
	 */
	public static final String JPEG = "jpeg";

	/**
	 * JPG file extension.
	 */
	public static final String JPG = "jpg";

	/**
	 * GIF file extension.
	 */
	public static final String GIF = "gif";

	/**
	 * TIFF file extension.
	 */
	public static final String TIFF = "tiff";

	/**
	 * TIF file extension.
	 */
	public static final String TIF = "tif";

	/**
	 * EDC file extension.
	 */
	public static final String EDC = "edc";

	/**
	 * Tap file extension.
	 */
	public static final String TAP = "tap";

	/**
	 * USF file extension.
	 */
	public static final String USF = "usf";

	/**
	 * AAT file extension.
	 */
	public static final String AAT = "aat";

	private static final Logger LOG = Logger.getLogger(FileUtil.class
			.getName());

	/**
	 * Constructs a new instance.
	 */
	private FileUtil()
	{
		//Do Nothing.
	}

	/**
	 * Truncate long filenames.
	 * 
	 * @param in
	 * @return String.
	 */
	public static String truncateFileName(String in)
	{
		String out = in;
		if (in.matches("^[a-zA-Z]:\\\\.*"))
		{
			out = in.substring(0, 3) + "...";
			out += in.substring(in.lastIndexOf('\\'));
		}
		return out;
	}

	/**
	 * Copies files and directories.
	 * 
	 * @param source
	 * @param target
	 * @throws IOException
	 */
	public static void copy(File source, File target) throws IOException
	{
		FileInputStream fromStream = null;
		FileOutputStream toStream = null;

		if (!source.exists())
		{
			throw new IOException(MessageFormat.format(
					MessageUtils.lookupMessage("error.source.notFound"),
					new Object[]
			{ source.getName() }));
		}
		else if (!source.canRead())
		{
			throw new IOException(MessageFormat.format(
					MessageUtils.lookupMessage("error.source.unreadable"),
					new Object[]
			{ source.getName() }));
		}
		if (source.isFile())
		{
			if (!target.exists())
			{
				File parent = parent(target);

				// Only one missing parent level is created, so a target whose deeper ancestors are
				// missing fails when the output stream is opened.
				if (!parent.exists())
				{
					parent.mkdir();
				}
			}
			else if (target.isDirectory())
			{
				target = new File(target + File.separator + source.getName());
			}
		}

		else if (source.isDirectory())
		{
			if (target.isFile())
			{
				throw new IOException("cannot copy directory " + source
						+ " to file " + target);
			}
			if (!target.exists())
			{
				target.mkdir();
			}

		}

		if (source.isFile())
		{
			try
			{
				fromStream = new FileInputStream(source);

				toStream = new FileOutputStream(target);

				// Copies in 1 KB chunks until read returns -1 at end of file.
				byte[] buf = new byte[1024];
				for (int i; (i = fromStream.read(buf)) != -1;)
				{
					toStream.write(buf, 0, i);
				}
			}
			finally
			{
				if (fromStream != null)
				{
					try
					{
						 fromStream.close();
					}
					catch(IOException ioex)
					{
						//Release the file handle/resource
						LOGGER.log(Level.INFO, ioex.getMessage(), ioex);
					}

				}
				if (toStream != null)
				{
					try
					{
						 toStream.close();
					}
					catch(IOException ioex)
					{
						//Release the file handle/resource
						LOGGER.log(Level.FINE, ioex.getMessage(), ioex);
					}
				}
			}
		}

		else if (source.isDirectory())
		{
			// list() can return null on an I/O error; in that case the directory copy silently
			// does nothing.
			String[] children = source.list();
			if(null != children)
			{
	        	for (String child : children)
	        	{
	        		String currentSourcePathString = source + File.separator
							+ child;
	        		String currentTargetPathString = target + File.separator
							+ child;
	        		if (new File(currentSourcePathString).isDirectory())
					{
						copy(new File(currentSourcePathString), new File(
								currentTargetPathString));
					}

					else
					{
						try
						{
							fromStream = new FileInputStream(
									currentSourcePathString);
							toStream = new FileOutputStream(
									currentTargetPathString);

							byte[] buf = new byte[1024];
							for (int i; (i = fromStream.read(buf)) != -1;)
							{
								toStream.write(buf, 0, i);
							}
						}
						finally
						{
							if (fromStream != null)
							{
								try
								{
									fromStream.close();
								}
								catch(IOException ioex)
								{
									//Release the file handle/resource
									LOGGER.log(Level.FINE, ioex.getMessage(), ioex);
								}
							}
							if (toStream != null)
							{
								try
								{
									toStream.close();
								}
								catch(IOException ioex)
								{
									//Release the file handle/resource
									LOGGER.log(Level.FINE, ioex.getMessage(), ioex);
								}
							}
						}
					}				
	        	}  
			}
		}
	}
		

	/**
	 * Returns the parent directory of a file or directory.
	 * 
	 * @param source
	 * @return the directory.
	 */
	private static File parent(File source)
	{
		String p = source.getParent();
		if (p == null)
		{
			return source.isAbsolute() ? new File(File.separator) : new File(
					System.getProperty("user.dir"));
		}
		else
		{
			return new File(p);
		}
	}

	/**
	 * Get the extension of a file.
	 * 
	 * @param f
	 * @return the File extension.
	 */
	public static String getExtension(File f)
	{
		String ext = null;
		String s = f.getName();
		int i = s.lastIndexOf('.');

		// A leading dot or a trailing dot gives null: ".profile" and "name." have no extension,
		// while "a.JPG" gives "jpg".
		if (i > 0 && i < s.length() - 1)
		{
			ext = s.substring(i + 1).toLowerCase();
		}
		return ext;
	}

	/**
	 * Get the system icon of the code source location of a class.
	 * 
	 * @param clazz
	 * @return the Icon Image.
	 */
	public static ImageIcon getMyIcon(Class<ImageIcon> clazz)
	{
		ImageIcon myIcon = null;
		ProtectionDomain pd = clazz.getProtectionDomain();
		CodeSource cb = pd.getCodeSource();
		if (cb == null)
		{
			return myIcon;
		}
		URL url = cb.getLocation();
		File jarFileName = new File(url.getPath());

		FileSystemView fv = FileSystemView.getFileSystemView();
		Icon jarIcon = fv.getSystemIcon(jarFileName);

		if (jarIcon instanceof ImageIcon)
		{
			myIcon = (ImageIcon) jarIcon;
		}

		return myIcon;
	}

	/**
	 * Verifies the directory and if it does not exist, attempts to create it.
	 * 
	 * @param dirname
	 * @param createIt
	 * @param parentComponent
	 * @return 0 on success, otherwise 1 or the answer of the confirm dialog.
	 */
	public static int checkDirectory(String dirname, boolean createIt,
			Component parentComponent)
	{
		File file = null;
		Object options = null;
		int result = 0;
		if (dirname == null || "".equals(dirname.trim()))
		{
			return 1;
		}
		dirname = dirname.trim();
		file = new File(dirname);

		if (file.exists())
		{
			if (!file.isDirectory() && createIt)
			{
				JOptionPane.showMessageDialog(parentComponent,
						"A file by the name you specified\n" + dirname
								+ "\n already exists. "
								+ "Please change the directory name."
								, "Cannot Create Directory",
						JOptionPane.ERROR_MESSAGE);
				return 1;
			}
			else if (!file.isDirectory())
			{
				return 1;
			}
		}
		else
		{
			if (createIt)
			{
				result = JOptionPane.showConfirmDialog(parentComponent,
						"The directory you specified\n" + dirname
								+ "\n does not exist. "
								+ "Do you want to create it?"
								, "Create Directory?", JOptionPane.YES_NO_OPTION);
				if (result != JOptionPane.YES_OPTION)
				{
					return result;
				}
			}
			file.mkdirs();
		}
		options = null;
		return result;
	}

	/**
	 * Delete a folder and its contents.
	 * 
	 * @param d
	 */
	public static void deleteDirTree(File d)
	{
		if (null != d)
		{
			File[] files = d.listFiles();
			if(null != files)
			{
				for (File file : files)
				{
					if (file.isDirectory())
					{
						deleteDirTree(file);
					}
					else
					{
						file.delete();
					}
				}
				d.delete();
			}
		}
	}

	/**
	 * Find the last modified file.
	 * 
	 * @param root -
	 *            the top level directory where to look for last modified file.
	 * @param filter -
	 *            a FileFilter used to select the file.
	 * @return -
	 *         <p>
	 *         the last modified file
	 *         </p>
	 */
	public static File findLastModifiedFile(File root, FileFilter filter)
	{
		LOG.log(Level.FINE, "findLastModifiedFile(" + root + ", " + filter + ")");
		File lastModifiedFile = null;

		if (null != root && null != filter)
		{
			File[] fileList = root.listFiles(filter);
			if (null != fileList && fileList.length > 0)
			{
				for (File file : fileList)
				{
					if (file.isDirectory())
					{
						File f = findLastModifiedFile(file, filter);

						if (f != null)
						{
							if (lastModifiedFile == null)
							{
								lastModifiedFile = f;
							}
							else if (f.lastModified() >= lastModifiedFile
									.lastModified())
							{
								lastModifiedFile = f;
							}
						}
					}
					else
					{
						if (lastModifiedFile == null)
						{
							lastModifiedFile = file;
						}
						else if (file.lastModified() >= lastModifiedFile
								.lastModified())
						{
							lastModifiedFile = file;
						}
					}
				}
			}
		}
		LOG.log(Level.FINE, "returning: " + lastModifiedFile);
		return lastModifiedFile;
	}
}
