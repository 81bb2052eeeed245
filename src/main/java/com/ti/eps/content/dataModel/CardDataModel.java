package com.ti.eps.content.dataModel;

import java.awt.Image;
import java.util.Vector;

/**
 * A card holds child ComponentDataModels and fires property changes keyed by the PROP_ constants
 * below.
 */
public interface CardDataModel extends ContainerDataModel {

    // data model property constants
    public static final String PROP_PARENT                = "parent";                // StackDataModel
    public static final String PROP_TEXT                  = "text";                  // String
    public static final String PROP_IMAGELABELS           = "imageLabels";           // Vector<ImageLabel>
    public static final String PROP_IMAGE                 = "image";                 // Image
    /**
     * Values 0 to 2, matching the filter list in getImageFilter.
     */
    public static final String PROP_IMAGEFILTER           = "imageFilter";            // int (see ImageDataModel.ImageFilter)
    public static final String PROP_IMAGEFILE             = "imageFile";             // String
    public static final String PROP_IMAGEPOSITION         = "imagePosition";        // int (see ImageDataModel.ImagePosition)
    public static final String PROP_TOTALNUMBERITEMS      = "totalNumberItems";      // int
    public static final String PROP_LEARNINGTOOL          = "learningTool";          // String (see LearningTool.LearningToolName)
    /**
     * Shares its key with ComponentDataModel.PROP_COMPLETE.
     */
    public static final String PROP_COMPLETE              = "complete";              // boolean
    
    public void addChild(ComponentDataModel child);

    /**
     * return card's assigned ComponentDataModel at index i
     * 
     * @param i
     * @return ComponentDataModel
     */
    @Override
    public ComponentDataModel getChild(int i);

    /**
     * True if all the ComponentDataModels belonging to this card are marked Complete
     * @return
     */
    public boolean getComplete();

    /**
     * Return the image
     * 
     * @return java.awt.Image
     */
    public Image getImage();

    /**
     * Return the image file path
     * 
     * @return String filepath
     */
    public String getImageFile();

    /**
     * Returns int representation of ImageFilter: 
     * 0 = none
     * 1 = monochrome
     * 2 = invert monochrome
     * 
     * @return int ImageFilter
     */
    public int getImageFilter();

    /**
     * Return the image labels in a vector
     * 
     * @return java.util.Vector<ImageLabel>
     */
    public Vector<ImageLabel> getImageLabels();

    /**
     * Return the enum int ImagePosition
     * 
     * @return int
     */
    public int getImagePosition();

    /**
     * Return the learning tool name.
     * 
     * @return String of the ToolName
     */
    public String getLearningTool();

    /**
     * Return the card's parent StackDataModel
     * 
     * @return StackDataModel
     */
    public StackDataModel getParent();

    /**
     * return card's text string
     * 
     * @return String
     */
    public String getText();

    /**
     * return the number of child items
     * 
     * @return int of the totalNumberItems
     */
    public int getTotalNumberItems();

    /**
     * Pair with addChild. replaceChild covers swapping one child for another in place.
     */
    public void removeChild(ComponentDataModel child);

    /**
     * If oldChild is child of this: replace directly If oldChild is container, replace oldChild's
     * ith child with this
     * 
     * @param oldChild
     * @param newChild
     * @return true if successful
     */
    public boolean replaceChild(ComponentDataModel oldChild, ComponentDataModel newChild);

    /**
     * Sets this CardDataModel as completed. Any child ComponentDataModels marked as Complete set the
     * CardDataModel's flag to false
     */
    public void setComplete(boolean v);

    /**
     * set card's image
     * 
     * @param image
     */
    public void setImage(Image image);

    /**
     * set card's image file
     * 
     * @param filename
     */
    public void setImageFile(String filename);

    /**
     * Set the int named ImageFilter: 
     * 0 = none
     * 1 = monochrome
     * 2 = invert monochrome
     * 
     * @param type
     */
    public void setImageFilter(int type);

    /**
     * Set the vector of ImageLabels
     * 
     * @param imageLabels
     */
    public void setImageLabels(Vector<ImageLabel> imageLabels);

    /**
     * Set the way that the image is situated in location
     * 
     * @param imagePosition
     */
    public void setImagePosition(int imagePosition);

    /**
     * Set the learning tool name.
     * 
     * @param toolName
     */
    public void setLearningTool(String toolName);

    /**
     * set card's parent StackDataModel.
     * 
     * @param parent
     */
    public void setParent(StackDataModel parent);

    /**
     * set card's text string
     * 
     * @param text
     */
    public void setText(String text);
}
