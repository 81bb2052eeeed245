/*
 * Document-level data model that holds an ordered list of stack children, file and tool metadata,
 * and a cache of image resources indexed both from image to generated file name and back.
 * addResource is the entry point for images: it reuses an image already registered, then a
 * content-equivalent one found by matching size and a CRC-32 of a JPEG encoding, and only
 * otherwise assigns a new "imageN.png" name in both maps. The resource maps and progress listeners
 * are transient and rebuilt when the object is deserialized. Many descriptive metadata accessors
 * and both marshall methods throw UnsupportedOperationException.
 */
package com.ti.eps.content.dataModel.adapters;

import com.ti.eps.awt.imageIO.ImageReaderWriter;
import com.ti.eps.content.dataModel.DataModel;
import com.ti.eps.content.dataModel.DocumentDataModel;
import com.ti.eps.content.dataModel.MarshallProgressEvent;
import com.ti.eps.content.dataModel.MarshallProgressListener;
import com.ti.eps.content.dataModel.StackDataModel;

import java.awt.Component;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.Checksum;

public class DocumentDataModelAdapter extends ContainerDataModelAdapter implements DocumentDataModel
{
	static final long				serialVersionUID		= -4089667822296289115L;
	/**
	 * Static, so it is shared by every document: each setToolversion call, including the one in
	 * the constructor, overwrites it and the last call wins.
	 */
	public static String			s_toolversion			= "";
	/**
	 * Transient, so listeners are never serialized; readObject recreates an empty list.
	 */
	protected transient List<MarshallProgressListener>	m_marshallStatusListeners = new ArrayList<MarshallProgressListener>();

	private Vector<StackDataModel>	m_children				= new Vector<StackDataModel>();		// StackDataModel
	private String					m_toolname				= "";
	private String					m_toolversion			= "";
	private String					m_fileName				= "";
	/**
	 * File size stays 0 and both dates stay null until a setter is called.
	 */
	private long					m_fileSize;
	private Date					m_fileCreationDate;
	private Date					m_fileModifiedDate;
	/**
	 * Stored locally; the overrides below read and write this value instead of forwarding to a
	 * parent as the base class does.
	 */
	private int						m_titlingScheme			= 1;
	// Two-way lookup between cached images and their resource file names.
	protected transient HashMap<Image, String> m_resourceToFilenameMap	= null;
	protected transient HashMap<String, Image> m_filenameToResourceMap	= null;
	/**
	 * Only ever increases; removeAllResources does not reset it, so names keep counting up after a
	 * clear. It is serialized while the maps are not, so after deserialization numbering resumes
	 * from the saved count.
	 */
	protected int					m_addCount				= 0;
	boolean							m_titleUserSpecified	= false;

	public DocumentDataModelAdapter()
	{
		super();

		// Create Resource Lists
		m_resourceToFilenameMap = new HashMap<Image, String>();
		m_filenameToResourceMap = new HashMap<String, Image>();

		// Normalizes the empty version and also resets the shared static s_toolversion to ""
		// whenever a document is created.
		setToolversion("");
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Restores the non-transient fields; the transient collections come back null, so they
		// must be recreated before any resource or listener method runs.
		in.defaultReadObject();
		m_marshallStatusListeners = new ArrayList<MarshallProgressListener>();
		m_resourceToFilenameMap = new HashMap<Image, String>();
		m_filenameToResourceMap = new HashMap<String, Image>();
	}

	public void addChild(StackDataModel child)
	{
		if (m_children == null)
		{
			m_children = new Vector<StackDataModel>();
		}
		m_children.add(child);
		// The child is linked back to this document only after it is in the list.
		child.setParent(this);
	}

    public void addMarshallProgressListener(MarshallProgressListener l) {
        m_marshallStatusListeners.add(l);
    }
	
