/*
 * Reads and writes Windows BMP images. A header, a palette and a pixel-data object are built in
 * that order, held in the three fields below, and come either from a little-endian
 * ImageInputStream or from a RenderedImage. Reading validates the header, derives scan-line and
 * palette sizes, reads blue-green-red palette entries and unpacks each bottom-up scan line into
 * one int array per row. Writing buffers header and pixels in a BMPOutputStream, which patches the
 * total file size into bytes 2 to 5 before passing everything to the caller's stream on flush. The
 * accessors read these parts, so a load must come first.
 */
package com.ti.eps.awt.imageIO.iof.BMP;

import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import javax.imageio.stream.ImageInputStream;

public class BMPDataFile
{
	/**
	 * Set together by each load; with the no-argument constructor they stay null, and the getters
	 * would throw NullPointerException until load is called.
	 */
	BMPFileHeader  m_header = null;
	BMPColorUtility m_colors = null;
	BMPFileData    m_data = null;

	public BMPDataFile() { } 

	public BMPDataFile(File file) throws IllegalArgumentException, IOException { 
		load(file);
	}

	public BMPDataFile(ImageInputStream is) throws IOException {
		load(is);
	}

	public BMPDataFile(ImageInputStream is, boolean is_bounded) throws IOException {
		load(is, is_bounded);
	}

	public BMPDataFile(RenderedImage ri) {
		load(ri);
	}

	public int getHeight()
	{
		return m_header.m_height;
	}

	public int getWidth()
	{
		return m_header.m_width;
	}

	public boolean usesPalette()
	{
		return m_header.usesPalette();
	}

	public int getFilePaletteSize()
	{
		return m_header.getPaletteSize();
	}

	/**
	 * Palette images report the count for the rounded bit depth, e.g. a 3-bit file rounds to 4
	 * bits and reports 16 entries. Other images report the header's computed count, which is 0
	 * from 16 bits up when the file lists no colours.
	 */
	public int getPaletteSize()
	{
		if (usesPalette())
			return getPaletteSizeP2();
		else
			return getFilePaletteSize();
	}

    /**
     * Above 8 bits a 1<<bpp table would be too large, so the file's own palette count is used
     * instead.
     */
    protected int getPaletteSizeP2() 
	{
		int palette_bpp;

		if (getBitsPerPixel() <= 8)
			palette_bpp = 1 << getBitsPerPixel();
		else
			palette_bpp = getFilePaletteSize();
	
		return palette_bpp;
    }
	
	public int getBitsPerPixel()
	{
		if (usesPalette())
			return getBitsPerPixelP2();
		else
			return getFileBitsPerPixel();
	}

    protected int getBitsPerPixelP2() 
	{
		// Examples of the rounding: 1 stays 1, 3 becomes 4, 5 becomes 8, 12 becomes 16.
		int bpp = getFileBitsPerPixel();

		// Palette's ColorModel is only able to handle these bit values
		if (bpp > 8)
			bpp = 16;
		else if (bpp > 4)
			bpp = 8;
		else if (bpp > 2)
			bpp = 4;
		else if (bpp > 1)
			bpp = 2;
		return bpp;
    }

	public int getFileBitsPerPixel()
	{
		return m_header.m_bitsPerPixel;
	}

	public byte[] getRedPalette()
	{
		return m_colors.m_red;
	}

	public byte[] getGreenPalette()
	{
		return m_colors.m_green;
	}

	public byte[] getBluePalette()
	{
		return m_colors.m_blue;
	}

	/**
	 * The palette holds only red, green and blue channels, so no alpha table is kept.
	 */
	public byte[] getAlphaPalette()
	{
		return null;
	}

	public int[][] getData()
	{
		return m_data.m_imageData;
	}

	/**
	 * Sets little-endian order itself, since every BMP field is little-endian, and closes the
	 * stream even when loading throws.
	 */
	public int load(File file) throws IOException
	{
		if (!file.exists())  
			throw new FileNotFoundException(file.toString());
		ImageInputStream is = new javax.imageio.stream.FileImageInputStream(file); 
		is.setByteOrder(java.nio.ByteOrder.LITTLE_ENDIAN);
		try {
			return load(is);
		} finally {
			is.close();
		}
	}

