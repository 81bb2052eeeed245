/*
 * Carries one image through the AWT clipboard and drag-and-drop, and pulls images out of incoming
 * transferables. Reading tries the image flavor first, then falls back to decoding the first file
 * of a file list with ImageReaderWriter; most failures come back as null or false instead of an
 * exception. When this object is itself placed on a clipboard, it offers only the image flavor and
 * returns whatever m_image holds, as set by the constructor, copyToClipboard or the copy methods.
 */
package com.ti.eps.awt.transferable;

import com.ti.eps.awt.imageIO.ImageReaderWriter;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.List;

import javax.swing.ImageIcon;

/**
 * ImageTransferable is a Transferable to be used for supporting the transfer
 * of images. ImageTransferable has utility methods for copying images from 
 * flavors to clipboard data flavors. This allows easy interface to Transferable
 * and Clipboard.
 */
public class ImageTransferable implements Transferable{

	/**
	 * File lists are accepted on input but are never offered on output.
	 */
	private static final DataFlavor[] m_flavors = {DataFlavor.imageFlavor};
	private Image         m_image;

	public ImageTransferable(){ }

	/**
	 * Passing the image through ImageIcon loads it fully before it is stored.
	 */
	public ImageTransferable(Image image) {
		// Image could be either awt or Swing!
		m_image = new ImageIcon(image).getImage();
	}

	public static boolean isImageOnClipboard() {
		try {
			// Any failure, such as an unavailable clipboard, ends in the false below.
			Transferable transferable = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			return isImageType(transferable);
		} catch (Exception e) {
		}
		return false;
	}

	protected static boolean isImageType(Transferable transferable) {
		if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)){
			return true;
		}else{
			try {
				// Only the first file is checked; an empty list throws, which is caught and gives
				// false.
				List<File> files = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
				return ImageReaderWriter.isAbleToRead(files.get(0));
			} catch (Exception e) {
			}
		}
		return false;
	}

	public Image copyFrom(DropTargetDropEvent e) {
		try {
			// The drop must be accepted before its data is read, and dropComplete tells the source
			// the result on both paths.
			e.acceptDrop(e.getDropAction());
			m_image = getImageType(e.getTransferable());
			if(m_image==null)
				m_image = getFileImageType(e.getTransferable());
			if(m_image==null)
				throw new Exception("Drop failed");
			e.dropComplete(true);
			return m_image;
		} catch (Exception ex) {
			System.err.println("Drop failed.");
			e.dropComplete(false);
			return null;
		}
	}

	public Image copyFromTransferable(Transferable t) {
		try {
			m_image = getImageType(t);
			if(m_image==null)
				m_image = getFileImageType(t);
			if(m_image==null)
				throw new Exception("Drop failed");
			return m_image;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * With a null owner, no lostOwnership callback occurs when another source replaces the
	 * contents.
	 */
	public void copyToClipboard(Image image, Clipboard clipboard) {
		m_image = image;
		clipboard.setContents(this, null);
	}

	public static Image getImage(Transferable transferable){
		Image image = getImageType(transferable);
		if(image!=null)
			return image;
		image = getFileImageType(transferable);
		return image;
	}

	protected static Image getImageType(Transferable transferable) {
		try {
			return(Image)transferable.getTransferData(DataFlavor.imageFlavor);

		} catch (Exception ufe) {
		}
		return null;
	}

	protected static Image getFileImageType(Transferable transferable) {
		try {
			List<File> files = (List<File>)transferable.getTransferData(DataFlavor.javaFileListFlavor);
			return ImageReaderWriter.read(files.get(0));
		} catch (Exception ufe) {
		}
		return null;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return m_flavors;
	}

	/**
	 * Unlike the instance overload, this also accepts javaFileListFlavor, matching what the read
	 * methods can handle.
	 */
	public static boolean isDataFlavorSupported(DataFlavor[] flavors) {
		for(DataFlavor flavor:flavors){
			boolean imageFlavor = flavor.equals(DataFlavor.imageFlavor);
			boolean fileFlavor = flavor.equals(DataFlavor.javaFileListFlavor);
			if(imageFlavor || fileFlavor){
				return true;				
			}
		}
		return false;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor) {
		return DataFlavor.imageFlavor.equals(flavor);
	}

	@Override
	public Object getTransferData(DataFlavor flavor)
	throws UnsupportedFlavorException {
		// A file-list request is refused here, since only an image is stored.
		if (!isDataFlavorSupported(flavor)){
			throw new UnsupportedFlavorException(flavor);
		}

		return m_image;
	}

}
