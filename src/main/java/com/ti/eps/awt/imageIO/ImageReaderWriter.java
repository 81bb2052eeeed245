package com.ti.eps.awt.imageIO;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.spi.IIORegistry;
import javax.imageio.spi.IIOServiceProvider;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.spi.ServiceRegistry;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;

/***
 * A class reads and writes image.
 * Layer: I/O
 */
public final class ImageReaderWriter
{
    /***
     * Default Constructor
     */
    private ImageReaderWriter()
    {
    }

    /***
     * Checks for plug-ins in the javax.imageio.spi package
     * on the application classpath and registers the reader and
     * writer providers found by this class's class loader.
     */
    public static void installImageIO()
    {
        // Scanning first picks up plug-ins visible to the context class loader; the loops below
        // add those seen by this class's loader.
        ImageIO.scanForPlugins();
        
        Iterator readers = ServiceRegistry.lookupProviders(
                                                   ImageReaderSpi.class,
                                                   ImageReaderWriter.class.getClassLoader());
        
        while (readers.hasNext()) 
        {
            IIOServiceProvider iioServiceProvider = (IIOServiceProvider)readers.next();
            // Readers and writers are registered in the shared default registry, so every ImageIO
            // call in the process sees them.
            IIORegistry.getDefaultInstance().registerServiceProvider(iioServiceProvider);
        }
        
        Iterator writers = ServiceRegistry.lookupProviders(
                                    ImageWriterSpi.class,
                                    ImageReaderWriter.class.getClassLoader());
        
        while (writers.hasNext())
        {
            IIOServiceProvider iioServiceProvider = (IIOServiceProvider)writers.next();
            IIORegistry.getDefaultInstance().registerServiceProvider(iioServiceProvider);
        }
    }
    