	public int load(ImageInputStream is) throws IllegalArgumentException, IOException
	{
		return load(is, false);
	}

    /**
     * Streams passed in directly must already be little-endian, or the signature check fails. Each
     * part reads from where the previous one stopped, and the palette sizes depend on m_header, so
     * this construction order must stay.
     */
    public int load(ImageInputStream is, boolean is_bounded) throws IllegalArgumentException, IOException
    {
        m_header = new BMPFileHeader(is);
        m_colors = new BMPColorUtility(is, m_header);
        m_data   = new BMPFileData(is, m_header, m_colors);
        return 0;
    }

	/**
	 * Builds a 32-bit header with no palette from the image size; pixels are not copied here but
	 * pulled from the image when store runs.
	 */
	public int load(RenderedImage ri)
	{
		m_header = new BMPFileHeader(ri);
		m_colors = new BMPColorUtility(ri);
		m_data = new BMPFileData(ri, m_header, m_colors);
		return 0;
	}

	/**
	 * All bytes stay in memory and reach os only at the final flush, once the file size can be
	 * patched in; os is flushed but not closed.
	 */
	public void store(OutputStream os) throws IOException
	{
		BMPOutputStream bmpOS = new BMPOutputStream(os);
		m_header.store(bmpOS);
		m_colors.store(bmpOS);
		m_data.store(bmpOS);
		
		bmpOS.flush();
	}

	/**
	 * Emits the low size bytes of value, least significant first: 0x12345678 with size 4 gives 78
	 * 56 34 12, and with size 2 gives 78 56.
	 */
	protected void write(OutputStream os, int value, int size) throws IOException
	{
		int mask = 0xFF;
		for(int scan=0; scan<size; scan++)
		{
			os.write(((value>>(8*scan))&mask));
		}
	}

	/**
	 * Expands one scan line into destPixels and sets the top byte of every value to 0xFF. Depths
	 * below 8 bits are unpacked from the high bits of each byte downwards. Pixels of one or more
	 * whole bytes are assembled with the first byte as the lowest.
	 */
	private void packToInt(byte srcPixels[], int srcOffset, int destPixels[],
			int destOffset, int width, int bytesPerPixel, int bitsPerPixel)
    {
        int pixel = 0;
        int destIndex = destOffset;
        int srcIndex = srcOffset;

        // Whole-byte pixels mask each byte with 0xFF to undo sign extension; sub-byte pixels mask
        // to the depth, e.g. 0xF for 4 bits, and 8 bits gives 0xFF as well.
        int mask = (bytesPerPixel > 1 ? 0x000000FF : (((1) << bitsPerPixel) - 1));

        if (bitsPerPixel < 8)
        {
            int bitmask = 0;
            for (int pixAdd = 0; pixAdd < width; pixAdd++) 
	    {
                // bitmask counts the bits already used in the current byte: for 4 bits and byte
                // 0xAB the shifts are 4 then 0, giving 0xA then 0xB, after which srcIndex
                // advances.
                pixel = (srcPixels[srcIndex] >> ((8 - bitsPerPixel) - bitmask)) & mask;
                bitmask += bitsPerPixel;
                if (bitmask >= 8)
                {
                    bitmask -= 8;
                    srcIndex++;
                }
                destPixels[destIndex++] = 0xFF000000 | pixel;
            }
        }
        else 
	{

            for (int pixAdd = 0; pixAdd < width; pixAdd++) 
	    {
                // For 24 bits the bytes B, G, R become B | G<<8 | R<<16, which is 0xFFRRGGBB in
                // ARGB layout.
                pixel = ((int)srcPixels[srcIndex++] & mask);
                int int2 = (bytesPerPixel > 1 ? ((int)srcPixels[srcIndex++] & mask) << 8 : 0);
                int int3 = (bytesPerPixel > 2 ? ((int)srcPixels[srcIndex++] & mask) << 16 : 0);
                int int4 = (bytesPerPixel > 3 ? ((int)srcPixels[srcIndex++] & mask) << 24 : 0);
               
		destPixels[destIndex++] = 0xFF000000 | pixel | int2 | int3;

            }
        }

    } // packToInt

