/*
 * Replacement for the maker's resource management library interface
 * (com.ti.et.resourceManagement.exports.IResourceManagement), which no registry serves: messages
 * and images of an application. implementation.ResourceManagement implements it with a
 * ResourceBundle and class-path images.
 */
package com.ti.et.resourceManagement.exports;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public interface IResourceManagement
{
	/** The message of the key, or "###" when the key is not defined. */
	String lookupMessage(String key);

	/** The message of the key with the arguments put in (MessageFormat), or "###" when undefined. */
	String getFormattedString(String key, Object[] args);

	/** The image of the given file name, or null when there is none. */
	ImageIcon createImageIcon(String name);

	/** The image of the given file name scaled to the width, or null when there is none. */
	ImageIcon createImageIcon(String name, int width);

	/** The image at the URL, or null when it cannot be read. */
	Image loadImage(URL url);
}