    // -- High Level Methods --//

    
    /***
     * Returns an array of names for supported image formats.
     * 
     * @return String[]    image names
     */
    static public String[] getReaderFormatNames()
    {
        return ImageIO.getReaderFormatNames();
    }
    
    
    /***
     * Returns an array of mimetypes for supported image formats.
     * 
     * @return String[]    mime types
     */
    static public String[] getReaderMIMETypes()
    {
        return ImageIO.getReaderMIMETypes();
    }
    
    
    /***
     * Returns an array of names for supported image formats.
     * 
     * @return String[]   image names
     */
    static public String[] getWriterFormatNames()
    {
        return ImageIO.getWriterFormatNames();
    }
    
    
    /***
     * Returns an array of mimetypes for supported image formats.
     * 
     * @return String[]   mime types
     */
    static public String[] getWriterMIMETypes()
    {
        return ImageIO.getWriterMIMETypes();
    }
    
    
    /***
     * Checks for image readers for the supplied input.
     * 
     * @param input   file, inputStream, etc.
     * @return boolean    true if an image reader exists
     * @throws IOException    exceptions
     */
    static public boolean isAbleToRead(Object input) throws IOException
    {
        // A null stream from an unsupported input type is passed on to getImageReaders.
        ImageInputStream iis = ImageIO.createImageInputStream(input);
        try
        {
            Iterator iterator    = ImageIO.getImageReaders(iis);
            
            return iterator.hasNext();
        }
        finally
        {
            if (iis != null)
            {
                iis.close();
            }
        }
    }
    
    
    /***
     * Read an image.
     * 
     * @param input  input stream
     * @return Image
     */
    public static Image read(InputStream input)
    {
        if (input == null)
        {
            throw new IllegalArgumentException( "input == null!" );
        }
        
        BufferedImage bi = null;
    
        try
        {
            // Any read failure is swallowed, so null means either an unreadable stream or no
            // matching reader.
            bi = ImageIO.read(input);
        }
        catch (Exception ignored)
        { 
        }
        
        return bi;
    }
    
    
    /***
     * Read an image.
     * 
     * @param file    file
     * @return Image   image
     * @throws IOException    exceptions
     */
    public static Image read(File file) throws IOException
    {
        if (file == null)
        {
            throw new IllegalArgumentException( "input == null!" );
        }
        
        Image bi = null;
    
        try
        {
            bi = ImageIO.read(file);
        }
        catch (Exception ignored)
        { 
        }
        
        // A negative width means the image's size is still unknown, treated as a failed load like
        // a null result.
        if (bi == null || bi.getWidth(new JComponent() {private static final long serialVersionUID = 1L;}) < 0)
        {
            throw new IOException("Image Failed to Load");
        }
        
        return bi;
    }
    
    
    /***
     * Read an image.
     * 
     * @param pathname    input file
     * @return Image    image
     * @throws IOException    exceptions
     */
    public static Image read(String pathname) throws IOException
    {
        // The empty string is refused along with null, before any File is made.
        if (pathname == null || pathname.equals("") )
        {
            throw new IllegalArgumentException( "path == null!" );
        }
        
        return read(new File(pathname));
    }
    
    
    /***
     * Convert to a premultiplied ABGR type.
     * 
     * @param image   image
     * @return BufferedImage
     */
    protected static BufferedImage expandColorSpace(BufferedImage image)
    {
        try
        {
            BufferedImage src = image;
                
            // -- Create destination buffer.
            BufferedImage dest = new BufferedImage(src.getWidth(), 
                                               src.getHeight(), 
                                               BufferedImage.TYPE_4BYTE_ABGR_PRE);

            // -- Convert image into the destination buffer.
            new ColorConvertOp(null).filter(src, dest);
            
            return dest;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Callers get null on any failure, with the trace printed instead of thrown.
            return null;
        }
    }

    
    /***
     * Write an image.
     * 
     * @param image        in memory image
     * @param formatName   format name or mime type
     * @param output       output stream
     * @return boolean    true successful
     */
    public static boolean write(Image image, String formatName, OutputStream output)
    {
       // Known mime types and lowercase short names are mapped to upper-case ImageIO format names;
       // anything else is passed through unchanged. A null formatName throws NullPointerException
       // here, before the image check.
       if (formatName.equals("image/gif"))
       {
           formatName = "GIF"; 
       }
       if (formatName.equals("image/jpeg"))
       {
           formatName = "JPEG"; 
       }
       if (formatName.equals("image/jpg"))
       {
           formatName = "JPEG"; 
       }
       if (formatName.equals("jpeg"))
       {
           formatName = "JPEG"; 
       }
       if (formatName.equals("jpg"))
       {
           formatName = "JPEG"; 
       }
       if (formatName.equals("image/png"))
       {
           formatName = "PNG"; 
       }
       if (formatName.equals("image/x-png"))
       {
           formatName = "PNG"; 
       }
       if (formatName.equals("png"))
       {
           formatName = "PNG"; 
       }
       if (formatName.equals("x-png"))
       {
           formatName = "PNG"; 
       }

        // -- Verify source image
        if (image == null)
        {
            throw new IllegalArgumentException( "RenderedImage == null!" );
        }
        
        // -- Draw non-rendered images into a BufferedImage.
      if (!(image instanceof RenderedImage))
      {
              // A throwaway component serves as ImageObserver; if the size is not yet known,
              // getWidth returns -1 and the BufferedImage constructor throws.
              Component component = new Component() {private static final long serialVersionUID = 1L;};
              BufferedImage bufferedImage = new BufferedImage(image.getWidth(component), 
                                                              image.getHeight(component), 
                                                              formatName.equals("JPEG") || formatName.equalsIgnoreCase("jpg")
                                                                  ? BufferedImage.TYPE_INT_RGB // JPEG takes no alpha
                                                                  : BufferedImage.TYPE_4BYTE_ABGR_PRE);
              
              // Drawing into the new buffer makes the image a RenderedImage so the cast below
              // holds.
              bufferedImage.getGraphics().drawImage(image, 0, 0, component);
              
              image = bufferedImage;
      }
        
        // --- Turn off cache file usage while writing.
        boolean       useCache = false;
        // Stays false when no writer matches the format or the write throws.
        boolean       result   = false; 
        
        try
        {
            // -- Check configuration
             useCache = ImageIO.getUseCache();
            
            // -- Disable use of cache file.
            ImageIO.setUseCache(false);
            
            // -- Write image to the output stream in the request format. 
                result = ImageIO.write((RenderedImage)image, 
                                       formatName, 
                                       output);
           // The cache setting is restored only on success; after an exception caching stays
           // disabled.
           ImageIO.setUseCache(useCache);
        }
        catch (Exception imageTypeParameterWasInvalidException)
        {
            imageTypeParameterWasInvalidException.printStackTrace();
        }

        return result;
    }
    
    
    /***
     * Write an image.
     * 
     * @param image        in memory image
     * @param formatName   format name or mime type
     * @param file         output file
     * @return boolean    true successful
     * @throws IOException    exceptions
     */
    public static boolean write(Image image, String formatName, File file)
            throws IOException
    {
        // The stream is opened before writing, so the file is created or truncated even if the
        // write fails. Close is skipped if write throws.
        OutputStream fos = new FileOutputStream(file);
        boolean      rc  = write(image, formatName, fos);
        
        fos.flush();
        fos.close();
        
        return rc;
    }

    /**
     * Writes one source image in several formats; formats without a registered writer simply
     * return false.
     */
    public static void main(String[] args) 
    {
        try 
        {
            installImageIO();

            Image    rawImg = null;
            rawImg = read("c:/temp/i/airplane.jpg");
            write(rawImg,"image/jpeg",new File("c:/temp/i/airplane1.jpg"));
            write(rawImg,"image/bmp",new File("c:/temp/i/airplane1.bmp"));
            write(rawImg,"image/gif",new File("c:/temp/i/airplane1.gif"));
            write(rawImg,"image/png",new File("c:/temp/i/airplane1.png"));
            write(rawImg,"image/8XI",new File("c:/temp/i/airplane1.8xi"));
            write(rawImg,"image/92I",new File("c:/temp/i/airplane1.92i"));
            write(rawImg,"image/9XI",new File("c:/temp/i/airplane1.9xi"));
            write(rawImg,"image/V2I",new File("c:/temp/i/airplane1.V2I"));
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
}
