/*
 * Answers resource lookups from two ResourceBundles, one for text and one for image icons. It
 * hands component creation to a ResourceComponentFactory and passes itself along, so the factory
 * reads its strings back through getString. Text lookups do not throw: getString logs a warning
 * and returns an empty string for a missing key, and the accelerator, mnemonic and
 * formatted-string lookups all build on it. Image lookups go straight to the bundle and catch
 * nothing.
 */
package com.ti.eps.awt.resourceManager;

import com.ti.eps.util.actions.MnemonicInfo;

import java.awt.Toolkit;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

public class DefaultResourceManager implements ResourceManager {
    static private Logger m_logger = Logger.getLogger(ResourceManager.class.getName());

    /** Text bundle */
    final private ResourceBundle m_bundle;

    /** Image Bundle */
    final private ResourceBundle m_imageBundle;

    /** Factory class used to build GUI components */
    private ResourceComponentFactory m_factory = new DefaultResourceComponentFactory();

    static int s_platformDefaultMods = Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask();

    /**
     * Replaces "control " in accelerator strings. It starts as the same word, so getAccel changes
     * nothing until code in this package assigns another modifier; set to "meta ", it turns
     * "control O" into "meta O".
     */
    static String s_platformDefaultModsString = "control ";

    public DefaultResourceManager(ResourceBundle bundle, ResourceBundle imageBundle) {
        m_bundle = bundle;
        m_imageBundle = imageBundle;
    }

    /**
     * Swaps in a different factory after the field initializer has created the default one.
     */
    public DefaultResourceManager(ResourceBundle bundle, ResourceBundle imageBundle,
            ResourceComponentFactory factory) {
        this(bundle, imageBundle);
        m_factory = factory;
    }

    public KeyStroke getAccel(String key) {
        KeyStroke keystroke = null;
        try {
            String accelString = getString(key);
            if (accelString.indexOf("control ") != -1) {
                accelString = accelString.replaceAll("control ", s_platformDefaultModsString);
            }
            keystroke = KeyStroke.getKeyStroke(accelString);
        }
        catch (Exception ex) {
            // Null is returned both when parsing yields no KeyStroke and when an exception is
            // caught here.
            m_logger.warning("Can't find value for key " + key);
        }
        return keystroke;
    }

    public ImageIcon getImageIcon(String sName) {
        ImageIcon imageIcon;

        // Unlike getString, a missing name throws MissingResourceException and a non-ImageIcon
        // value throws ClassCastException to the caller.
        imageIcon = (ImageIcon) m_imageBundle.getObject(sName);
        return imageIcon;
    }

    public ImageIcon getImageIcon(String sName, String desc) {
        ImageIcon imageIcon = getImageIcon(sName);
        imageIcon.setDescription(desc);
        return imageIcon;
    }

    public MnemonicInfo getMnemonicInfo(String resource) {
        // Reads the same pair the factory uses: getMnemonicInfo("file.open.mnemonic") reads that
        // key and "file.open.mnemonic.index".
        String mnemonics = getString(resource);
        String index = getString(resource + ".index");
        return new MnemonicInfo(mnemonics, index);
    }

    public String getString(String resource) {
        String value = "";
        try {
            value = m_bundle.getString(resource);
        }
        catch (Exception ex) {
            m_logger.warning("Can't find value for " + resource);
        }
        return value;
    }

    public String getString(String resource, Object args[]) {
        String format = getString(resource);
        // A missing key gives an empty pattern, so the result is empty as well, apart from the
        // logged warning.
        return MessageFormat.format(format, args);
    }

    public JMenu createMenu(String key) {
        return m_factory.createMenu(this, key);
    }

    public JMenuItem createMenuItem(JMenu menu, Action action) {
        return m_factory.createMenuItem(this, menu, action);
    }

    public JMenuItem createMenuItem(String key) {
        return m_factory.createMenuItem(this, key);
    }

    public JLabel createLabel(String resource) {
        return m_factory.createLabel(this, resource);
    }

    public JCheckBox createCheckBox(String resource) {
        return m_factory.createCheckBox(this, resource);
    }

    public JRadioButton createRadioButton(String resource) {
        return m_factory.createRadioButton(this, resource);
    }

    public JButton createButton(String resource) {
        return m_factory.createButton(this, resource);
    }
}
