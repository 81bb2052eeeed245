/*
 * Static entry point for the image editor's localized strings, accelerators, mnemonics, icons and
 * ready-made Swing controls. Every method forwards its arguments unchanged to one shared
 * DefaultResourceManager, built at class initialization from a text bundle and the image bundle,
 * so results and failures are those of that manager.
 */
package com.ti.eps.awt.imageEditor.resources;

import com.ti.eps.awt.resourceManager.DefaultResourceManager;
import com.ti.eps.util.actions.MnemonicInfo;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class ResourceManager {
	private static final String BUNDLE_PATH =
		"com.ti.eps.awt.imageEditor.resources.imageEditor";
	/**
	 * Names the ImageEditorImagesBundle class, so getBundle loads that class as the bundle.
	 */
	private static final String IMAGE_BUNDLE_PATH =
		"com.ti.eps.awt.imageEditor.resources.ImageEditorImagesBundle";

	/**
	 * Both bundles use the locale that is the default when this class initializes, so later locale
	 * changes have no effect; a bundle that can't be found makes getBundle throw, and this class
	 * then fails to initialize.
	 */
	static com.ti.eps.awt.resourceManager.ResourceManager m_rm = 
		new DefaultResourceManager(
				ResourceBundle.getBundle(BUNDLE_PATH, 
						Locale.getDefault()),
				ResourceBundle.getBundle(IMAGE_BUNDLE_PATH,
						Locale.getDefault()));

	public static String getString(String p_s){
		return m_rm.getString(p_s);
	}
	public static String getString(String p_s, Object[] p_oaArgs){
		return m_rm.getString(p_s, p_oaArgs);
	}
	public static KeyStroke getAccel(String p_s){
		return m_rm.getAccel(p_s);
	}
	public static ImageIcon getImageIcon(String p_s){
		return m_rm.getImageIcon(p_s);
	}
	public static ImageIcon getImageIcon(String p_s, String p_s2){
		return m_rm.getImageIcon(p_s, p_s2);
	}
	public static MnemonicInfo getMnemonicInfo(String p_s){
		return m_rm.getMnemonicInfo(p_s);
	}
	public static JMenu createMenu(String p_s){
		return m_rm.createMenu(p_s);
	}
	public static JMenuItem createMenuItem(JMenu p_m, Action p_a){
		return m_rm.createMenuItem(p_m, p_a);
	}
	public static JMenuItem createMenuItem(String p_s){
		return m_rm.createMenuItem(p_s);
	}
	public static JLabel createLabel(String p_s){
		return m_rm.createLabel(p_s);
	}
	public static JCheckBox createCheckBox(String p_s){
		return m_rm.createCheckBox(p_s);
	}
	public static JRadioButton createRadioButton(String p_s){
		return m_rm.createRadioButton(p_s);
	}
	public static JButton createButton(String p_s){
		return m_rm.createButton(p_s);
	}
}
