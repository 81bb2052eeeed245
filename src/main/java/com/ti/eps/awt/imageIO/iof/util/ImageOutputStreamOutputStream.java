package com.ti.eps.awt.imageIO.iof.util;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.stream.ImageOutputStream;

/**
 * <p>This class provides a wrapper around an ImageOutputStream to allow for
 * classical output stream access.</p>
 */
public class ImageOutputStreamOutputStream extends OutputStream {

	ImageOutputStream m_ios = null;
	
	public ImageOutputStreamOutputStream(ImageOutputStream ios)
	{
		m_ios = ios;
	}
	
    /**
     * This overload takes a byte, so it does not override OutputStream.write(int); it is only
     * chosen when the caller passes a byte.
     */
    public void write(byte b) throws IOException {
    	m_ios.write(b);
	}
	
	@Override
	public void write(int v) throws IOException {
    	// Forwards the int as given; the ImageOutputStream writes only its low eight bits.
    	m_ios.write(v);
	}
}
