package com.ti.eps.awt.imageIO.iof.TI83Plus;

import com.ti.eps.awt.imageIO.iof.share.TIGenericDevice.CalcDatum;
import com.ti.eps.awt.imageIO.iof.util.ImageOutputStreamOutputStream;

import java.awt.Rectangle;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image writer for TI-83 PLUS images.
 */

public class TI83PlusImageWriter extends ImageWriter {

    /**
     * Offset where the data length is written (little endian)
     * within the block
     */
    static final int DATA_LENGTH_OFFSET=0;

    /**
     * Offset where the image data starts
     */
    static final int IMAGE_DATA_OFFSET=2;

    /**
     * Number of non-sample bytes
     */
    static final int NON_SAMPLE_BYTES=2;

    /**
     * Create a new output image writer for TI Graphing calculator images
     */

    protected TI83PlusImageWriter(ImageWriterSpi originator) {
        super(originator);
    }

    /**
     * Sets the destination to the given
     * <code>ImageOutputStream</code> or other
     * <code>Object</code>.  Passing in <code>null</code> unsets the
     * destination.
     *
     * @param output An <code>ImageOutputStream</code> or other
     * <code>Object</code> to use for future writing.
     *
     * @exception IllegalArgumentException if <code>output</code> is
     * not an <code>ImageOutputStream</code>.
     */

    public void setOutput(Object output) {
        // The superclass stores the output before the type check, so a rejected non-stream object
        // stays set as the output when the exception is thrown.
        super.setOutput(output);
        if (output != null)
            if (!(output instanceof ImageOutputStream))
                throw new IllegalArgumentException("output not an ImageOutputStream!");
    }

    /**
     * Gets a default <code>ImageWriteParam</code>.
     *
     * @return a new <code>ImageWriteParam</code>.
     */

    public ImageWriteParam getDefaultWriteParam() {
        return new ImageWriteParam(getLocale());
    }

