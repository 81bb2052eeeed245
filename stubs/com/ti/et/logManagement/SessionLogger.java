/*
 * Replacement for the maker's log management library (com.ti.et.logManagement.SessionLogger),
 * which no registry serves: writes the class log, one CSV file per class under the folder the
 * system property "sessionlog.dir" names (default: <java.io.tmpdir>/session-logs). Lines:
 *   BEGIN,<time>,<class>            ATTENDANCE,<last name>,<first name>,<school id>
 *   ACTIVITY,<type>,<file>,<time>,<count>            END,<time>,<students>,<section>
 */
package com.ti.et.logManagement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SessionLogger
{
	/** System property naming the folder of the class logs. */
	public static final String LOG_DIR_PROPERTY = "sessionlog.dir";

	/** Activities: send (missing, full), collect (missing, full), delete, redistribute, unprompted send. */
	public enum ACTIVITY_TYPE
	{
		SM, SF, CM, CF, DF, RD, US
	}

	private static final Logger LOGGER = Logger.getLogger(SessionLogger.class.getName());
	private static final SessionLogger INSTANCE = new SessionLogger();

	private File logFile;

	public static SessionLogger getInstance()
	{
		return INSTANCE;
	}

	/** The folder of the class logs, read from the system property on each call. */
	public static File getLogDirectory()
	{
		String dir = System.getProperty(LOG_DIR_PROPERTY);
		if (dir == null || dir.length() == 0)
			return new File(System.getProperty("java.io.tmpdir"), "session-logs");
		return new File(dir);
	}

	/** Starts the log file of a new class. */
	public synchronized void logBeginClass(String className)
	{
		File dir = getLogDirectory();
		dir.mkdirs();
		String base = "class_" + String.valueOf(className).replaceAll("[^A-Za-z0-9_-]", "_") + "_"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date());
		File file = new File(dir, base + ".csv");
		for (int i = 1; file.exists(); i++)
			file = new File(dir, base + "_" + i + ".csv");
		logFile = file;
		write("BEGIN", time(System.currentTimeMillis()), className);
	}

	public synchronized void logEndClass(int numberOfStudents, String sectionName)
	{
		write("END", time(System.currentTimeMillis()), String.valueOf(numberOfStudents), sectionName);
	}

	public synchronized void logAttendance(String lastName, String firstName, String schoolId)
	{
		write("ATTENDANCE", lastName, firstName, schoolId);
	}

	public synchronized void logActivity(ACTIVITY_TYPE type, String fileName, long time, int count)
	{
		write("ACTIVITY", String.valueOf(type), fileName, time(time), String.valueOf(count));
	}

	/** The log file of the current (or last) class, or null before the first class (test hook). */
	public synchronized File getLogFile()
	{
		return logFile;
	}

	private void write(String... fields)
	{
		if (logFile == null)
			logBeginClass(null);
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < fields.length; i++)
		{
			if (i > 0)
				line.append(',');
			String field = fields[i] == null ? "" : fields[i];
			if (field.matches("(?s).*[,\"\\r\\n].*"))
				field = '"' + field.replace("\"", "\"\"") + '"';
			line.append(field);
		}
		line.append(System.lineSeparator());
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(logFile, true), StandardCharsets.UTF_8);
			try
			{
				out.write(line.toString());
			}
			finally
			{
				out.close();
			}
		}
		catch (IOException e)
		{
			LOGGER.log(Level.WARNING, "cannot write the class log " + logFile, e);
		}
	}

	private static String time(long millis)
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
