package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.content.dataModel.CardDataModel;
import com.ti.eps.content.dataModel.ComponentDataModel;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.ImageLabel;
import com.ti.eps.content.dataModel.StackDataModel;

import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.Vector;

/**
 * Handles data management functionality for page methods.
 */

public class CardDataModelAdapter extends ContainerDataModelAdapter implements CardDataModel
{
    /**
     * Changing this value breaks reading cards that were serialized earlier.
     */
    static final long serialVersionUID = 5213920550447400978L;

    /** Page's current text */
    private String m_text = "";

    /** Page's current image file */
    private String m_imageFile = "";

    /** Page's image position */
    private int m_imagePosition = 0;

    /** Page's image filter */
    private int m_imageFilter = 0;

    /** Page's GUID */
    private String m_GUID = "";

    /** Page's vector of components */
    private Vector<DataModel> m_children = new Vector<DataModel>();

    private StackDataModel m_parent = null;
    // --------------------------------------
    // metadata elements for page
    // --------------------------------------
    private String m_author = "";

    private String m_note = "";

    private String m_date = "";

    private String m_version = "";

    private Vector m_topics = new Vector();

    private String m_rubric = "";

    private String m_source = "";

    private String m_copyrightOwner = "";

    private String m_copyrightYear = "";

    private String m_gradeLevel = "";

    private String m_curriculumObj = "";

    private String m_learningTool = "";

    private boolean m_complete = false;

    /**
     * Transient because Image is not serializable; writeObject and readObject carry it instead.
     */
    private transient Image m_image = null;

    private Vector<ImageLabel> m_imageLabels;

    boolean m_titleUserSpecified = false;

    /**
     * Default constuctor
     */
    public CardDataModelAdapter()
    {
        super();

        // Each card starts with its own empty label vector. setImageLabels later replaces the
        // vector itself, keeping no copy.
        m_imageLabels = new Vector<ImageLabel>();
    }

    /**
     * Add child to children vector
     * 
     * @param newChild ComponentDataModel
     */
    public void addChild(ComponentDataModel newChild)
    {
        // m_children can be null after deserializing data written without the field, so it is
        // created lazily here. The guards in removeAllChildren, removeChild and replaceChild cover
        // the same case. The getters have no such guard and assume the vector exists.
        if (m_children == null)
        {
            m_children = new Vector<DataModel>();
        }
        m_children.add(newChild);
        // Links the child back to this card so it can find its container.
        newChild.setParent(this);
    }

    /**
     * Get a copy of the page
     * 
     * @return Clone
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // Deep-copies the children so the clone and the original never share child models. The
        // copied children are parented to the clone, and every other field keeps what super.clone gives.
        CardDataModelAdapter clone = (CardDataModelAdapter)super.clone();
        clone.m_children = new Vector<DataModel>();
        for (int i = 0; i < m_children.size(); i++)
        {
            ComponentDataModel childClone = (ComponentDataModel)m_children.get(i).clone();
            childClone.setParent(clone);
            clone.m_children.add(childClone);
        }
        return clone;
    }

    /**
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object object)
    {
        // The parent class is checked first, then the card fields. Metadata such as author, note,
        // GUID and the topics is not compared, so cards that differ only in those fields are
        // equal. Children are compared only by their count, not by their content. The image is
        // compared with the object after it passes through addResource.
        if (!super.equals(object)) return false;

        if (!(object instanceof CardDataModel)) return false;

        CardDataModel cardDataModel = (CardDataModel)object;

        if (!equals(getComplete(), cardDataModel.getComplete())) return false;

        if (!equals(getImage(), cardDataModel.getImage())) return false;

        if (!equals(getImageLabels(), cardDataModel.getImageLabels()))
            return false;

        if (!equals(getImageFilter(), cardDataModel.getImageFilter()))
            return false;

        if (!equals(getImagePosition(), cardDataModel.getImagePosition()))
            return false;

        if (!equals(getText(), cardDataModel.getText())) return false;

        if (!equals(getTotalNumberItems(), cardDataModel.getTotalNumberItems()))
            return false;

        return true;
    }

    /**
     * @return String m_author.
     */
    public String getAuthor()
    {
        return m_author;
    }

    public ComponentDataModel getChild(int index)
    {
        return (ComponentDataModel)m_children.get(index);
    }

