package com.ti.eps.nav.preview;

import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.filechooser.FileView;

/**
 * Supplies type descriptions only; every other query returns null so the look and feel chooses.
 */
public class ImageFileView extends FileView {

	/**
	 * The icons are loaded on construction; getResource returns null for a missing path, which
	 * makes ImageIcon throw.
	 */
	ImageIcon jpgIcon = createImageIcon("icons/jpgIcon.png", "JPEG");
	ImageIcon bmpIcon = createImageIcon("icons/bmpIcon.png", "BMP");
	ImageIcon gifIcon = createImageIcon("icons/gifIcon.png", "GIF");
	ImageIcon tiffIcon = createImageIcon("icons/tiffIcon.png", "TIFF");
	ImageIcon pngIcon = createImageIcon("icons/pngIcon.png", "PNG");

	ImageIcon ti83Icon = createImageIcon("icons/ti83ImageIcon.png", "83I");
	ImageIcon ti89Icon = createImageIcon("icons/ti89ImageIcon.png", "89I");
	ImageIcon ti92Icon = createImageIcon("icons/ti92ImageIcon.png", "92I");
	ImageIcon ti92PlusIcon = createImageIcon("icons/ti92PlusImageIcon.png", "9XI");
	ImageIcon v200PlusIcon = createImageIcon("icons/v200ImageIcon.png", "V2I");

	/** Returns an ImageIcon loaded from a resource relative to this class. */
	protected ImageIcon createImageIcon(String path, String description) {
		return new ImageIcon(getClass().getResource(path), description);
	}

	public String getName(File f) {
		return null; // let the L&F FileView figure this out
	}

	public String getDescription(File f) {
		return null; // let the L&F FileView figure this out
	}

	public Boolean isTraversable(File f) {
		return null; // let the L&F FileView figure this out
	}

	public String getTypeDescription(File f) {
		// The extension comes lower-cased, so "JPG" matches "jpg".
		String extension = Utils.getExtension(f);
		String type = null;

		if (extension != null) {
			if (extension.equals("jpeg") || extension.equals("jpg")) {
				type = "JPEG Image";
			} else if (extension.equals("bmp")) {
				type = "BMP Image";
			} else if (extension.equals("gif")) {
				type = "GIF Image";
			} else if (extension.equals("tiff") || extension.equals("tif")) {
				type = "TIFF Image";
			} else if (extension.equals("png")) {
				type = "PNG Image";
			} else if (extension.equals("ti83")) {
				type = "TI83 Image";
			} else if (extension.equals("ti89")) {
				type = "TI89 Image";
			} else if (extension.equals("ti92")) {
				type = "TI92 Image";
			} else if (extension.equals("ti92Plus")) {
				type = "TI92 Plus";
			} else if (extension.equals("v200")) {
				type = "Voyage 200 Image";
			}
		}
		return type;
	}

	public Icon getIcon(File f) {
		return null; // let the L&F FileView figure this out
	}

}
