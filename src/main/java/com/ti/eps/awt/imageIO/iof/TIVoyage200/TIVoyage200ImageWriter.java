/*
 * Encodes a rendered image as a Voyage 200 picture variable through the ImageIO writer interface.
 * write applies the param's region, subsampling offsets and bands, then packs the low bit of each
 * kept pixel's first-band sample eight to a byte behind a six-byte header. It takes name, comment,
 * version and flags from TIVoyage200Metadata when the image carries it, and stores the entry
 * through a TiVoyage200DataFile. setOutput must be given an ImageOutputStream before write.
 */
package com.ti.eps.awt.imageIO.iof.TIVoyage200;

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

public class TIVoyage200ImageWriter
    extends ImageWriter
{
    static final int DATA_LENGTH_OFFSET=0;
    static final int NUM_ROWS_OFFSET=2;
    static final int NUM_COLS_OFFSET=4;
    static final int IMAGE_DATA_OFFSET=6;
    /**
     * Seven counts the header plus one trailing byte, and five counts the header bytes after the
     * two-byte length field; write uses both to size the buffer and fill the length field.
     */
    static final int NON_SAMPLE_BYTES=IMAGE_DATA_OFFSET+1;
    static final int NUM_NON_IMAGE_DATA_BYTES=IMAGE_DATA_OFFSET-1;


    protected TIVoyage200ImageWriter(ImageWriterSpi originatingProvider) {
        super(originatingProvider);
     }
    @Override
    public void setOutput(Object output)
    {
        super.setOutput(output);
        // Null is accepted so the output can be cleared; any other type that is not an
        // ImageOutputStream is refused.
        if (output != null)
        {
            if (! (output instanceof ImageOutputStream))
            {
                throw new IllegalArgumentException("output not an ImageOutputStream!");
            }
        }
    }
    @Override
    public ImageWriteParam getDefaultWriteParam()
    {
        return new ImageWriteParam(getLocale());
    }
    @Override
    public IIOMetadata convertStreamMetadata(IIOMetadata inData,
                                             ImageWriteParam param)
    {
        return null;
    }

    @Override
    public void write(IIOMetadata         streamMetadata,
                      IIOImage            image,
                      ImageWriteParam     param)
        throws IOException
    {
        RenderedImage raster = image.getRenderedImage();

        // The param region is intersected with the image bounds, then the subsampling offsets move
        // its origin and shrink it. For example, a 100x50 image with offsets 1 and 2 becomes x 1,
        // y 2, 99 wide and 48 high.
        Rectangle srcRegion = new Rectangle(0, 0, raster.getWidth(), raster.getHeight());
        int xSub = 1,  ySub = 1;
        int[] sourceBands = null;
        if (param != null) {
            if (param.getSourceRegion() != null)
                srcRegion = srcRegion.intersection(param.getSourceRegion());
            xSub = param.getSourceXSubsampling();
            ySub = param.getSourceYSubsampling();
            sourceBands = param.getSourceBands();
            int subOffX = param.getSubsamplingXOffset();
            int subOffY = param.getSubsamplingYOffset();
            srcRegion.x += subOffX;
            srcRegion.y += subOffY;
            srcRegion.width -= subOffX;
            srcRegion.height -= subOffY;
        }
        int width = srcRegion.width;
        int height = srcRegion.height;

        Raster srcData = raster.getData(srcRegion);
        int inputBands = srcData.getNumBands();
        int outputBands = 1;
        // Every requested band must exist in the source; with no band list, createChild keeps all
        // bands.
        if (sourceBands != null) {
            for (int source : sourceBands) {
                if (source >= inputBands)
                    throw new IllegalArgumentException("bad band!");
            }
        }
        // The child moves the region's origin to (0,0), so the getPixels calls below index from
        // zero.
        srcData = srcData.
            createChild(srcRegion.x, srcRegion.y,
                        width, height,
                        0, 0,
                        sourceBands);
        // The output size rounds up: width 10 with xSub 3 gives 4 columns, taken from 0, 3, 6 and
        // 9.
        int dstWidth = (width + xSub - 1) / xSub;
        int dstHeight = (height + ySub - 1) / ySub;

        String comment = null, name=null;
        Integer flags = null, version=null;

        if (outputBands != 1)
            throw new IIOException("Image must have 1 band!");

        TiVoyage200DataFile tmpDatamodel = new TiVoyage200DataFile();
        try{

            IIOMetadata intm = image.getMetadata();
            TIVoyage200Metadata intmd=null;
            // Only TIVoyage200Metadata survives convertImageMetadata; any other metadata yields
            // null, so name, comment, version and flags stay null.
            if(intm != null){
                intmd = (TIVoyage200Metadata)convertImageMetadata(intm,ImageTypeSpecifier.createFromRenderedImage(raster),null);
            }else{
                intmd = null;
            }
            if(intmd != null){
                // Keywords and values are parallel lists, read in step just as readMetadata fills
                // them.
                Iterator keyWords = intmd.keywords.iterator();
                Iterator values = intmd.values.iterator();
                while(keyWords.hasNext()){
                    String keyword = (String) keyWords.next();
                    Object value = values.next();
                    if(keyword.equals("DataName")){
                        name = (String)value;
                    }else if(keyword.equals("Comment")){
                        comment = (String)value;
                    }else if(keyword.equals("Flags")){
                        flags = Integer.valueOf(value.toString());
                    }else if(keyword.equals("Version")){
                        version = Integer.valueOf(value.toString());
                    }else if(keyword.equals("Folder")){
                        String tmp = (String)value;
                    }
                }
            }
            byte[] dstBuffer = null;

            int sampleModel = dstWidth*outputBands;
            int readInc = xSub * srcData.getNumBands();
            int[] line = srcData.getPixels(0,0,width,1, (int[])null);
            // The buffer holds the rounded-up row bytes for every row plus seven more bytes. For
            // example, 240x128 gives 30*128 = 3840 image bytes, a length of 3847, and a length
            // field of 3845 (0x0F05), which is the buffer size minus the two length bytes.
            dstBuffer = new byte[(sampleModel+7)/8*dstHeight+NON_SAMPLE_BYTES];
            int byteCount = dstBuffer.length-NON_SAMPLE_BYTES+NUM_NON_IMAGE_DATA_BYTES;
            dstBuffer[DATA_LENGTH_OFFSET] = (byte)((byteCount >> 8) & 0xFF);
            dstBuffer[DATA_LENGTH_OFFSET+1] = (byte)((byteCount) & 0xFF);
            dstBuffer[NUM_ROWS_OFFSET] = (byte)((dstHeight >> 8) & 0xFF);
            dstBuffer[NUM_ROWS_OFFSET+1] = (byte)((dstHeight) & 0xFF);
            dstBuffer[NUM_COLS_OFFSET] = (byte)((dstWidth >> 8) & 0xFF);
            dstBuffer[NUM_COLS_OFFSET+1] = (byte)((dstWidth) & 0xFF);
            dstBuffer[dstBuffer.length-1] = (byte)0xDF;
            int outidx=0;
            // Each output row takes source row i*ySub. x steps through line in units of readInc,
            // so only every xSub-th pixel's first-band sample is used, eight per output byte.
            for (int i = 0; i < dstHeight; i++) {
                srcData.getPixels(0,i*ySub, width, 1, line);
                for (int x=0; x<dstWidth*readInc;){
                    // Each byte starts with all bits set, and the bit of each pixel whose sample
                    // has its low bit 1 is cleared. A 1 sample is therefore stored as 0, which the
                    // reader's inversion undoes, and bits past the row's end stay 1. Samples
                    // 1,0,1,0,0,0,0,0 give 0xFF - 0x80 - 0x20 = 0x5F.
                    dstBuffer[IMAGE_DATA_OFFSET+outidx] = (byte)0xFF;
                    if(x<dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x]&(byte)0x01)<<7);
                    if(x+1*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+1*readInc]&(byte)0x01)<<6);
                    if(x+2*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+2*readInc]&(byte)0x01)<<5);
                    if(x+3*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+3*readInc]&(byte)0x01)<<4);
                    if(x+4*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+4*readInc]&(byte)0x01)<<3);
                    if(x+5*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+5*readInc]&(byte)0x01)<<2);
                    if(x+6*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+6*readInc]&(byte)0x01)<<1);
                    if(x+7*readInc < dstWidth*readInc)
                        dstBuffer[IMAGE_DATA_OFFSET+outidx]-=((line[x+7*readInc]&(byte)0x01)<<0);
                    outidx++;
                    x+=8*readInc;
                }
            }

            TIVoyage200Datum datum;
            // getBytes encodes the name in the platform default charset. A null version becomes 1
            // and null flags stay unset, as TIVoyage200Datum handles them.
            datum = new TIVoyage200Datum(tmpDatamodel.getCalcType(), name != null ? name.getBytes() : null, 16, dstBuffer, version, flags);
            tmpDatamodel.setComment(comment);
            tmpDatamodel.add(datum);

            ImageOutputStream os = (ImageOutputStream) getOutput();
            // The file is written only after packing finishes; I/O failures here are rethrown as
            // IIOException.
            tmpDatamodel.store(new ImageOutputStreamOutputStream(os));


        }catch(IOException ioe){
            throw new IIOException("I/O error!",ioe);
        }


    }
    @Override
    public IIOMetadata getDefaultImageMetadata(ImageTypeSpecifier imageType,
                                               ImageWriteParam param)
    {
        return new TIVoyage200Metadata();
    }

    @Override
    public IIOMetadata getDefaultStreamMetadata(ImageWriteParam param)
    {
        return null;
    }

    @Override
    public IIOMetadata convertImageMetadata(IIOMetadata inData,
                                            ImageTypeSpecifier imageType,
                                            ImageWriteParam param)
    {
        // Metadata of any other class is dropped, not translated.
        if (inData instanceof TIVoyage200Metadata)
        {
            return inData;
        }
        else
        {
            return null;
        }
    }
}