	/**
	*
	*   Output BMP File Stream.
	*
	*   This simple extension of the ByteArrayOutputStream lets me to update the
	*   size of the output file when closing the file.
	*
	**/
	protected class BMPOutputStream extends ByteArrayOutputStream
	{
		/**
		 * The destination stream, which receives bytes only from writeAll.
		 */
		OutputStream m_os;

		public BMPOutputStream(OutputStream os)
		{
			super();
			m_os = os;
		}

		public void flush() throws IOException 
		{
			writeAll();
			m_os.flush();
			super.flush();
		}

		public void close() throws IOException 
		{
			writeAll();
			m_os.close();
			super.close();
		}

		/**
		 * Overwrites bytes 2 to 5, the header's file-size field, with the buffer length in
		 * little-endian order, then writes the whole buffer. At least 6 bytes must already be
		 * buffered. Example: 54 header bytes plus 40 pixel bytes give 94, stored as 5E 00 00 00.
		 */
		protected void writeAll() throws IOException 
		{
			int mask = 0xFF;
			byte[] data = toByteArray();
			data[2] = (byte)(data.length&mask);
			data[3] = (byte)((data.length>>8)&mask);
			data[4] = (byte)((data.length>>16)&mask);
			data[5] = (byte)((data.length>>24)&mask);
			m_os.write(data);
		}
	}

	protected class BMPFileHeader
	{
		// File header information
		static final short BMP_HEADER = 0x4D42;
		/**
		 * m_headerSize, the byte length of the info block, is matched against these to pick the
		 * layout readHeader parses.
		 */
		static final short VERSION_ID_2 = 12;
		static final short VERSION_ID_3 = 40;
		static final short VERSION_ID_4 = 108;
		short m_fileType = BMP_HEADER;
		int   m_fileSize;
		short m_reserved1 = 0;
		short m_reserved2 = 0;
		int   m_imageOffset;
	
		// Information block
		int m_headerSize;
		int m_width;
		int m_height;           //  negative for right-side-up bitmaps
		int m_planes = 1;
		int m_bitsPerPixel;

		// Version 3.x fields
		// Compression methods
		static final int COMPRESSION_NONE = 0x0;
		static final int COMPRESSION_8RLE = 0x1;
		static final int COMPRESSION_4RLE = 0x2;
		static final int COMPRESSION_NONE_EXT = 0x3;
		int m_compressionMethod;
		int m_sizeOfBitmap;
		int m_horzResolution;
		int m_vertResolution;
		int m_numColorsInPalette;
		int m_numImportantColors;
		int m_redMask;
		int m_greenMask;
		int m_blueMask;
		int m_alphaMask;
		int m_csType;
		int m_redX;
		int m_redY;
		int m_redZ;
		int m_greenX;
		int m_greenY;
		int m_greenZ;
		int m_blueX;
		int m_blueY;
		int m_blueZ;
		int m_gammaRed;
		int m_gammaGreen;
		int m_gammaBlue;
	
		// computed information
		int m_actualSizeOfBitmap;
		/**
		 * Bytes per stored row including padding to a 4-byte boundary; set by calcComputedValues.
		 */
		int m_scanLineSize;
		int m_paletteSize;
		int m_noOfPixels;
		int m_bmpVersion;

		public BMPFileHeader(ImageInputStream is) throws IOException
		{
			readHeader(is);
		}

		/**
		*
		*   BMPFileHeader extended constructor
		*
		**/
		public BMPFileHeader(RenderedImage ri)
		{
			m_fileType = BMP_HEADER;
			m_fileSize = -1;			// Will be updated when closing file
			m_reserved1 = 0;
			m_reserved2 = 0;
			// 14 file-header bytes plus the 40-byte info block that store writes; no palette bytes
			// follow, so pixels start directly after.
			m_imageOffset = 54;

			// Information block
			m_headerSize = VERSION_ID_3;
			m_bmpVersion = 3;
			m_width = ri.getWidth();
			m_height = ri.getHeight();
			m_planes = 1;
			// Matches storeFromImage, which writes every pixel as a 4-byte ARGB value.
			m_bitsPerPixel = 32;

			// Version 3.x fields
			// Compression methods
			m_compressionMethod = COMPRESSION_NONE;
			m_sizeOfBitmap = 0;		// Default size of image if zero
			m_horzResolution = 3780;
			m_vertResolution = 3780;
			m_numColorsInPalette = 0;
			m_numImportantColors = 0;

			// Update size of bitmap image
			calcComputedValues();

		}

