/*
 * Static front for one shared resource manager, which is built once when the class loads from a
 * text bundle and an image bundle, both looked up for the locale that is the default at that
 * moment. Every method hands its key straight to that manager, so labels, accelerators, icons,
 * mnemonics and ready-made Swing menus, labels and buttons all come from the same pair of bundles.
 * Because the manager is created in a static initializer, a missing bundle fails the first use of
 * the class. A later change to the default locale does not reload the bundles.
 */
package com.ti.eps.awt.symbolPalette.resources;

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
    private static final String BUNDLE_PATH = "com.ti.eps.awt.symbolPalette.resources.symbolPalette";
    private static final String IMAGE_BUNDLE_PATH =
            "com.ti.eps.awt.symbolPalette.resources.SymbolPaletteImagesBundle";
    /**
     * Shared by every static method below and never reassigned, so all callers see the same
     * bundles.
     */
    static com.ti.eps.awt.resourceManager.ResourceManager m_rm =
        new DefaultResourceManager(ResourceBundle.getBundle(BUNDLE_PATH,
                                                            Locale.getDefault()),
                                   ResourceBundle.getBundle(IMAGE_BUNDLE_PATH,
                                                            Locale.getDefault()));

    /**
     * The class keeps no per-instance state, so an instance adds nothing to the static methods.
     */
    public ResourceManager() {
    }

    public static String getString(String key) {
        return m_rm.getString(key);
    }

    /**
     * The args array is passed through unchanged to the shared manager together with the key.
     */
    public static String getString(String key, Object[] args) {
        return m_rm.getString(key, args);
    }

    public static KeyStroke getAccel(String key) {
        return m_rm.getAccel(key);
    }

    public static ImageIcon getImageIcon(String key) {
        return m_rm.getImageIcon(key);
    }

    public static ImageIcon getImageIcon(String key, String description) {
        return m_rm.getImageIcon(key, description);
    }

    public static MnemonicInfo getMnemonicInfo(String key) {
        return m_rm.getMnemonicInfo(key);
    }

    public static JMenu createMenu(String key) {
        return m_rm.createMenu(key);
    }

    /**
     * Unlike the other factories, this takes an existing menu and action rather than a bundle key.
     */
    public static JMenuItem createMenuItem(JMenu menu, Action action) {
        return m_rm.createMenuItem(menu, action);
    }

    public static JMenuItem createMenuItem(String key) {
        return m_rm.createMenuItem(key);
    }

    public static JLabel createLabel(String key) {
        return m_rm.createLabel(key);
    }

    public static JCheckBox createCheckBox(String key) {
        return m_rm.createCheckBox(key);
    }

    public static JRadioButton createRadioButton(String key) {
        return m_rm.createRadioButton(key);
    }

    public static JButton createButton(String key) {
        return m_rm.createButton(key);
    }
}
