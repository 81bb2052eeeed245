package com.ti.eps.content.dataModel;

import java.awt.Image;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * DocumentDataModel interface - defines the Document Data Model interface. The
 * Document Data Model is the top level Data Model and is the representation of
 * the document file. It contains information such as the file name, size,
 * creation date, and modified date and manages the actual storage and
 * retrieval of resource data. The Document Data Model can have
 * StackDataModel objects as its children.
 * 
 * DocumentDataModel concrete implementations should implement all the interface
 * methods and call the appropriate base class methods.
 */
public interface DocumentDataModel extends ContainerDataModel {

	/**
	 * addChild adds the specified child. If the child is already in another
	 * container, it will be reassigned to this one.
	 *
	 * @param child
	 *            The child to be added.
	 */
	public void addChild(StackDataModel child);

	/**
	 * Register a listener for {@link MarshallProgressEvent}s
	 *
	 * @param listener
	 *            The listener to be added
	 */
	public void addMarshallProgressListener(MarshallProgressListener listener);

	/**
	 * Associates a resource with a resource UID. If the specified resource has
	 * already been added the previous UID for the resource is returned.
	 * Otherwise a new UID is generated from the current nextUID value, the
	 * resource is associated with this UID, and the UID is returned.
	 *
	 * @param image
	 *            The resource to be added.
	 * @return Image The resource
	 */
	public Image addResource(Image image);

	/**
	 * Gets all of the images attached to the Document Data Model
	 *
	 * @return Object[] containing all images.
	 */
	public Object[] getAllImages();

	/**
	 * Get the child at this index
	 *
	 * @param index
	 *            The index to look for
	 * @return The child found
	 */
	public StackDataModel getChild(int index);

	/**
	 * Gets the file creation date of the file associated with the Document
	 * Data Model.
	 *
	 * @return Date The creation date of the file associated with the Document
	 *         Data Model.
	 */
	public Date getFileCreationDate();

	/**
	 * Gets the file modified date of the file associated with the Document Data
	 * Model.
	 *
	 * @return Date The modified date of the file associated with the Document
	 *         Data Model.
	 */
	public Date getFileModifiedDate();

	/**
	 * Gets the file name of the file associated with the Document Data Model.
	 *
	 * @return String The file name of the file associated with the Document
	 *         Data Model.
	 */
	public String getFileName();

	/**
	 * Gets the file size of the file associated with the Document Data Model.
	 *
	 * @return long The file size of the file associated with the Document Data
	 *         Model.
	 */
	public long getFileSize();

	/**
	 * Gets an image based on its name
	 *
	 * @param name -
	 *            The name to be used to look up the image.
	 * @return Image The image found or null
	 */
	public Image getImageByName(String name);

	/**
	 * Gets the name of the application that was used to create this file.
	 *
	 * @return String The application name.
	 */
	public String getToolname();

	/**
	 * Gets the version of the application that was used to create this file.
	 *
	 * @return A String containing the tool version.
	 */
	public String getToolversion();

	/**
	 * Marshalls the Document Data Model to the specified OutputStream.
	 *
	 * @param dataModels
	 *            Data models
	 * @param outStream
	 *            The OutputStream to marshall to
	 * @param doDecorations
	 *            Includes default decorations if true; false to exclude
	 *            default tab and comment decorations.
	 */
	public void marshall(ArrayList<? extends DataModel> dataModels, OutputStream outStream, boolean doDecorations)
			throws IOException;

	/**
	 * Marshalls the Document Data Model to the specified OutputStream.
	 *
	 * @param outStream
	 *            The OutputStream to marshall to
	 * @param doDecorations
	 *            Includes default decorations if true; false to exclude
	 *            default tab and comment decorations.
	 */
	public void marshall(OutputStream outStream, boolean doDecorations)
			throws IOException;

	/**
	 * Removes all the resources from the resource table.
	 */
	public void removeAllResources();

	/**
	 * removeChild removes the specified child
	 *
	 * @param child
	 *            The child to be removed
	 */
	public void removeChild(StackDataModel child);

	/**
	 * Remove a registered listener for {@link MarshallProgressEvent}s
	 *
	 * @param listener
	 *            The listener to be removed
	 */
	public void removeMarshallProgressListener(MarshallProgressListener listener);

	/**
	 * Returns the filename for a specific resource. If this resource has not
	 * previously been associated with a filename, then the resource will be
	 * associated with a new filename and this new filename will be returned.
	 *
	 * @param image
	 *            The resource for which a filename should be returned.
	 * @return A String containing the filename for the resource.
	 */
	public String resourceFilename(Image image);

	/**
	 * Sets the file creation date to the file associated with the Document Data
	 * Model.
	 *
	 * @param creationDate
	 *            The creation date of the file associated with the Document
	 *            Data Model.
	 */
	public void setFileCreationDate(Date creationDate);

	/**
	 * Sets the file modified date to the file associated with the Document Data
	 * Model.
	 *
	 * @param modifiedDate
	 *            The modified date of the file associated with the Document
	 *            Data Model.
	 */
	public void setFileModifiedDate(Date modifiedDate);

	/**
	 * Sets the file name of the file associated with the Document Data Model.
	 *
	 * @param fileName
	 *            The file name of the file associated with the Document Data
	 *            Model.
	 */
	public void setFileName(String fileName);

	/**
	 * Sets the file size of the file associated with the Document Data Model.
	 *
	 * @param fileSize
	 *            The file size of the file associated with the Document Data
	 *            Model.
	 */
	public void setFileSize(long fileSize);

	/**
	 * Sets the name of the application that was used to create this file.
	 *
	 * @param value
	 *            The new tool name.
	 */
	public void setToolname(String value);

	/**
	 * Sets the version of the application that was used to create this file.
	 *
	 * @param value
	 *            The new version.
	 */
	public void setToolversion(String value);
	
}
