/*
 * Shows a scaled-down copy of an image, centered in the component. Setting the preferred size also
 * fixes the bounds the thumbnail is reduced to. setImage drops the cached thumbnail when a
 * different image object is given, and paintComponent rebuilds it lazily through loadImage on the
 * next paint.
 */
package com.ti.eps.awt.imageEditor;

import com.ti.eps.awt.imageFilters.BoundedSizeFilter;
import com.ti.eps.awt.imageFilters.FilterUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Component to display a thumbnail version of the image.
 */
public class ImagePreview extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Cached scaled icon. Null means it must be rebuilt from m_image before painting.
	 */
	ImageIcon m_thumbnail = null;
    Image m_image = null;
    static final int DEFAULT_PREVIEW_WIDTH = 200;
    static final int DEFAULT_PREVIEW_HEIGHT = 200;
    protected int m_previewWidth = 0, m_previewHeight = 0;
    /**
     * Bounds handed to the BoundedSizeFilter: the preferred size minus 10 pixels, so 200x200 gives
     * 190x190.
     */
    protected int m_maxWidth = 0, m_maxHeight = 0;

    public ImagePreview() {
        setPreferredSize(new Dimension(DEFAULT_PREVIEW_WIDTH, DEFAULT_PREVIEW_HEIGHT));
    }
    
    public ImagePreview(Image image, int width, int height) {
    	setPreferredSize(new Dimension(width, height));
    	setImage(image);
    }
    
    public ImagePreview(int width, int height) {
       	setPreferredSize(new Dimension(width, height));
    }
    
	public void setPreferredSize(int preferredWidth, int preferredHeight) {
    	this.setPreferredSize(new Dimension(preferredWidth, preferredHeight));
    }
    
    @Override
	public void setPreferredSize(Dimension size) {
    	super.setPreferredSize(size);
    	m_previewWidth = size.width;
    	m_previewHeight = size.height;
    	// Leave room for border
    	m_maxWidth = size.width - 10;
    	m_maxHeight = size.height - 10;
    }

    public void setImage(Image image) {
    	// Reference comparison: passing the same image object again keeps the cached thumbnail
    	// instead of scaling it again.
    	if (image != m_image) {
    		m_image = image;
    		m_thumbnail = null;
    	}
    }

    /**
     * Loads the thumbnail into the icon for the image.
     */
    public void loadImage() {
    	if (m_image == null) {
    		return;
    	}
    
		BoundedSizeFilter filter = new BoundedSizeFilter(m_maxWidth, m_maxHeight);
	    // The thumbnail is the destination image produced by running m_image through a
	    // BoundedSizeFilter built from the current maximum bounds.
	    m_thumbnail = new ImageIcon(FilterUtilities.applyFilter(this, m_image, filter).getDestinationImage());
	}
    
    @Override
	public void paintComponent(Graphics g) {
    	if (m_thumbnail == null) {
    		// Built on first paint, so the size set before painting decides the thumbnail bounds.
    		loadImage();
    	}
    	
        if (m_thumbnail != null) {
        	// Center the preview image in the panel
            int x = getWidth()/2 - m_thumbnail.getIconWidth()/2;
            int y = getHeight()/2 - m_thumbnail.getIconHeight()/2;
            // Clamping pins an oversized thumbnail to the top and keeps x at least 5. With a width
            // of 200, a 190-wide icon gives x = 100 - 95 = 5, and a 200-wide icon gives 0, which
            // is raised to 5.
            if (y < 0)
                y = 0;

            if (x < 5)
                x = 5;

            m_thumbnail.paintIcon(this, g, x, y);      
        }
    }
}