		/**
		 * Writes exactly 54 bytes in BMP field order, 14 for the file header and 40 for the info
		 * block. m_fileSize is written as held and later overwritten by BMPOutputStream.
		 */
		public void store(OutputStream os) throws IOException
		{
			write(os, m_fileType, 2);
			write(os, m_fileSize, 4);
			write(os, m_reserved1, 2);
			write(os, m_reserved2, 2);
			write(os, m_imageOffset, 4);
			write(os, m_headerSize, 4);
			write(os, m_width, 4);
			write(os, m_height, 4);
			write(os, m_planes, 2);
			write(os, m_bitsPerPixel, 2);
			// Version 3.x fields
			write(os, m_compressionMethod, 4);  // Compression method
			write(os, m_sizeOfBitmap, 4);  // Default size of image if zero
			write(os, m_horzResolution, 4);  // Horizontal resolution
			write(os, m_vertResolution, 4);
			write(os, m_numColorsInPalette, 4);
			write(os, m_numImportantColors, 4);
			// Silently ignore 4.x fields
		}

		/**
		 * True for every depth below 16 bits, and above that only when the file lists a colour
		 * count.
		 */
		public boolean usesPalette()
		{
			return (m_paletteSize > 0);
		}

		public int getPaletteSize()
		{
			return m_paletteSize;
		}

		void readHeader(ImageInputStream is) throws IOException
		{
			// File header information
			m_fileType = is.readShort();
			// Read little-endian, the first short must equal the BMP signature; anything else is
			// rejected before more fields are read.
			if (m_fileType != BMPFileHeader.BMP_HEADER)
				throw new IllegalArgumentException("Not a BMP file");

			// Version 2 headers have no compression field, so uncompressed is assumed unless
			// readVersion3x or readVersion4x overwrite it.
			m_compressionMethod = COMPRESSION_NONE;		// Default case
			m_fileSize = is.readInt();
			m_reserved1 = is.readShort();
			m_reserved2 = is.readShort();
			m_imageOffset = is.readInt();            // Image offset

			// Read specifics about image contents	
			m_headerSize = is.readInt();
			if (m_headerSize == VERSION_ID_2)
			{
				readVersion2x(is);
			}
			else if (m_headerSize == VERSION_ID_3)
			{
				readVersion3x(is);
			}
			else if (m_headerSize == VERSION_ID_4)
			{
				readVersion4x(is);
			}
			else
			{
				throw new IllegalArgumentException("Unsupported BMP version " + m_headerSize);
			}

			// Only non-negative heights, which mean bottom-up rows, pass; readNoCompression fills
			// rows from the last one upwards.
			if (!isUpsideDown()) 
			{
				throw new IllegalArgumentException("Unsupported topdown BMPs");
			}

			if (m_width < 0)
			{
				throw new IllegalArgumentException("Invalid BMP width " + m_width);
			}

			if (m_bitsPerPixel < 1 || m_bitsPerPixel > 32)
			{
				throw new IllegalArgumentException("Unsupported BMP bit depth " + m_bitsPerPixel);
			}

			// Computed in long so that calcComputedValues can repeat these products in int without
			// overflow. Example: width 10 at 24 bits gives 271 bits, 8 words, 32 bytes per row.
			long scanLineBits = (long) m_width * m_bitsPerPixel + 31;
			long scanLineSize = (scanLineBits / 32) * 4;
			if (scanLineBits > Integer.MAX_VALUE
					|| (long) m_width * m_height > Integer.MAX_VALUE
					|| scanLineSize * m_height > Integer.MAX_VALUE)
			{
				throw new IllegalArgumentException("Unsupported BMP dimensions " + m_width + "x" + m_height);
			}

			// The listed colours may not exceed what the depth can index, e.g. 256 at 8 bits; the
			// 1L operand keeps the shift valid at 32 bits.
			if (m_numColorsInPalette < 0 || m_numColorsInPalette > (1L << m_bitsPerPixel))
			{
				throw new IllegalArgumentException("Invalid BMP palette size " + m_numColorsInPalette);
			}

			calcComputedValues();
		
		}	// readHeader

