/*
 * Replacement for the maker's resource management library (com.ti.et.resourceManagement), which
 * no registry serves: messages from a ResourceBundle and images from a class-path folder.
 */
package com.ti.et.resourceManagement.implementation;

import com.ti.et.resourceManagement.exports.IResourceManagement;

import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public class ResourceManagement implements IResourceManagement
{
	/** What lookups give for a key the bundle lacks. */
	public static final String UNDEFINED = "###";

	private final ResourceBundle bundle;
	private final String imageFolder;

	/**
	 * @param bundleBaseName the base name of the message bundle, e.g. "com.example.Messages"
	 * @param imageFolder the class-path folder of the images, e.g. "com/example/images/"
	 */
	public ResourceManagement(String bundleBaseName, String imageFolder)
	{
		this.bundle = ResourceBundle.getBundle(bundleBaseName);
		this.imageFolder = imageFolder.endsWith("/") ? imageFolder : imageFolder + "/";
	}

	public String lookupMessage(String key)
	{
		try
		{
			return bundle.getString(key);
		}
		catch (MissingResourceException e)
		{
			return UNDEFINED;
		}
	}

	public String getFormattedString(String key, Object[] args)
	{
		String pattern = lookupMessage(key);
		if (UNDEFINED.equals(pattern))
			return pattern;
		return MessageFormat.format(pattern, args == null ? new Object[0] : args);
	}

	public ImageIcon createImageIcon(String name)
	{
		URL url = name == null ? null : ResourceManagement.class.getClassLoader().getResource(imageFolder + name);
		return url == null ? null : new ImageIcon(url);
	}

	public ImageIcon createImageIcon(String name, int width)
	{
		ImageIcon icon = createImageIcon(name);
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconWidth() == width)
			return icon;
		int height = Math.max(1, icon.getIconHeight() * width / icon.getIconWidth());
		return new ImageIcon(icon.getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}

	public Image loadImage(URL url)
	{
		try
		{
			return ImageIO.read(url);
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
