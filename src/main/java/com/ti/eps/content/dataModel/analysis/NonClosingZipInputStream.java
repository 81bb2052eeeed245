/*
 * ZipInputStream whose close() does nothing, so the wrapped stream stays open after the zip
 * reading ends.
 */
package com.ti.eps.content.dataModel.analysis;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class NonClosingZipInputStream extends ZipInputStream {
	public NonClosingZipInputStream(InputStream zin) {
		super(zin);
	}

	// intentionally leaves the underlying stream open
	@Override
	public void close() {
		;
	}

	@Override
	public int read() throws IOException {
		return (super.read());
	}
}
