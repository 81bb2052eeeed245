package com.ti.eps.util.fileUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * <code>Filename</code> auto-corrects invalid filenames.
 * <p>
 * 
 * This class will fix filenames or paths that have invalid characters or are
 * too long.
 */
public class Filename {

	/**
	 * Maximum filename length
	 */
	public static final int MAX_FILE_NAME_LENGTH = 100;

	/**
	 * Maximum OS filename length
	 */
	public static final int MAX_OS_FILE_NAME_LENGTH = 255;

	/**
	 * File name valid test expression
	 */
	private static final String VALID_REGEXP_STR = "[0-9a-zA-Z- _.]*";
	/**
	 * Directory valid test expression
	 */
	private static final String VALID_REGEXP_STR_DIR = "[0-9a-zA-Z- _]*";

	/**
	 * File name invalid characters
	 */
	private static final String FIXER_REGEXP_STR = "[^0-9a-zA-Z- _]";

	/**
	 * Fixes the filename of a file by removing all invalid characters.
	 * 
	 * @param filename
	 *            to fix.
	 * 
	 * @see #isValid(String)
	 * @see #isValidFilenameLength(File)
	 * 
	 */
	public static String fixName(String filename) {
		return fixName(filename, FIXER_REGEXP_STR);
	}

	/**
	 * Fixes the filename of a file by removing all invalid characters.
	 * 
	 * @param filename
	 *            to fix.
	 * @param fixerRegExp
	 *            the regular expression matching the characters to remove
	 *            from the filename
	 * @return the filename without the removed characters.
	 * 
	 */
	public static String fixName(String filename, String fixerRegExp) {
		// The pattern is compiled on every call; a malformed expression throws
		// PatternSyntaxException.
		Pattern p = Pattern.compile(fixerRegExp);
		Matcher m = p.matcher(filename);
		return m.replaceAll("");
	}

	/**
	 * Get the extension of a file.
	 * 
	 * <p>
	 * This method returns the extension of a file with the dot, (i.e ".txt")
	 * 
	 * @param file
	 *            to get the extension from
	 * 
	 * @return extension with dot. (i.e ".txt")
	 * 
	 */
	public static String getExtension(File file) {
		String s = file.getName();
		int i = s.lastIndexOf('.');

		// With no dot the extension is empty; a leading dot as in ".cfg" returns the whole name.
		if (i <= -1)
			return "";

		return s.substring(i);
	}

	/**
	 * Creates the longest path name with a given max length by using a path
	 * level value and recursively incrementing path level to find the maximum
	 * length path.
	 * <p>
	 * 
	 * 
	 * @param strs
	 *            array of elements found in long path to be truncated
	 * 
	 * @param pathLevel
	 *            integer of length of path to keep leading <bold>pathLevel to
	 *            the left </bold>and last name <bold> "..." + [last
	 *            name]<bold>
	 *            
	 * 
	 * @param maxlen
	 *            integer of maximum allowable length
	 * 
	 * @return maximum length path shorter than maxlen
	 * 
	 * @see #getPath(List, int)
	 * 
	 */
	private static String getLongestName(List<String> strs, int pathLevel, int maxlen) {
		String fname;
		// build the path with pathLevel leading elements
		fname = getPath(strs, pathLevel);

		// A candidate equal to maxlen is also treated as too long, so results stay strictly
		// shorter than maxlen.
		if (fname.length() >= maxlen) {
			// Get the higher level name
			if( 1 == pathLevel) {
				// even the shortest form is too long, cut it down
				return fname.substring(0, maxlen - 3) + "...";				
			} else {
				// The previous level is known to fit because the recursion only went up a level
				// after it was shorter than maxlen.
				return getPath(strs, pathLevel -1);
			}
			
		} else {
			// Each step keeps one more leading element. If pathLevel reaches the element count
			// while still short, getPath reads past the list and throws IndexOutOfBoundsException.
			return getLongestName(strs, ++pathLevel, maxlen);
		}

	}

	/**
	 * Get the simple filename of a file without extension.
	 * <p>
	 * This method returns the simple filename without extension of a file, (i.e
	 * model.txt returns model).
	 * 
	 * @param file
	 *            to get the simple filename from
	 * 
	 * @return simple filename without extension (i.e. model)
	 * 
	 * 
	 */
	public static String getName(File file) {
		String s = file.getName();
		int i = s.lastIndexOf('.');

		// Unlike getExtension, a name with no dot or with only a leading dot yields an empty
		// string, e.g. "model" gives "".
		if (i <= 0)
			return "";

		return s.substring(0, i);
	}