	/**
	 * Add an image resource under a generated file name, or return an equivalent image already added.
	 */
	public Image addResource(Image resource)
	{
		if (resource == null)
		{
			return null;
		}
		// The lookup uses the image's own equals and hashCode; a hit means this exact image is
		// already registered and keeps its existing name.
		Object exists = m_resourceToFilenameMap.get(resource);
		if (exists != null && exists instanceof String)
		{
			return resource; // Already exists
		}
		// Check if we have an equivalent image already, and return it.
		Image equiv = findEquivImage(resource);
		if (equiv != null)
		{
			return equiv;
		}
		// Example: with m_addCount at 2 and "image3.png" already taken, the count moves to 3 and
		// then 4, and the image is stored as "image4.png".
		m_addCount++;
		String filename = "image" + m_addCount + ".png";
		while (m_filenameToResourceMap.get(filename) != null) // While it exists
		{
			m_addCount++;
			filename = "image" + m_addCount + ".png"; // New image
		}
		m_resourceToFilenameMap.put(resource, filename);
		m_filenameToResourceMap.put(filename, resource);
		return resource;
	}

	public Object clone() throws CloneNotSupportedException
	{
		DocumentDataModelAdapter copy = (DocumentDataModelAdapter)super.clone();
		// Only the child list is copied here; the children keep their parent link to the original.
		// The transient maps and listener list are copied by reference through super.clone, so
		// copy and original share them.
		copy.m_children = (Vector<StackDataModel>)m_children.clone();
		return copy;
	}

	/**
	 * Find an equivalent image in our map, and return it if we have one.
	 * 
	 * @param image The image to look for an equivalent one of.
	 * @return The equivalent image we have, or null if none is found.
	 */
	protected Image findEquivImage(Image image)
	{
		// Make sure we have an image to look for, and that the resource map
		// is valid and has content
		try
		{
			// With no registered resources there is nothing to match, so no CRC is computed at
			// all.
			if (image == null || m_resourceToFilenameMap == null || m_resourceToFilenameMap.size() <= 0)
			{
				return null;
			}
			// Loop through all the resources and see if it is found.
			Set<Image> keys = m_resourceToFilenameMap.keySet();
			Iterator<Image> iter = keys.iterator();
			Image potentialImage = null;
			boolean found = false;
			// The new image's CRC is computed once; each same-size candidate is encoded again
			// inside the loop.
			long checksum = getImageCRCValue(image);
			// Stops at the first match, and HashMap iteration order decides which one that is when
			// several equivalent images exist.
			while (iter.hasNext() && !found)
			{
				Object obj = iter.next();
				if (obj instanceof Image)
				{
					potentialImage = (Image)obj;
					// If the size is the same check if the checksum is the same
					if (imagesSameSize(image, potentialImage))
					{
						if (getImageCRCValue(potentialImage) == checksum)
						{
							found = true;
						}
					}
				}
			}
			// The flag is needed because potentialImage still holds the last candidate examined
			// even when nothing matched.
			if (!found)
			{
				return null;
			}
			else
			{
				return potentialImage;
			}
		}
		catch (Exception e)
		{
			// Any failure, such as the IOException from an image that cannot be encoded, is
			// reported as no match, so addResource goes on to register the image under a new name.
			return null;
		}
	}

	/**
	 * @param status The status to set.
	 */
	protected void fireMarshallProgressEvent(Object source, float status)
	{
		// Dispatch runs over a snapshot, so a listener can remove itself during the callback
		// without disturbing the loop.
		Object[] listeners = m_marshallStatusListeners.toArray();
		MarshallProgressEvent evt = null;
		// Listeners are called newest first, and all of them receive one shared event, created
		// only when there is at least one listener.
		for (int i = listeners.length - 1; i >= 0; i--)
		{
			if (null == evt)
			{
				evt = new MarshallProgressEvent(source);
				evt.setStatus(status);
			}
			((MarshallProgressListener)listeners[i]).statusChanged(evt);
		}
	}

	public Object[] getAllImages()
	{
		// Returns a new array in map iteration order, not in the order the images were added.
		return m_resourceToFilenameMap.keySet().toArray();
	}

	public String getAuthor()
	{
		throw new UnsupportedOperationException("Method getAuthor() not implemented.");
	}

	public StackDataModel getChild(int index)
	{
		return m_children.get(index);
	}

	public int getChildCount()
	{
		return m_children.size();
	}

	public Iterator<StackDataModel> getChildIterator()
	{
		return m_children.iterator();
	}

	public String getCopyrightOwner()
	{
		throw new UnsupportedOperationException("Method getCopyrightOwmer() not implemented.");
	}

	public String getCopyrightYear()
	{
		throw new UnsupportedOperationException("Method getCopyrightYear() not implemented.");
	}

