/*
 * Draws a fixed-size component holding a thumbnail of a source image, shrunk to fit 5 pixels
 * inside the component and optionally recolored by an RGB filter. setImage stores the image and
 * drops the cached thumbnail. The next paintComponent rebuilds the thumbnail through scaleImage,
 * centers it and records where it was drawn in m_imageOffset, which subclasses read through
 * getImageOffset. Every constructor funnels into the four-argument one, which fixes the preferred,
 * minimum and maximum size before any image is set.
 */
package com.ti.eps.awt.imageView;

import com.ti.eps.awt.imageFilters.ResizeFilter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;
import java.awt.image.RGBImageFilter;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class ImagePreview extends JComponent implements ImageObserver {

	private static final long serialVersionUID = 1L;
	
	Image m_srcImage = null;
    ImageIcon m_thumbnail = null;
    ResizeFilter m_resizeFilter = null;
    RGBImageFilter m_colorFilter = null;
    
    static final int DEFAULT_PREVIEW_WIDTH = 50;
	static final int DEFAULT_PREVIEW_HEIGHT = 50;

    int m_maxImgWidth = 45;
	int m_maxImgHeight = 45;

    Point m_imageOffset = new Point(0, 0);
    
    public ImagePreview()
    {
 	   this(null);
    }
    
    public ImagePreview(Image img)
    {
 	   this(img, DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT);
    }
    
    public ImagePreview(Image img, int width, int height)
    {
 	   this(img, width, height, null);
    }
    
    public ImagePreview(Image img, ResizeFilter filter, RGBImageFilter colorFilter)
    {
 	   // The resize filter supplies only the width and height here, and it is stored after the
 	   // delegated constructor has finished.
 	   this(img, filter.getWidth(), filter.getHeight(), colorFilter);
 	   
 	   m_resizeFilter = filter;
    }
    
    public ImagePreview(Image img, int width, int height, RGBImageFilter colorFilter)
    {
 	   super();
 	   setLayout(null);
 	   
 	   // -1 selects the default preview size
 	   if(width == -1)
 		   width = DEFAULT_PREVIEW_WIDTH;
 	   if(height == -1)
 		   height = DEFAULT_PREVIEW_HEIGHT;
 	   
 	   // With the default 50 by 50 size, this gives the 45 by 45 image limit that matches the
 	   // field defaults.
 	   m_maxImgWidth = width - 5;
 	   m_maxImgHeight = height - 5;
 	   
 	   setPreferredSize(new Dimension(width, height));
 	   setMinimumSize(new Dimension(width, height));
 	   setMaximumSize(new Dimension(width, height));
 	   
 	   // Setting the color filter after the image still works, because setImage only clears the
 	   // thumbnail and the filter is applied at the next paint.
 	   if(img != null)
 		   setImage(img);

	   setColorFilter(colorFilter);
    }
    
	
	public void setColorFilter(RGBImageFilter filter)
	{
 	   this.m_colorFilter = filter;
	}
	
	public void setImage(Image srcImg)
	{	   
 	   m_srcImage = srcImg;
 	   m_thumbnail = null;
 	   repaint();
	}
	
	protected void scaleImage()
    {
 	   if(m_srcImage == null)
 		   return;
 	   
 	   Image rescaledImg = m_srcImage;
 	   
 	   // Shrink along the dimension that exceeds its limit the most, keeping the aspect ratio
 	   if(m_srcImage.getWidth(this) > m_maxImgWidth &&
 	      m_srcImage.getHeight(this) > m_maxImgHeight)
 	   {
 		   // For example, a 200 by 100 image with 45 by 45 limits has ratios 4.44 and 2.22, so the
 		   // width is fixed at 45 and the -1 height keeps the aspect ratio.
 		   if( ((double) m_srcImage.getWidth(this)/m_maxImgWidth) >
 		   	   ((double) m_srcImage.getHeight(this)/m_maxImgHeight) )
 		   {
 			   rescaledImg = rescaledImg.getScaledInstance(m_maxImgWidth, -1, Image.SCALE_DEFAULT);
 		   } else {
 			   rescaledImg = rescaledImg.getScaledInstance(-1, m_maxImgHeight, Image.SCALE_DEFAULT);
 		   }
 	   }
 	   else if(m_srcImage.getWidth(this) > m_maxImgWidth)
 	   {
 		   rescaledImg = rescaledImg.getScaledInstance(m_maxImgWidth, -1, Image.SCALE_DEFAULT);
 	   }
 	   else if(m_srcImage.getHeight(this) > m_maxImgHeight)
 	   {
 		   rescaledImg = rescaledImg.getScaledInstance(-1, m_maxImgHeight, Image.SCALE_DEFAULT);
 	   }
 		

 	   // createImage runs on the scaled image, so the color filter processes only the small
 	   // thumbnail's pixels.
 	   if(m_colorFilter != null)
 		   rescaledImg = createImage(new FilteredImageSource(rescaledImg.getSource(), m_colorFilter));
 	   
 	   m_thumbnail = new ImageIcon(rescaledImg);
 	   
 	   // The component's sizes are reset to the thumbnail's own size, replacing the size set in
 	   // the constructor.
 	   setPreferredSize(new Dimension(m_thumbnail.getIconWidth(), m_thumbnail.getIconHeight()));

 	   setMinimumSize(new Dimension(m_thumbnail.getIconWidth(), m_thumbnail.getIconHeight()));

 	   setMaximumSize(new Dimension(m_thumbnail.getIconWidth(), m_thumbnail.getIconHeight()));

    }

    protected Point getImageOffset()
    {
 	   return m_imageOffset;
    }
    
    protected void setImageOffset(int x, int y)
    {
 	   m_imageOffset.setLocation(x, y);
    }
    
    @Override
    public void paintComponent(Graphics g)
    {
 	   int thumbnailWidth = 0;
 	   int thumbnailHeight = 0;

 	   // The thumbnail is built lazily on first paint
 	   if(m_thumbnail == null) {
 		   // The thumbnail is cached until setImage gives a new image; changing the color filter
 		   // later has no effect once it has been painted.
 		   scaleImage();
 	   }
 	   
 	   if(m_thumbnail == null) return;

 	   if(m_thumbnail != null) {
     	   // For example, a 50 by 50 component and a 45 by 22 thumbnail give offsetX 3, which the
     	   // next lines raise to 5, and offsetY 14.
     	   int offsetX = getWidth()/2 - m_thumbnail.getIconWidth()/2;
     	   int offsetY = getHeight()/2 - m_thumbnail.getIconHeight()/2;
     	   
     	   if(offsetY < 0) offsetY = 0;
     	   if(offsetX < 5) offsetX = 5;
 		   
     	   m_thumbnail.paintIcon(this, g, offsetX, offsetY);
     	   
     	   // The offset is recorded on each paint, so getImageOffset reflects the most recent
     	   // layout.
     	   setImageOffset(offsetX, offsetY);
 	   }
    }
	
}
