/*
 * Replacement for the maker's I/O library CSV reader (com.ti.et.io.CsvReader), which no registry
 * serves: reads comma-separated records; a field in double quotes may hold commas, line ends and
 * doubled quotes; records end at CR, LF or CRLF; blank lines are skipped.
 */
package com.ti.et.io;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader
{
	private final Reader reader;

	public CsvReader(Reader reader)
	{
		this.reader = reader;
	}

	/**
	 * Reads every record to the end.
	 * @return the records, each an ArrayList of its fields as strings
	 */
	public List<ArrayList<String>> getAllRecords() throws IOException
	{
		List<ArrayList<String>> records = new ArrayList<ArrayList<String>>();
		ArrayList<String> record = new ArrayList<String>();
		StringBuilder field = new StringBuilder();
		boolean quoted = false;
		boolean fieldStarted = false;
		int c = reader.read();
		while (c != -1)
		{
			char ch = (char) c;
			if (quoted)
			{
				if (ch == '"')
				{
					c = reader.read();
					if (c == '"')
					{
						field.append('"');
					}
					else
					{
						quoted = false;
						continue;
					}
				}
				else
				{
					field.append(ch);
				}
			}
			else if (ch == '"' && field.length() == 0)
			{
				quoted = true;
				fieldStarted = true;
			}
			else if (ch == ',')
			{
				record.add(field.toString());
				field.setLength(0);
				fieldStarted = true;
			}
			else if (ch == '\r' || ch == '\n')
			{
				endRecord(records, record, field, fieldStarted);
				record = new ArrayList<String>();
				fieldStarted = false;
				if (ch == '\r')
				{
					c = reader.read();
					if (c != '\n')
						continue;
				}
			}
			else
			{
				field.append(ch);
				fieldStarted = true;
			}
			c = reader.read();
		}
		endRecord(records, record, field, fieldStarted);
		return records;
	}

	private static void endRecord(List<ArrayList<String>> records, ArrayList<String> record, StringBuilder field, boolean fieldStarted)
	{
		if (fieldStarted || field.length() > 0 || !record.isEmpty())
		{
			record.add(field.toString());
			records.add(record);
		}
		field.setLength(0);
	}
}