		/**
		 * Callers must set width, height, depth, m_sizeOfBitmap and m_numColorsInPalette first,
		 * because every derived size comes from them.
		 */
		void calcComputedValues()
	    {
	        // Pad scan lines to multiple of 4 bytes
			m_noOfPixels = m_width * m_height;
	        m_scanLineSize = ((m_width * m_bitsPerPixel + 31) / 32) * 4;
	
	        if (m_sizeOfBitmap != 0)
	            m_actualSizeOfBitmap = m_sizeOfBitmap;
	        else
	            m_actualSizeOfBitmap = m_scanLineSize * m_height;
	
	        // Zero listed colours means the full table for the depth, e.g. 256 entries at 8 bits,
	        // and no palette from 16 bits up.
	        if (m_numColorsInPalette != 0)
	            m_paletteSize = m_numColorsInPalette;
	        else if (m_bitsPerPixel < 16)
	            m_paletteSize = 1 << m_bitsPerPixel;
	        else
	            m_paletteSize = 0;
		}

		void readVersion2x(ImageInputStream is) throws IOException
		{
			m_bmpVersion = 2;
			// Version 2 stores width and height in 16 bits, read here as signed shorts.
			m_width = is.readShort();
			m_height = is.readShort();
			m_planes = is.readUnsignedShort();
			m_bitsPerPixel = is.readUnsignedShort();	
		}

		public boolean isUpsideDown()
		{
			return m_height >= 0;
		}

		void readVersion3x(ImageInputStream is) throws IOException
		{
			m_bmpVersion = 3;
			m_width = is.readInt();
			m_height = is.readInt();
			m_planes = is.readUnsignedShort();
			m_bitsPerPixel = is.readUnsignedShort();	
			m_compressionMethod = is.readInt();
			m_sizeOfBitmap = is.readInt();
			m_horzResolution = is.readInt();
			m_vertResolution = is.readInt();
			m_numColorsInPalette = is.readInt();
			m_numImportantColors = is.readInt();

			// Windows 95 NT 3.5 non-standard header
			if (m_compressionMethod == COMPRESSION_NONE_EXT)
			{
       			// Only with this compression value are three mask words read after the info block.
       			m_redMask = is.readInt();
        		m_greenMask = is.readInt();
        		m_blueMask = is.readInt();
			}
			else
        	{
            	// Otherwise 16-bit pixels get 5 bits per channel, red highest, with the top bit in
            	// no mask.
            	if (m_bitsPerPixel == 16)
            	{
                	m_redMask = 0x7c00;
                	m_greenMask = 0x03e0;
                	m_blueMask = 0x001f;
                	m_alphaMask = 0x0000;
            	}
        	}
		}

		/**
		 * Reads the version 3 fields, then masks, colour-space type, endpoints and gamma; the
		 * stream must sit just after the header-size word.
		 */
		void readVersion4x(ImageInputStream is) throws IOException
		{
			m_bmpVersion = 4;
			m_width = is.readInt();
			m_height = is.readInt();
			m_planes = is.readUnsignedShort();
			m_bitsPerPixel = is.readUnsignedShort();	
			m_compressionMethod = is.readInt();
			m_sizeOfBitmap = is.readInt();
			m_horzResolution = is.readInt();
			m_vertResolution = is.readInt();
			m_numColorsInPalette = is.readInt();
			m_numImportantColors = is.readInt();
			// Version 4.x fields
			m_redMask = is.readInt();
			m_greenMask = is.readInt();
			m_blueMask = is.readInt();
			m_alphaMask = is.readInt();
			m_csType = is.readInt();
			m_redX = is.readInt();
			m_redY = is.readInt();
			m_redZ = is.readInt();
			m_greenX = is.readInt();
			m_greenY = is.readInt();
			m_greenZ = is.readInt();
			m_blueX = is.readInt();
			m_blueY = is.readInt();
			m_blueZ = is.readInt();
			m_gammaRed = is.readInt();
			m_gammaGreen = is.readInt();
			m_gammaBlue = is.readInt();
		}

