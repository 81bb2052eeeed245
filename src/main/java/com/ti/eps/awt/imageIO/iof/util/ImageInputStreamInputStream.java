package com.ti.eps.awt.imageIO.iof.util;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * <p>This class provides a wrapper around an ImageInputStream to allow for
 * classical input stream access.</p>
 */
public class ImageInputStreamInputStream extends InputStream 
{
	ImageInputStream m_iis = null;
	
	public ImageInputStreamInputStream(ImageInputStream iis)
	{
		m_iis = iis;
	}
	
	@Override
	public int read() throws IOException 
	{
		// Only the single-byte read is forwarded; bulk reads use InputStream's default
		// byte-by-byte loop.
		return m_iis.read();
	}
}