    /**
     * Returns <code>null</code>; this plug-in doesn't use stream
     * metadata.
     *
     */

    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param) { return null; }

    /**
     * Write an image as a Monograph plane.
     *
     * @throws IllegalArgumentException if the specified source band
     * is too high.
     * @throws IOException if an error occurs.
     */
    public void write(IIOMetadata inData,
                      IIOImage image,
                      ImageWriteParam param) throws IOException {
        RenderedImage inputImage = image.getRenderedImage();

        // The source is clipped to at most 96 by 63 pixels; larger images lose their right and
        // bottom edges rather than being scaled.
        int inputWidth  = (inputImage.getWidth() > 96 ? 96 : inputImage.getWidth());
        int inputHeight = (inputImage.getHeight() > 63 ? 63 : inputImage.getHeight());

        // Figure out what region to read
        Rectangle sourceRegion =
            new Rectangle(0, 0, inputWidth, inputHeight);

        int sourceXSubsampling=1, sourceYSubsampling=1;
        int[] bandNums = null;

        if (param != null) {
            // Clip source region to be within actual image
            if (param.getSourceRegion() != null)
                sourceRegion = sourceRegion.intersection(param.getSourceRegion());
            // Get subsampling
            sourceXSubsampling = param.getSourceXSubsampling();
            sourceYSubsampling = param.getSourceYSubsampling();

            // Read bands
            bandNums = param.getSourceBands();

            // Create source rect from subsampling
            int ss_x = param.getSubsamplingXOffset();
            int ss_y = param.getSubsamplingYOffset();

            // Shifting the region by the subsampling offset shrinks it by the same amount, so a
            // 96-wide region with an x offset of 2 becomes 94 wide starting at x = 2.
            sourceRegion.x += ss_x;
            sourceRegion.y += ss_y;
            sourceRegion.width  -= ss_x;
            sourceRegion.height -= ss_y;
        }

        int sourceWidth  = sourceRegion.width;
        int sourceHeight = sourceRegion.height;

        // Raster currently is all of the bands from this image
        Raster inputRaster = inputImage.getData(sourceRegion);

        int inputBands = inputRaster.getNumBands();
        int outputBands = 1;

        // Only the upper bound is checked here; a band list is passed on to createChild unchanged.
        if (bandNums != null) {


            for (int i = 0; i < bandNums.length; i++) {
                if (bandNums[i] >= inputBands )
                    throw new IllegalArgumentException("bad band!");
            }
        }

        // Construct a child raster that omits any unwanted bands
        // and regions. Make sure a 0 band index means first band we want
        inputRaster = inputRaster.createChild(sourceRegion.x,
                                              sourceRegion.y,
                                              sourceWidth,
                                              sourceHeight,
                                              0, 0,
                                              bandNums);

        // Determine size of output image
        int outWidth =
            (sourceWidth + sourceXSubsampling - 1) / sourceXSubsampling;
        // Rounds up so a partial final step still yields a pixel: 63 rows with a y subsampling of
        // 2 give (63 + 1) / 2 = 32 rows.
        int outHeight =
            (sourceHeight + sourceYSubsampling - 1) / sourceYSubsampling;

        // Just one band per row!
        // Each output bit is the inverse of the low bit of its sample.
        if (outputBands != 1)
            throw new IIOException("Image must have 1 band!");

        TI83PlusDataFile file = new TI83PlusDataFile();

        try {
            // Write file
            IIOMetadata metadata = image.getMetadata();
            TI83PlusMetadata ti83PlusMetadata = null;
            if (metadata != null) {
                ti83PlusMetadata = (TI83PlusMetadata)convertImageMetadata(metadata,
                                          ImageTypeSpecifier.createFromRenderedImage(inputImage),
                                          null);
            }

            byte[] name = null;
            String comment = null;
            // These boxed zeros are replaced by the metadata values when present, so the null
            // checks further down only matter if that assignment yields null.
            Integer flags = new Integer( 00 );
            Integer version = new Integer( 00 );

            /*
             * Parse the metadata for optional fields
             */
            if( ti83PlusMetadata != null ) {

               // Keywords and values are walked in lockstep; the two lists must have equal length
               // or valueIter.next() throws.
               Iterator iter = ti83PlusMetadata.keywords.iterator();
               Iterator valueIter = ti83PlusMetadata.values.iterator();

               while( iter.hasNext() ) {
                  String keyword = (String)iter.next();
                  Object value =  valueIter.next();

                  if( keyword.equals( "DataName" )) {
                     // getBytes uses the platform default charset, so non-ASCII names can encode
                     // differently between machines.
                     name = ((String)value).getBytes();
                  } else if( keyword.equals( "Comment" )) {
                     comment = (String)value;
                  } else if( keyword.equals( "Flags" )) {
                     // Metadata values are stored as Strings, so the value is parsed from its text.
                     flags = Integer.valueOf(value.toString());
                  } else if( keyword.equals( "Version" )) {
                     version = Integer.valueOf(value.toString());
                  }
               }
            }

            int bitsPerLine=outWidth*outputBands;
            int inputOffsetIncrement = sourceXSubsampling*inputRaster.getNumBands();
            // Each row is padded to a whole byte: 96 pixels give 12 bytes and 95 pixels also give
            // 12, the last bit left set.
            int rasterLength  = (int)Math.ceil(bitsPerLine/8.0);

            // Allocates the per-row sample buffer once; later getPixels calls refill it in place.
            int[] rasterSample  = inputRaster.getPixels( 0, 0, sourceWidth, 1, (int[])null );
            // The picture is always 96 by 63, 12 bytes per row; a smaller image fills the top-left.
            byte outRaster[] = new byte[ 12*63+NON_SAMPLE_BYTES ];

            // The fixed length prefix 0x02F4 (756) equals 12 bytes times 63 rows, the full-size
            // picture, regardless of the actual output size.
            outRaster[DATA_LENGTH_OFFSET] = (byte)(0xF4);
            outRaster[DATA_LENGTH_OFFSET+1] = (byte)0x2;

            int rasterIndex = 0;

            // rowIndex advances by the subsampling step through the source rows, so outHeight
            // rows are written.
            for( int rowIndex =0; rowIndex < sourceHeight;  rowIndex += sourceYSubsampling ) {
               inputRaster.getPixels( 0, rowIndex, sourceWidth, 1, rasterSample );
               rasterIndex = rowIndex/sourceYSubsampling*12;

               // work at bit level (left to right)
               for( int ii = 0; ii<outWidth*inputOffsetIncrement; ii += inputOffsetIncrement*8 ) {
                  // Bits start at 1 and a sample with its low bit set clears its bit, so an odd
                  // sample gives 0 and an even one gives 1; out-of-range positions stay 1.
                  byte rowByteSample = (byte)0xff;

                  if( ii < (outWidth*inputOffsetIncrement))
                     rowByteSample -= ((rasterSample[ii]&0x01)*0x80);

                  if( (ii+1*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(1*inputOffsetIncrement)]&0x01)*0x40);

                  if( (ii+2*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(2*inputOffsetIncrement)]&0x01)*0x20);

                  if( (ii+3*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(3*inputOffsetIncrement)]&0x01)*0x10);

                  if( (ii+4*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(4*inputOffsetIncrement)]&0x01)*0x08);

                  if( (ii+5*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(5*inputOffsetIncrement)]&0x01)*0x04);

                  if( (ii+6*inputOffsetIncrement) < (outWidth*inputOffsetIncrement) )
                     rowByteSample -= ((rasterSample[ii+(6*inputOffsetIncrement)]&0x01)*0x02);

                  if( (ii+7*inputOffsetIncrement) <  (outWidth*inputOffsetIncrement) )
                     rowByteSample -= (rasterSample[ii+(7*inputOffsetIncrement)]&0x01);

                  outRaster[ IMAGE_DATA_OFFSET + rasterIndex++ ] = rowByteSample;

               }
            }

            // datum type 7 is a picture
            CalcDatum img =
                new TI83PlusDatum( file.getCalcType(),
                                   name,
                                   7,
                                   outRaster );

            if( flags != null)
               img.setFlags( flags.intValue() );

            if( version != null)
               img.setVersion( version.intValue() );

            file.setComment(comment);
            file.add( img );

            // The stream is wrapped so the data file can be written to it as a plain OutputStream.
            ImageOutputStreamOutputStream st =
                new ImageOutputStreamOutputStream(((ImageOutputStream)getOutput()));
            file.store(st);
         }
        catch (IOException e) {
            // Any I/O failure during encoding or storing is rethrown as an IIOException with the
            // original as the cause.
            throw new IIOException( "I/O error!", e);
        }

    }

    /**
     * Returns a new, empty <code>TI83PlusMetadata</code>.
     */
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param) {
        return new TI83PlusMetadata();
    }

    /**
     * Returns <code>null</code>; this plug-in doesn't use stream
     * metadata.
     */
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) { return null; }

    /**
     * Returns <code>inData</code> if it is an instance of
     * <code>TI83PlusMetadata</code>, <code>null</code> otherwise.
     */
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param) {
        // Foreign metadata is dropped rather than translated, so the write then uses default name,
        // comment, flags and version.
        if (inData instanceof TI83PlusMetadata) {
            return inData;
        }
        return null;
    }
}
