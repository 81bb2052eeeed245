package com.ti.eps.content.dataModel.analysis;

import com.ti.util.CharBuffer;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Utility class that extends PrintWriter to print Comma Delimited output, taking care to encode special character
 * sequences.
 * <p>
 * 
 * Using this class allows proper usage of CSV encoding within exported Analysis data.
 */

public class CsvPrintWriter extends PrintWriter
{

    public static String getClassAuthor()
    {
        return "author@tools.example"; //$NON-NLS-1$
    }

    public static String getClassVersion()
    {
        return "$Id: CsvPrintWriter.java,v 1.2 2007/12/07 01:57:27 builder Exp $"; //$NON-NLS-1$
    }

    /**
     * Zero-based count of cells written in the current row; a separator is printed before every
     * cell except the first.
     */
    private int curCol = 0;

    /**
     * Counts finished rows; used only to detect the very first cell of the output.
     */
    private int curRow = 0;

    /**
	 * @see java.io.PrintWriter#PrintWriter(OutputStream)
	 * @param arg0
	 */
    public CsvPrintWriter(OutputStream arg0)
    {
        super(arg0);
    }

    /**
	 * @see java.io.PrintWriter#PrintWriter(OutputStream, boolean)
	 * @param arg0
	 * @param arg1
	 */
    public CsvPrintWriter(OutputStream arg0, boolean arg1)
    {
        super(arg0, arg1);
    }

    /**
	 * @see java.io.PrintWriter#PrintWriter(Writer)
	 * @param arg0
	 */
    public CsvPrintWriter(Writer arg0)
    {
        super(arg0);
    }

    /**
	 * @see java.io.PrintWriter#PrintWriter(Writer, boolean)
	 * @param arg0
	 * @param arg1
	 */
    public CsvPrintWriter(Writer arg0, boolean arg1)
    {
        super(arg0, arg1);
    }

    /**
	 * Properly encode a string for put within CSV content.
	 * 
	 * @param str String to encode
	 * @param forceQuote if text must be quoted
	 * @return encoded String
	 */
    private String encodeString(String str, boolean forceQuote)
    {
        int len = str.length();
        // Adds 8 chars of headroom for quotes and doubled quote characters.
        CharBuffer ret = new CharBuffer(len + 8);

        for (int i = 0; i < len; i++)
        {
            char c = str.charAt(i);

            switch (c)
            {
            // An embedded quote is doubled and forces the field to be quoted, for example a"b
            // becomes "a""b".
            case '"':
                forceQuote = true;
                ret.append("\"\""); //$NON-NLS-1$
                break;
            // A comma forces quoting and is then copied through unchanged by falling into the
            // default case.
            case ',':
            case '\n':
            case '\r':
                forceQuote = true;
                // !!!IMPORTANT fallthrough
            default:
                ret.append(c);
                break;
            }
        }

        // quote string if needed
        if (forceQuote)
        {
            // Wraps the whole field in quotes after the escaping pass.
            ret.insert(0, '"');
            ret.append('"');
        }

        // dump string
        return ret.toString();
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation.
	 * 
	 * @param cell Value of the cell.
	 */
    public void printCell(boolean cell)
    {
        // Post-increment: the first cell of a row (curCol 0) gets no leading comma.
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        print(String.valueOf(cell));
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation.
	 * 
	 * @param cell Value of the cell.
	 */
    public void printCell(double cell)
    {
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        print(String.valueOf(cell));
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation.
	 * 
	 * @param cell Value of the cell.
	 */
    public void printCell(float cell)
    {
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        print(String.valueOf(cell));
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation.
	 * 
	 * @param cell Value of the cell.
	 */
    public void printCell(int cell)
    {
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        print(String.valueOf(cell));
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation.
	 * 
	 * @param cell Value of the cell.
	 */
    public void printCell(long cell)
    {
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        print(String.valueOf(cell));
    }

    /**
	 * Wrapper method to print() that enforces CSV comma style separation for non-`null` values.
	 * 
	 * @param cell Value of the cell, if any.
	 */
    public void printCell(Object cell)
    {
        boolean preformatted = false;
        // String.valueOf never returns null, so str is "null" when cell is null.
        String str = String.valueOf(cell);
        // force quoting when the very first cell starts with "ID"
        if ((str != null) && (curCol == 0) && (curRow == 0) && str.startsWith("ID")) //$NON-NLS-1$
        {
            // A first cell starting with "ID" is always quoted, for example ID becomes "ID".
            preformatted = true;
        }

        // The separator is written even for a null cell, so a null leaves an empty field and the
        // column alignment is kept.
        if (curCol++ > 0)
        {
            print(","); //$NON-NLS-1$
        }
        // A null cell writes nothing, not the text "null".
        if (cell != null)
        {
            print(encodeString(str, preformatted));
        }
    }

    /**
	 * Finish this row, writing line end character, and advancing to next row.
	 */
    public void printRow()
    {
        // Rows always end with a bare "\n", whatever the platform line separator.
        print("\n"); //$NON-NLS-1$
        // Resets the column count so the next cell starts without a comma.
        curCol = 0;
        curRow++;
    }

    /**
	 * Convenience method to write an Array of Objects as a row, and advancing to next row.
	 * 
	 * @param cells
	 */
    public void printRow(Object[] cells)
    {
        // Throws NullPointerException if cells is null; an empty array writes an empty line.
        for (Object cell : cells)
        {
            printCell(cell);
        }
        printRow();
    }
}