	public String getCurriculumObj()
	{
		throw new UnsupportedOperationException("Method getCurriculumObj() not implemented.");
	}

	public String getDate()
	{
		throw new UnsupportedOperationException("Method getDate() not implemented.");
	}

	public Date getFileCreationDate()
	{
		return m_fileCreationDate;
	}

	public Date getFileModifiedDate()
	{
		return m_fileModifiedDate;
	}

	public String getFileName()
	{
		return m_fileName;
	}

	public long getFileSize()
	{
		return m_fileSize;
	}

	public String getGradeLevel()
	{
		throw new UnsupportedOperationException("Method getGradeLevel() not implemented.");
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#getGUID()
	 */
	public String getGUID()
	{
		throw new UnsupportedOperationException("Method getGUID() not implemented.");
	}

	/**
	 * Returns image by file name if we have one in our lookup table
	 */
	public Image getImageByName(String filename)
	{
		// Returns null for an unknown or null file name.
		Object exists = m_filenameToResourceMap.get(filename);
		if (exists != null && exists instanceof Image)
		{
			return (Image)exists; // Already exists
		}
		return null;
	}

    /**
     * Returns a CRC-32 of the image's JPEG encoding.
     */
    protected long getImageCRCValue(Image image) 
    throws IOException
    {
        // Construct our CRC instance.
        Checksum myCRCInstance = new CRC32();
        // Construct the data sink;
        OutputStream nowhere = new OutputStream()
		{
			public void write(int b)
			{
				// /dev/null
			}
		};
        // Do the work.
        boolean wroteOK = ImageReaderWriter.write(image, "image/jpeg", new CheckedOutputStream(nowhere,myCRCInstance));
        // A false result from the encoder becomes an IOException, which findEquivImage catches and
        // treats as no match.
        if (! wroteOK)
        {
            throw new IOException("Bad image data");
        }
        return myCRCInstance.getValue();
    }
	
	public int getIndexOfChild(DataModel child)
	{
		// Uses the elements' equals and returns -1 when the child is absent.
		return m_children.indexOf(child);
	}

	public String getNote()
	{
		throw new UnsupportedOperationException("Method getNote() not implemented.");
	}

	public String getRubric()
	{
		throw new UnsupportedOperationException("Method getRubric() not implemented.");
	}

	public String getSource()
	{
		throw new UnsupportedOperationException("Method getSource() not implemented.");
	}

	public boolean getTitleUserSpecified()
	{
		return m_titleUserSpecified;
	}

	public int getTitlingScheme()
	{
		return m_titlingScheme;
	}

	public String getToolname()
	{
		return m_toolname;
	}

	public String getToolversion()
	{
		return m_toolversion;
	}

	public Vector getTopic()
	{
		throw new UnsupportedOperationException("Method getTopics() not implemented.");
	}

	public String getVersion()
	{
		throw new UnsupportedOperationException("Method getVersion() not implemented.");
	}

	/**
	 * Quick check to see if both of the given images have equivalent sizes
	 * 
	 * @param image
	 * @param equivImage
	 * @return True if the images are the same size
	 */
	protected boolean imagesSameSize(Image image, Image equivImage)
	{
		if (image == null || equivImage == null)
		{
			return false;
		}
		// Lets check the image height and width first
		Component tempLook = new Component() {
		    private static final long serialVersionUID = 1L;
		    };
		int w = image.getWidth(tempLook);
		int h = image.getHeight(tempLook);
		int w1 = equivImage.getWidth(tempLook);
		int h1 = equivImage.getHeight(tempLook);
		// getWidth and getHeight return -1 while a size is not yet known, so two images that are
		// both unloaded count as the same size.
		if (w == w1 && h == h1)
		{
			return true;
		}
		return false;
	}

	/**
	 * @see com.ti.eps.content.dataModel.DocumentDataModel#marshall(ArrayList, OutputStream, boolean)
	 */
	public void marshall(ArrayList<? extends DataModel> m_cells, OutputStream out, boolean compressed) throws IOException
	{
		throw new UnsupportedOperationException("Method marshall() not implemented.");
	}

	/**
	 * @see com.ti.eps.content.dataModel.DocumentDataModel#marshall(OutputStream, boolean)
	 */
	public void marshall(OutputStream out, boolean compressed) throws IOException
	{
		throw new UnsupportedOperationException("Method marshall() not implemented.");
	}

	public void removeAllChildren()
	{
		if (m_children != null)
		{
			// Removed children keep the parent link set by addChild.
			m_children.removeAllElements();
		}
	}

	public void removeAllResources()
	{
		// Clears both directions together so the maps stay mirrored; the name counter is left
		// untouched.
		m_resourceToFilenameMap.clear();
		m_filenameToResourceMap.clear();
	}

	public void removeChild(StackDataModel child)
	{
		if (m_children != null)
		{
			// The removed child keeps its parent link.
			m_children.remove(child);
		}
	}

    public void removeMarshallProgressListener(MarshallProgressListener l) {
        m_marshallStatusListeners.remove(l);
    }
	
	/**
	 * Returns "" both for a null image and for one that was never added, never null.
	 */
	public String resourceFilename(Image resource)
	{
		if (resource == null)
		{
			return "";
		}
		Object exists = m_resourceToFilenameMap.get(resource);
		if (exists != null && exists instanceof String)
		{
			return (String)exists; // Already exists
		}
		return "";
	}

	public void setAuthor(String author)
	{
		throw new UnsupportedOperationException("Method setAuthor() not implemented.");
	}

	public void setCopyrightOwner(String copyrightOwner)
	{
		throw new UnsupportedOperationException("Method setCopyrightOwner() not implemented.");
	}

	public void setCopyrightYear(String copyrightYear)
	{
		throw new UnsupportedOperationException("Method setCopyrightYear() not implemented.");
	}

	public void setCurriculumObj(String curriculumObj)
	{
		throw new UnsupportedOperationException("Method setCurriculumObj() not implemented.");
	}

	public void setDate(String date)
	{
		throw new UnsupportedOperationException("Method setDate() not implemented.");
	}

	public void setFileCreationDate(Date fileCreationDate)
	{
		m_fileCreationDate = fileCreationDate;
	}

	public void setFileModifiedDate(Date fileModifiedDate)
	{
		m_fileModifiedDate = fileModifiedDate;
	}

	public void setFileName(String fileName)
	{
		m_fileName = fileName;
	}

	public void setFileSize(long fileSize)
	{
		m_fileSize = fileSize;
	}

	public void setGradeLevel(String gradeLevel)
	{
		throw new UnsupportedOperationException("Method setGradeLevel() not implemented.");
	}

	/**
	 * @see com.ti.eps.content.dataModel.DataModel#setGUID(String)
	 */
	public void setGUID(String guid)
	{
		throw new UnsupportedOperationException("Method setGUID() not implemented.");
	}

	public void setNote(String note)
	{
		throw new UnsupportedOperationException("Method setNote() not implemented.");
	}

	public void setRubric(String rubric)
	{
		throw new UnsupportedOperationException("Method setRubric() not implemented.");
	}

	public void setSource(String source)
	{
		throw new UnsupportedOperationException("Method setSource() not implemented.");
	}

	public void setTitleUserSpecified(boolean userSpecified)
	{
		m_titleUserSpecified = userSpecified;
	}

	public void setTitlingScheme(int titlingScheme)
	{
		// Only stores the value; no property-change event is fired.
		m_titlingScheme = titlingScheme;
	}

	public void setToolname(String toolname)
	{
		m_toolname = toolname;
	}

	public void setToolversion(String toolversion)
	{
		// Trims and keeps only the text before the first space: " 3.1 beta " becomes "3.1 beta",
		// the space sits at index 3, and "3.1" is stored. After trimming, a space cannot be at
		// index 0, so -1 means the whole string is kept. A null argument throws
		// NullPointerException here.
		toolversion = toolversion.trim();
		int first = toolversion.indexOf(" ");
		if (first > 0)
		{
			toolversion = toolversion.substring(0, first);
		}
		m_toolversion = toolversion;
		// Updates the shared static copy as well, so it reflects the most recent call from any
		// document.
		s_toolversion = toolversion;
	}

	public void setTopic(Vector topics)
	{
		throw new UnsupportedOperationException("Method setTopics() not implemented.");
	}

	public void setVersion(String version)
	{
		throw new UnsupportedOperationException("Method setVersion() not implemented.");
	}
}
