/*
 * Formats java.util.logging records as one text line: milliseconds since this class was loaded,
 * padded to eight digits, then a short level code in angle brackets, the logger name, the source
 * class and method, the message and CRLF, followed by any stack trace. format clears and refills
 * one buffer per instance, so calls on the same formatter share it.
 */
package com.ti.eps.nav.host;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class AppLogFormatter extends Formatter {

	/**
	 * Time base for every record; a record stamped before class load gives a negative value.
	 */
	private static final long INIT_MILLIS = System.currentTimeMillis();

	/**
	 * Pads to eight digits, e.g. 1234 ms becomes "00001234"; longer values print in full.
	 */
	private static final NumberFormat MILLIS_FMT = new DecimalFormat(
			"00000000");

	/**
	 * A level missing from this map, such as a custom level, is appended as "null".
	 */
	private static final Map<Level, String> LEVEL_STRINGS = new HashMap<Level, String>();

	static {
		LEVEL_STRINGS.put(Level.SEVERE, "E");
		LEVEL_STRINGS.put(Level.WARNING, "W");
		LEVEL_STRINGS.put(Level.INFO, "I");
		LEVEL_STRINGS.put(Level.CONFIG, "C");
		LEVEL_STRINGS.put(Level.FINE, "D");
		LEVEL_STRINGS.put(Level.FINER, "DD");
		LEVEL_STRINGS.put(Level.FINEST, "DDD");
	}

	private StringBuffer buf = new StringBuffer();

	public String format(LogRecord record) {
		// Reset the reused buffer so text from the previous record is not carried over.
		buf.setLength(0);

		long millis = record.getMillis() - INIT_MILLIS;
		buf.append(MILLIS_FMT.format(millis));
		buf.append(" <");
		buf.append(LEVEL_STRINGS.get(record.getLevel()));
		buf.append("> <");
		buf.append(record.getLoggerName());
		buf.append("> ");
		buf.append( " - " + record.getSourceClassName() + " " + record.getSourceMethodName() + " - " );
		buf.append(formatMessage(record));
		buf.append("\r\n");
		// The trace, if any, goes after the CRLF, so it starts on its own line.
		processThrowable(buf, record.getThrown());

		return buf.toString();
	}

	private void processThrowable(StringBuffer buffer, Throwable thrown) {
		if (thrown != null) {
			StringWriter stringWriter = new StringWriter();
			PrintWriter printWriter = new PrintWriter(stringWriter);
			thrown.printStackTrace(printWriter);
			printWriter.close();
			buffer.append(stringWriter.getBuffer());
		}

	}
}
