package com.ti.eps.awt.imageIO.iof.share;

import java.io.IOException;
import java.io.InputStream;

/** 
 * Provides useful methods for working with IO
 */
public class IOUtil
{
	/**
	 * Fills a buffer with the data from stream, up to length bytes
	 * read starting at offset. The buffer is enlarged if it is too small.
	 * 
	 * Note: this method will not cause the buffer to shrink.
	 * 
	 * @param length the maximum number of bytes to read
	 * @return the buffer
	 */
	public static byte[] fill(InputStream stream, byte[] buffer,
			   				  int offset, int length) throws IOException 
	{
		// Grows the buffer to exactly offset+length and copies the old contents, so bytes already
		// held before offset are kept.
		if(offset+length > buffer.length) {
			byte [] altBuffer = new byte[offset+length];
			System.arraycopy( buffer, 0, altBuffer, 0, buffer.length );
			buffer = altBuffer;
		}
		
		int bytesRead = 0;
		
		// Loops because a single read may return fewer bytes than asked; it stops at end of stream
		// and returns the buffer without saying how many bytes were filled.
		while (length > 0 && (bytesRead = stream.read(buffer, offset, length)) >= 0)
        {
			offset += bytesRead;
			length -= bytesRead;
        }
		
		return buffer;
	}
	
	// Can never instanciate this class
	private IOUtil() { }
}