    public int getChildCount()
    {
        return m_children.size();
    }

    /**
     * Get an iterator for children
     * 
     * @return iterator over the children
     */
    public Iterator<DataModel> getChildIterator()
    {
        return m_children.iterator();
    }

    /**
     * @return complete
     */
    public boolean getComplete()
    {
        return m_complete;
    }

    /**
     * @return String m_copyrightOwner.
     */
    public String getCopyrightOwner()
    {
        return m_copyrightOwner;
    }

    /**
     * @return String m_copyrightYear.
     */
    public String getCopyrightYear()
    {
        return m_copyrightYear;
    }

    /**
     * @return String m_curriculumObj.
     */
    public String getCurriculumObj()
    {
        return m_curriculumObj;
    }

    public DataModel getDataModelParent()
    {
        return getParent();
    }

    /**
     * @return String m_date.
     */
    public String getDate()
    {
        return m_date;
    }

    // ---------------------------------------------------------------------------------------
    // Accessor methods
    // ---------------------------------------------------------------------------------------

    /**
     * @return String m_gradeLevel.
     */
    public String getGradeLevel()
    {
        return m_gradeLevel;
    }

    /**
     * @return String m_GUID
     */
    public String getGUID()
    {
        return m_GUID;
    }

    /**
     * @return cardImage
     */
    public Image getImage()
    {
        return m_image;
    }

    public String getImageFile()
    {
        return m_imageFile;
    }

    /**
     * @return imageFilter
     */
    public int getImageFilter()
    {
        return m_imageFilter;
    }

    /**
     * @return m_imageLabels if present
     */
    public Vector<ImageLabel> getImageLabels()
    {
        return m_imageLabels;
    }

    /**
     * @return imagePosition
     */
    public int getImagePosition()
    {
        return m_imagePosition;
    }

    public int getIndexOfChild(DataModel child)
    {
        return m_children.indexOf(child);
    }

    /**
     * @return String m_learningTool.
     */
    public String getLearningTool()
    {
        return m_learningTool;
    }

    /**
     * @return String m_note.
     */
    public String getNote()
    {
        return m_note;
    }

    public StackDataModel getParent()
    {
        return m_parent;
    }

    /**
     * @return String m_rubric.
     */
    public String getRubric()
    {
        return m_rubric;
    }

    /**
     * @return String m_source.
     */
    public String getSource()
    {
        return m_source;
    }

    /**
     * @return text
     */
    public String getText()
    {
        return m_text;
    }

    /**
     * If the user specified the title of the card then this value with be true
     * other it will be false
     */
    public boolean getTitleUserSpecified()
    {
        return m_titleUserSpecified;
    }

    /**
     * @return topic
     */
    public Vector getTopic()
    {
        return m_topics;
    }

    /**
     * Get page's total number of items
     * 
     * @return Total
     */
    public int getTotalNumberItems()
    {
        // Counts the children one by one with the iterator, so the result equals getChildCount.
        int totalNumberItems = 0;

        Iterator children = getChildIterator();

        while (children.hasNext())
        {
            children.next();
            totalNumberItems++;
        }

        return totalNumberItems;
    }

    /**
     * @return String m_version.
     */
    public String getVersion()
    {
        return m_version;
    }

    /**
     * Restores the default fields first, then tries to read the image that writeObject may have
     * appended. If no image was written, the read throws and is swallowed, so the card keeps a
     * null image. setImage runs here, so the card's parent and that parent's parent must already
     * be reachable or the image is dropped.
     */
    private void readObject(ObjectInputStream ois) throws IOException,
                                                  ClassNotFoundException
    {
        ois.defaultReadObject();
        try
        {
            Image image = ImageReaderWriter.read(ois);

            setImage(image);
        }
        catch (Exception e)
        {
            // no image was stored or it could not be restored
        }
    }

    public void removeAllChildren()
    {
        if (m_children != null)
        {
            m_children.removeAllElements();
        }
    }

    public void removeChild(ComponentDataModel childNode)
    {
        if (m_children != null)
        {
            m_children.remove(childNode);
        }
    }