		public String toString()
		{
			return "BMP Header " +
					" m_headerSize=" + m_headerSize +
					" m_width=" + m_width +
					" m_height=" + m_height +
					" m_planes=" + m_planes +
					" m_bitsPerPixel=" + m_bitsPerPixel +
					" m_compressionMethod=" + m_compressionMethod +
					" m_sizeOfBitmap=" + m_sizeOfBitmap +
					" m_actualSizeOfBitmap=" + m_actualSizeOfBitmap +
					" m_scanLineSize=" + m_scanLineSize +
					" m_horzResolution=" + m_horzResolution +
					" m_vertResolution=" + m_vertResolution +
					" m_numColorsInPalette=" + m_numColorsInPalette +
					" m_numImportantColors=" + m_numImportantColors;
		}

	}	// BMPFileHeader

	protected class BMPFileData
	{
		// Pixels for non-palette images, palette indexes for palette images
		int[][] m_imageData = null;
		
		/**
		 * Set only by the RenderedImage constructor; store falls back to it when m_imageData is
		 * null.
		 */
		RenderedImage m_renderedImage = null;
		BMPFileHeader m_bmpHeader = null;
		BMPColorUtility m_bmpColor = null;

		public BMPFileData(ImageInputStream is, BMPFileHeader header, BMPColorUtility bmpColor)
		{
			readData(is, header, bmpColor);
		}

		public BMPFileData(RenderedImage ri, BMPFileHeader header, BMPColorUtility bmpColor)
		{
			m_renderedImage = ri;
			m_bmpHeader = header;
			m_bmpColor = bmpColor;
		}

		public void store(OutputStream os) throws IOException
		{
			if (m_imageData != null)
				storeFromData(os);
			else
				storeFromImage(os);
		}	// store

		/**
		*
		*   Store the image data from an ImageData array.
		*
		**/
		protected void storeFromData(OutputStream os) throws IOException
		{
			// Rows go out from the last array row to the first, the bottom-up order a positive
			// height declares, with four bytes per stored value.
			for(int scan1 = m_imageData.length-1; scan1>=0; scan1--)
			{
				for(int scan2 = 0; scan2<m_imageData[scan1].length; scan2++)
				{
					write(os, m_imageData[scan1][scan2], 4);
				}
			}
		} // storeFromData

		/**
		*
		*   Store the image data from an Image.
		*
		**/
		protected void storeFromImage(OutputStream os) throws IOException
		{
			int width = m_renderedImage.getWidth();
			int height = m_renderedImage.getHeight();
			java.awt.Rectangle rect = new java.awt.Rectangle(0,0,width,height);
			Raster r = m_renderedImage.getData(rect);
			// Must be the output buffer for image so create enough room for each scan line
			int[] buffer = new int[width*r.getNumBands()];
			ColorModel cm = m_renderedImage.getColorModel();
			// Rows go out bottom-up. Each pixel is converted to ARGB by the image's colour model
			// and written little-endian as B, G, R, A bytes, matching the 32-bit header.
			for(int scan1 = height-1; scan1>=0; scan1--)
			{
				r.getPixels(0,scan1,width,1,buffer);
				for(int scan2 = 0; scan2<width; scan2++)
				{
					Object o = r.getDataElements(scan2, scan1, null);
					write(os, cm.getRGB(o), 4);
				}
			}
		} // storeFromImage

		void readData(ImageInputStream is, BMPFileHeader header, BMPColorUtility bmpColor)
		{
			// Uncompressed and bitfield data share one reader; any value outside the four known
			// methods is rejected.
			switch(header.m_compressionMethod)
			{
				case BMPFileHeader.COMPRESSION_NONE:
				{
					readNoCompression(is, header, bmpColor);
				}
				break;
	
				case BMPFileHeader.COMPRESSION_NONE_EXT:
				{
					readNoCompression(is, header, bmpColor);
				}
				break;
	
				case BMPFileHeader.COMPRESSION_8RLE:
				{
				}
				break;
	
				case BMPFileHeader.COMPRESSION_4RLE:
				{
				}
				break;

				default:
					throw new IllegalArgumentException("Unsupported BMP compression " + 
													header.m_compressionMethod);
			}
		}	// readData

