package com.ti.eps.awt.toolbarCustomizer.resources;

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

/**
 * The class that will be responsible for managing the resources for this Toolbar Customizer.
 */
public class ResourceManager {

	/**
	 * contains the names of the localized property files
	 * that will be in this package.
	 */
	private static final String BUNDLE_PATH = "com.ti.eps.awt.toolbarCustomizer.resources.toolbarCustomizer";
	/**
	 * The image bundle is loaded by class name through ResourceBundle.getBundle and resolves to
	 * ToolbarCustomizerImagesBundle in this package.
	 */
	private static final String IMAGE_BUNDLE_PATH = "com.ti.eps.awt.toolbarCustomizer.resources.ToolbarCustomizerImagesBundle";

	/**
	 * the underlying resourcemanager responsible for all of the work.
	 */
	static com.ti.eps.awt.resourceManager.ResourceManager m_rm = new DefaultResourceManager(ResourceBundle.getBundle(BUNDLE_PATH, Locale.getDefault()), ResourceBundle.getBundle(IMAGE_BUNDLE_PATH, Locale.getDefault()));

	/**
	 * Returns the string with the specified key from the toolbar resource
	 * bundle.
	 * @param key The string's key
	 * @return The localized string
	 */
	public static String getString(String key) {
		// Every method below only forwards to m_rm, so lookup, missing-key handling and formatting
		// rules are the ones m_rm has.
		return m_rm.getString(key);
	}

	/**
	 * Returns the string with the specified key from the toolbar resource
	 * bundle with the specified arguments formatted in.
	 * @param key The string's key
	 * @param args The arguments to format in
	 * @return The localized and formatted string
	 */
	public static String getString(String key, Object[] args) {
		return m_rm.getString(key, args);
	}

	/**
	 * Retrieves the accelerator keystroke from the resource bundle associated
	 * with the key.
	 * @param key The bundle key
	 * @return The accelerator keystroke
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#getAccel(java.lang.String)
	 */
	public static KeyStroke getAccel(String key) {
		return m_rm.getAccel(key);
	}

	/**
	 * Retrieves an image icon from the resource bundle associated with the key.
	 * @param key The bundle key
	 * @return The image icon
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#getImageIcon(java.lang.String)
	 */
	public static ImageIcon getImageIcon(String key) {
		return m_rm.getImageIcon(key);
	}

	/**
	 * Retrieves an image icon from the resource bundle associated with the keys.
	 * @param basekey The base bundle key
	 * @param key The bundle key
	 * @return The image icon
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#getImageIcon(java.lang.String, java.lang.String)
	 */
	public static ImageIcon getImageIcon(String basekey, String key) {
		return m_rm.getImageIcon(basekey, key);
	}

	/**
	 * Retrieves mnemonic information from the resource bundle associated with the key.
	 * @param key The bundle key
	 * @return The mnemonic information
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#getMnemonicInfo(java.lang.String)
	 */
	public static MnemonicInfo getMnemonicInfo(String key) {
		return m_rm.getMnemonicInfo(key);
	}

	/**
	 * Creates a new JMenu with the localizable label associated with the key.
	 * @param key The bundle key
	 * @return A JMenu
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#createMenu(java.lang.String)
	 */
	public static JMenu createMenu(String key) {
		return m_rm.createMenu(key);
	}

	/**
	 * Constructs and returns a JMenuItem with properties from the specified action.
	 * @param parentMenu The JMenu to which the JMenuItem is being added
	 * @param action The action
	 * @return A JMenuItem from the action
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#createMenuItem(javax.swing.JMenu, javax.swing.Action)
	 */
	public static JMenuItem createMenuItem(JMenu parentMenu, Action action) {
		return m_rm.createMenuItem(parentMenu, action);
	}

	/**
	 * Creates a new JMenuItem for the key.
	 * @param key The bundle key
	 * @return A JMenuItem
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#createMenuItem(java.lang.String)
	 */
	public static JMenuItem createMenuItem(String key) {
		return m_rm.createMenuItem(key);
	}

	/**
	 * Creates and returns a JLabel.
	 * @param key The bundle key
	 * @return A JLabel
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#createLabel(java.lang.String)
	 */
	public static JLabel createLabel(String key) {
		return m_rm.createLabel(key);
	}

	/**
	 * Creates and returns a JCheckBox.
	 * @param key The bundle key
	 * @return A JCheckBox
	 */
	public static JCheckBox createCheckBox(String key) {
		return m_rm.createCheckBox(key);
	}

	/**
	 * Creates and returns a JRadioButton.
	 * @param key The bundle key
	 * @return A JRadioButton
	 */
	public static JRadioButton createRadioButton(String key) {
		return m_rm.createRadioButton(key);
	}

	/**
	 * Creates and returns a JButton.
	 * @param key The bundle key
	 * @return A JButton
	 * @see com.ti.eps.awt.resourceManager.ResourceManager#createButton(java.lang.String)
	 */
	public static JButton createButton(String key) {
		return m_rm.createButton(key);
	}

}
