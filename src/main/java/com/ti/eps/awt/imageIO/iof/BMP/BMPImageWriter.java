package com.ti.eps.awt.imageIO.iof.BMP;

import com.ti.eps.awt.imageIO.iof.util.ImageOutputStreamOutputStream;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

/**
 * Your basic BMPImageWriter class.
 */
public class BMPImageWriter extends ImageWriter {
    // The offsets of important parts of the header
    // These are the same as the "BMPImageReader" class
    static final int DATA_LENGTH_OFFSET = 0;
    static final int NUM_ROWS_OFFSET = 2;
    static final int NUM_COLS_OFFSET = 4;
    static final int IMAGE_DATA_OFFSET = 6;
    static final int NON_SAMPLE_BYTES = 7;
    static final int NUM_NON_IMAGE_DATA_BYTES = 5;

    /**
     * Super constructor.
     */
    protected BMPImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
    }//BMPImageWriter()


    //--------------
    // ImageWriter methods
    //--------------

    /**
     * Sets the output stream.
     */
    @Override
    public void setOutput(Object output) {
        super.setOutput(output);
        // super.setOutput runs before the type check. A null output is allowed and clears the
        // writer.
        if (output != null && output instanceof ImageOutputStream == false) {
            throw new IllegalArgumentException("output not an ImageOutputStream!");
        }//if

    }//setOutput()


    /**
     * Returns a new ImageWriteParam for default writing.
     */
    @Override
    public ImageWriteParam getDefaultWriteParam() {
        return new ImageWriteParam(getLocale());
    }//getDefaultWriteParam()


    /**
     * Converts stream meta data to another format.
     * do nothing
     *
     * @return null
     */
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData, ImageWriteParam param) {
        return null;
    }//convertStreamMetadata()


    /*
     * Writes the image. We only look at the getRenderedImage(); the
     * meta data and parameters are ignored.
     */
    @Override
    public void write(IIOMetadata streamMetadata,
                      IIOImage image,
                      ImageWriteParam param)
            throws IOException {
        // For an IIOImage built from a Raster, getRenderedImage returns null. The stream metadata,
        // image metadata and param are not consulted.
        RenderedImage rendImage = image.getRenderedImage();
        BMPDataFile datafile = new BMPDataFile(rendImage);
        ImageOutputStream output = (ImageOutputStream) getOutput();
        // BMPDataFile.store writes to a java.io.OutputStream, so the image output stream is
        // wrapped in an adapter.
        datafile.store(new ImageOutputStreamOutputStream(output));
    }//write()


    /**
     * Gets the default image metadata. Don't use it. So we ignore paramaters anyway!
     *
     * @return a new BMPMetadata
     */
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType, ImageWriteParam param) {
        return new BMPMetadata();
    }//getDefaultImageMetadata()

    /**
     * Gets the default stream meta data.
     * Does nothing.
     *
     * @return null
     */
    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param) {
        return null;
    }//getDefaultStreamMetadata()

    /**
     * Converts image meta data.
     * Well were not storing any so if it came from us we'll take it but that is about it.
     */
    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData, ImageTypeSpecifier imageType, ImageWriteParam param) {
        // Only metadata of this plugin's own class is passed through unchanged. Any other metadata
        // converts to null.
        return (inData instanceof BMPMetadata ? inData : null);
    }//convertImageMetadata()

}//class BMPImageWriter