		/**
		 * Reads from the stream's current position, just after the palette, one padded row at a
		 * time. Above 8 bits, row arrays are sized from the padded row: width 3 at 16 bits gives
		 * an 8-byte row and 4 entries, the last left 0.
		 */
		void readNoCompression(ImageInputStream is, BMPFileHeader header, BMPColorUtility bmpColor)
		{
		    // Read the scan lines from last to first and store them
		    // in the correct order in m_imageData.
		    m_imageData = new int[header.m_height][];
		    byte[] buffer = new byte[header.m_scanLineSize];
		    for (int scan = header.m_height-1; scan>=0; scan--) 
		    {
		        try {
		            // A short read is logged rather than thrown, and the row is still unpacked
		            // from whatever the buffer holds.
		            is.readFully(buffer, 0, header.m_scanLineSize);
		        } catch (IOException ex) {
		            //Most likely a bad file
		            Logger.getLogger(getClass().getName()).info("Corrupt BMP file; BMP file is missing bytes...");
		        }
		
		        // The 16-, 24- and 32-bit depths are packed in whole bytes; lower depths are
		        // packed as fields of the file's bit width, and 8-bit indexes take the byte path
		        // with mask 0xFF.
		        if(header.m_bitsPerPixel > 8)
		        {
		            // Create buffer in which to pack the pixels (if necessary)
		            m_imageData[scan] = new int[header.m_scanLineSize/(header.m_bitsPerPixel/8)];
		        }
		        else
		        {
		            // Create buffer in which to pack the pixels (if necessary)
		            m_imageData[scan] = new int[header.m_width];
		        }

		        // Pack the data into Java UI format.
				if (header.m_bitsPerPixel == 32)
		        	BMPDataFile.this.packToInt(buffer, 0, m_imageData[scan], 0, header.m_width, 4, 8);
				else
				if (header.m_bitsPerPixel == 24)
		        	BMPDataFile.this.packToInt(buffer, 0, m_imageData[scan], 0, header.m_width, 3, 8);
				else
				if (header.m_bitsPerPixel == 16)
		        	BMPDataFile.this.packToInt(buffer, 0, m_imageData[scan], 0, header.m_width, 2, 8);
		        else
		          	BMPDataFile.this.packToInt(buffer, 0, m_imageData[scan], 0, header.m_width, 1, header.m_bitsPerPixel);
		    } // end for scan
		}	// readNoCompression

	}	// BMPFileData

	/**
	 * Holds the palette as three parallel channel arrays. The stream constructor sizes them with
	 * the outer getPaletteSize, which reads m_header, so m_header must be set before this object
	 * is created.
	 */
	protected class BMPColorUtility
	{
		private byte[] m_red;
		private byte[] m_green;
		private byte[] m_blue;

		/**
		 * Leaves the arrays null, so the palette getters return null for images built from a
		 * RenderedImage.
		 */
		public BMPColorUtility(RenderedImage ri)
		{
		}

		public BMPColorUtility(ImageInputStream is, BMPFileHeader header) throws IOException
		{
			// Create palettes
			m_red = new byte[getPaletteSize()];
			m_green = new byte[getPaletteSize()];
			m_blue = new byte[getPaletteSize()];
			
			if (getFilePaletteSize() > 0)
			{
           		// Entries are stored blue, green, red; version 3 and 4 files add a fourth byte per
           		// entry, version 2 files do not.
           		for(int scan=0; scan<getFilePaletteSize(); scan++)
           		{
               		m_blue[scan] = is.readByte();
               		m_green[scan] = is.readByte();
               		m_red[scan] = is.readByte();
               		if (header.m_bmpVersion == 3 || header.m_bmpVersion == 4)
                   		is.readByte();  // Read padding
           		}
			}
		}

		public void store(OutputStream os)
		{
		}

	}


} // BMPDataFile