	/**
	 * Creates a string representation of a path name using the first pathLevel
	 * elements and the last element.
	 * <p>
	 * 
	 * 
	 * @param strs
	 *            array of elements found in long path to be truncated
	 * 
	 * @param pathLevel
	 *            number of leading path elements to keep
	 * 
	 * @return string representation of path name
	 * 
	 * @see #getLongestName(List, int, int)
	 * 
	 */
	private static String getPath(List<String> strs, int pathLevel) {
		StringBuffer fnamebuff;

		fnamebuff = new StringBuffer();
		for (int i = 0; i < pathLevel; i++) {
			fnamebuff.append(strs.get(i));
			// Backslash is the only separator produced and parsed, so paths using "/" are seen as
			// a single element.
			fnamebuff.append("\\");
		}
		// Example: elements [C:, a, b, f.txt] at level 2 give "C:\a\...\f.txt".
		fnamebuff.append("...\\");
		fnamebuff.append(strs.get(strs.size() - 1));

		return fnamebuff.toString();
	}

	/**
	 * Get the valid filename. This method returns a valid filename from a file,
	 * trimming filename if needed.
	 * 
	 * @param file
	 * 
	 * @return a valid filename that can handled by the EPS system
	 * 
	 * @see #isValid(String)
	 * @see #fixName(String)
	 * @see #truncate(String)
	 */
	public static String getValidName(File file) {
		return getValidName(file.getName());
	}

	/**
	 * Get the valid pathname. This method returns a valid pathname from a
	 * string, may fix it silently if it's over 100 characters in length.
	 * 
	 * @param filename
	 *            to validate
	 * 
	 * @return a valid pathname that can handled by EPS
	 * 
	 * @see #isValid(String)
	 * @see #fixName(String)
	 * @see #truncate(String)
	 * 
	 */
	public static String getValidName(String filename) {
		return getValidName(filename, VALID_REGEXP_STR, FIXER_REGEXP_STR);
	}

	/**
	 * Get the valid pathname. This method returns a valid filename from a
	 * string, may fix it silently if it's over 100 characters in length.
	 * 
	 * @param filename
	 *            to validate
	 * @param validRegExp
	 *            the regular expression that validates the filename
	 * @param fixerRegExp
	 *            the regular expression that fixes the filename
	 * @return a valid pathname that can handled by EPS
	 * 
	 * @see #isValid(String, String)
	 * @see #fixName(String, String)
	 * @see #truncate(String)
	 * 
	 */
	public static String getValidName(String filename, String validRegExp, String fixerRegExp) {

		if (isValid(filename, validRegExp)) {
			return truncate(filename);
		} else {
			// The default fixer also strips dots, so an invalid name loses its extension
			// separator, e.g. "a#b.txt" becomes "abtxt".
			return truncate(fixName(filename, fixerRegExp));
		}
	}

	/**
	 * Check if a filename is valid. This method checks if a filename is valid,
	 * that is to be composed by a-z,A-Z,0-9,-,.,_,[space].
	 * 
	 * @param s
	 *            a filename without a path
	 * 
	 * @return <code>true</code> if the filename is valid, <code>false</code>
	 *         otherwise
	 * 
	 * @see #VALID_REGEXP_STR
	 */
	public static boolean isValid(String s) {
		return isValid(s, VALID_REGEXP_STR);
	}

