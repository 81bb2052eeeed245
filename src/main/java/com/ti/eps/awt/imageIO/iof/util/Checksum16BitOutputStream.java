package com.ti.eps.awt.imageIO.iof.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>Passes every byte through to the wrapped stream and keeps the running
 * sum of the bytes written, as the calculator data files' checksum.</p>
 */
public class Checksum16BitOutputStream extends FilterOutputStream
{
	/**
	 * The sum keeps growing; getChecksum() only reads it and never resets it.
	 */
	private int m_sum = 0;

	public Checksum16BitOutputStream(OutputStream out)
	{
		super(out);
	}

	public void write(int b) throws IOException
	{
		out.write(b);
		// The mask counts each byte as 0 to 255, so a byte -1 adds 255, not -1.
		m_sum += (b & 0xff);
	}

	/**
	 * @return the low 16 bits of the sum of all bytes written so far
	 */
	public short getChecksum()
	{
		// The int sum may wrap after about 8.4 million bytes, but its low 16 bits stay correct.
		// Example: a sum of 0x10005 gives 5.
		return (short) m_sum;
	}
}