    /**
     * Returns false and changes nothing when either argument is null or currentChild is not a
     * child. Otherwise newChild takes the old child's index, the old child loses its parent link,
     * and newChild gets this card as its parent.
     */
    public boolean replaceChild(ComponentDataModel currentChild,
        ComponentDataModel newChild)
    {
        if (currentChild == null || newChild == null || m_children == null
            || !m_children.contains(currentChild)) return false;

        // The index must be read before the removal, because removing shifts later children down.
        int index = m_children.indexOf(currentChild);

        removeChild(currentChild);
        currentChild.setParent(null);
        m_children.add(index, newChild);
        newChild.setParent(this);

        return true;
    }

    /**
     * @param author String
     */
    public void setAuthor(String author)
    {
        m_author = author;
    }

    /**
     * @param complete boolean
     */
    public void setComplete(boolean complete)
    {
        m_complete = complete;
    }

    /**
     * @param owner String
     */
    public void setCopyrightOwner(String owner)
    {
        m_copyrightOwner = owner;
    }

    // ---------------------------------------------------------------------------------------
    // Mutator methods
    // ---------------------------------------------------------------------------------------

    /**
     * @param year String
     */
    public void setCopyrightYear(String year)
    {
        m_copyrightYear = year;
    }

    /**
     * @param curriculumObj String
     */
    public void setCurriculumObj(String curriculumObj)
    {
        m_curriculumObj = curriculumObj;
    }

    /**
     * The cast requires a StackDataModel; any other DataModel throws ClassCastException.
     */
    public void setDataModelParent(DataModel dataModel)
    {
        setParent((StackDataModel)dataModel);
    }

    /**
     * @param date String
     */
    public void setDate(String date)
    {
        m_date = date;
    }

    /**
     * @param gradeLevel String
     */
    public void setGradeLevel(String gradeLevel)
    {
        m_gradeLevel = gradeLevel;
    }

    /**
     * @param GUID String
     */
    public void setGUID(String GUID)
    {
        m_GUID = GUID;
    }

    /**
     * @param image Image
     */
    public void setImage(Image image)
    {
        // A null image clears both the image and its filename, so the two stay in step.
        if (image == null)
        {
            this.setImageFile("");
            m_image = null;
            return;
        }

        // Requires a parent with its own parent; a card that is not yet attached throws here. The
        // stored image is whatever addResource returns, which need not be the instance passed in.
        m_image = getParent().getParent().addResource(image);

        this.setImageFile(getParent().getParent().resourceFilename(image));
    }

    public void setImageFile(String filename)
    {
        m_imageFile = filename;
    }

    /**
     * @param imageFilter int
     */
    public void setImageFilter(int imageFilter)
    {
        m_imageFilter = imageFilter;
    }

    /**
     * @param imageLabels Vector
     */
    public void setImageLabels(Vector<ImageLabel> imageLabels)
    {
        m_imageLabels = imageLabels;
    }

    /**
     * @param imagePosition int
     */
    public void setImagePosition(int imagePosition)
    {
        m_imagePosition = imagePosition;
    }

    /**
     * @param learningTool String
     */
    public void setLearningTool(String learningTool)
    {
        m_learningTool = learningTool;
    }

    /**
     * @param note String
     */
    public void setNote(String note)
    {
        m_note = note;
    }

    public void setParent(StackDataModel parent)
    {
        m_parent = parent;
    }

    /**
     * @param rubric String
     */
    public void setRubric(String rubric)
    {
        m_rubric = rubric;
    }

    /**
     * @param source String
     */
    public void setSource(String source)
    {
        m_source = source;
    }

    /**
     * @param text String
     */
    public void setText(String text)
    {
        m_text = text;
    }

    /**
     * If the user specified the title then we need to set this flag.
     */
    public void setTitleUserSpecified(boolean titleUserSpecified)
    {
        m_titleUserSpecified = titleUserSpecified;
    }

    /**
     * @param topics Vector
     */
    public void setTopic(Vector topics)
    {
        m_topics = topics;
    }

    /**
     * @param version String
     */
    public void setVersion(String version)
    {
        m_version = version;
    }

    /**
     * Writes the default fields first, then appends the image as PNG only when one is set. m_image
     * is transient, so this extra block is the only way the image survives serialization.
     * readObject must read the fields and the image in this same order.
     */
    private void writeObject(ObjectOutputStream oos) throws IOException
    {
        oos.defaultWriteObject();
        if (getImage() != null)
        {
            ImageReaderWriter.write(getImage(), "image/png", oos);
        }
    }
}