	/**
	 * Check if a name matches the given regular expression.
	 */
	public static boolean isValid(String s, String validRegExp) {

		// matches requires the whole string to fit; the patterns use "*", so an empty name is
		// valid.
		if (!s.matches(validRegExp)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Check if a directory name is valid. This method checks if a directory
	 * name is valid, that is to be composed by a-z,A-Z,0-9,-,_,[space].
	 * 
	 * @param s
	 *            to check
	 * 
	 * @return <code>true</code> if the directory name is valid,
	 *         <code>false</code> otherwise
	 * 
	 * @see #VALID_REGEXP_STR_DIR
	 */
	public static boolean isValidDirectoryName(String s) {
		return isValid(s, VALID_REGEXP_STR_DIR);
	}

	/**
	 * Check if a file has a valid filename length. This method checks if a
	 * file's filename have valid length, that is 255 characters. It checks the
	 * file's name only, so no path check is performed.
	 * 
	 * @param file
	 *            to check if the filename is longer that 255 characters
	 * 
	 * @return boolean
	 * 
	 * @see Filename#truncate
	 */
	public static boolean isValidFilenameLength(File file) {
		return isValidFilenameLength(file, Filename.MAX_OS_FILE_NAME_LENGTH);
	}

	/**
	 * Check if a file has a valid filename length. This method checks if a
	 * filename have valid length determined by a given length
	 * 
	 * @param file
	 *            to check if its name is longer than maxlen characters
	 * 
	 * @param maxlen
	 *            the maximum length of the file name
	 * 
	 * @return boolean true if file length is valid <br>
	 * 
	 * @see Filename#truncate
	 * 
	 */
	public static boolean isValidFilenameLength(File file, int maxlen) {
		return isValidFilenameLength(file.getName(), maxlen);
	}

	/**
	 * Check if a file has a valid filename length. This method checks if a
	 * file's filename have valid length, that is 255 characters. It checks the
	 * file's name only, so no path check is performed.
	 * 
	 * @param filename
	 *            to check if the filename is longer that 255 characters
	 * 
	 * @return boolean true if filename length is valid <br>
	 * 
	 * @see Filename#fixName
	 * @see Filename#truncate
	 * 
	 */
	public static boolean isValidFilenameLength(String filename) {
		return isValidFilenameLength(filename, Filename.MAX_OS_FILE_NAME_LENGTH);
	}

	/**
	 * Check if a file has a valid filename length. This method checks if a
	 * file's filename have valid length, that is determined by a given maximum
	 * length. It checks the file's name only, so no path check is performed.
	 * 
	 * @param filename
	 *            to check if the filename is longer that length characters
	 * 
	 * @param length
	 *            the maximum length of the file name
	 * 
	 * @return boolean true if filename length is valid <br>
	 * 
	 * @see Filename#truncate
	 * 
	 */
	public static boolean isValidFilenameLength(String filename, int length) {
		return (filename.length() <= length);
	}

	/**
	 * Truncate filename to max filename length (i.e. 100)
	 * 
	 * @param filename
	 *            to truncate
	 * 
	 * @return a valid filename as a filename not bigger than 100 characters
	 * 
	 * @see #getName(File)
	 * @see #getValidName(File)
	 * @see #isValid(String)
	 * @see #isValidFilenameLength(File)
	 * @see #fixName(String)
	 * 
	 */
	public static String truncate(String filename) {
		return truncate(filename, MAX_FILE_NAME_LENGTH);
	}

	/**
	 * Truncate filename to a given maximum length
	 * 
	 * @param filename
	 *            to truncate
	 * 
	 * @param maxlen
	 *            the maximum length of the file name
	 * 
	 * @return a valid filename as a filename not bigger than maxlen characters
	 * 
	 * @see #getName(File)
	 * @see #getValidName(File)
	 * @see #isValid(String)
	 * @see #isValidFilenameLength(File)
	 * @see #fixName(String)
	 * 
	 */
	public static String truncate(String filename, int maxlen) {
		if (filename.length() > maxlen) {
			// Cutting is a plain prefix, so an extension past the limit is lost.
			return filename.substring(0, maxlen);
		} else {
			return filename;
		}
	}

	/**
	 * Truncate pathname to maximum length string and returns a string
	 * representation.
	 * <p>
	 * The longest name is determined by recursively comparing a string value
	 * beginning with the first directory element and leading "n-1" directory
	 * elements, and concatenating the leading directory strings with the final
	 * name.
	 * 
	 * @param filename
	 *            to truncate
	 * 
	 * @param maxlen
	 *            the maximum length of the file name
	 * 
	 * @return a valid filename as a filename not bigger than maxlen characters
	 * 
	 * 
	 */

	public static String truncatePathname(String filename, int maxlen) {

		String truncName;
		StringTokenizer st;
		List<String> strs;

		// truncate over length pathname
		if (filename.length() <= maxlen) {
			return filename;
		} else {

			// Place path elements into array list
			strs = new ArrayList<String>();
			// Repeated backslashes produce no empty elements, since StringTokenizer skips
			// consecutive delimiters.
			st = new StringTokenizer(filename, "\\");
			while (st.hasMoreTokens()) {
				strs.add(st.nextToken());
			}

			truncName = getLongestName(strs, 1, maxlen);

		}
		return truncName;

	}

}
